package jeus.webservices.jaxws.wscompile;

import com.sun.tools.ws.resources.WscompileMessages;
import com.sun.tools.ws.wscompile.BadCommandLineException;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.webservices.jaxws.tools.generator.ServerSideGenerator;
import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.webservices.jaxws.tools.util.WsdlFileInfo;
import jeus.xml.binding.jeusDD.PolicyConfigType;
import jeus.xml.binding.jeusDD.WebServicesConfigType;
import jeus.xml.util.XMLSurgeon;

/**
 * This class was created to support WSIT from Sun.
 * 
 */
public class WsgenOptions extends com.sun.tools.ws.wscompile.WsgenOptions {
	public File policyConfigFile;
	/** Whether the user gave -wsdl; -policy turns WSDL generation on as well. */
	private boolean wsdlRequested;

	/**
	 * Returns how many arguments were consumed. A positive result from the superclass means it
	 * handled the option.
	 */
	protected int parseArguments(String[] args, int i) throws BadCommandLineException {
		int j = super.parseArguments(args, i);
		if (j > 0) {
			wsdlRequested |= args[i].startsWith("-wsdl");
			return j;
		}

		if (args[i].equals("-policy")) {
			// ++i moves to the option's value. A missing value becomes a BadCommandLineException
			// in requireArgument.
			policyConfigFile = new File(requireArgument("-policy", args, ++i));
			if (!policyConfigFile.exists()) { // policy file not found.
				throw new BadCommandLineException(WscompileMessages.WSIMPORT_NOT_A_FILE_NOR_URL(policyConfigFile
						.getPath()));
			}
			// -policy turns on WSDL generation, because the WSIT descriptors are built from the
			// generated WSDL.
			genWsdl = true;
			// wsgen's report names the WSDL that this run generates; a report the user asks for is used as well.
			if (wsgenReport == null) {
				wsgenReport = WsdlFileInfo.newWsgenReport();
			}
			// Two arguments were consumed: the option and its file path.
			return 2;
		}
		return 0;
	}

	public String requireArgument(String optionName, String[] args, int i) throws BadCommandLineException {
		try {
			return super.requireArgument(optionName, args, i);
		} catch (ArrayIndexOutOfBoundsException ex) {
			throw new BadCommandLineException(WscompileMessages.WSCOMPILE_MISSING_OPTION_ARGUMENT(optionName));
		}
	}

	protected void addFile(String arg) {
		super.addFile(arg);
	}

	/**
	 * Process after run(String[]) method of WsgenTool runs.
	 * 
	 * @return always returns true
	 */
	protected boolean postRun() {
		// Failures are only printed. The return value stays true, so the run still counts as
		// successful.
		try {
			if (policyConfigFile != null) { // -policy option
				generateWSITDescriptorFiles(getJAXBContext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return true;
	}

	/**
	 * The method to get the JAXBContext instance for the jeus DD binding classes
	 */
	private static JAXBContext getJAXBContext() {
		try {
			return JAXBContextFactory.getContext("jeus.xml.binding.jeusDD");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Generates WSIT descriptor files from the policy config file, if the policy option is specified.
	 * 
	 * @param context JAXBContext
	 * @throws Exception exception
	 */
	private void generateWSITDescriptorFiles(JAXBContext context) throws Exception {
		// The generated WSDL is deleted afterwards only if the user did not ask for it.
		boolean mustDeleteWsdlFile = !wsdlRequested;
		// Output goes to the non-class destination directory when one is set, otherwise to the
		// class destination directory.
		String destDir = (nonclassDestDir != null) ? nonclassDestDir.getAbsolutePath() : this.destDir.getAbsolutePath();
		String seiName = endpoint.getName();

		Unmarshaller unmarshaller = context.createUnmarshaller();
		Object webServicesConfig = XMLSurgeon.operate(unmarshaller, new FileInputStream(policyConfigFile));
		if (webServicesConfig == null) {
			throw new WsToolsException(jeus.webservices.jaxws.resources.WscompileMessages.getString("wsgen.generatewsit"));
		}

		if (webServicesConfig instanceof WebServicesConfigType) {
			List<PolicyConfigType> policies = ((WebServicesConfigType) webServicesConfig).getPolicy();
			WsdlFileInfo wsdlFileInfo = new WsdlFileInfo(WsdlFileInfo.reportedWsdl(wsgenReport));

			ServerSideGenerator serverSideGenerator = new ServerSideGenerator(policies, wsdlFileInfo, destDir,
					getWsitDescFileName(), seiName);
			serverSideGenerator.generate(mustDeleteWsdlFile);
		} else {
			throw new WsToolsException(jeus.webservices.jaxws.resources.WscompileMessages.getString("wsgen.generatewsit"));
		}
	}

	/**
	 * @return WSIT file name
	 */
	private String getWsitDescFileName() {
		String seiName = endpoint.getName();
		// endpoint.getName() is the fully qualified name. For example, a.b.Hello gives
		// "wsit-a.b.Hello.xml".
		return "wsit-" + seiName + ".xml";
	}

}
