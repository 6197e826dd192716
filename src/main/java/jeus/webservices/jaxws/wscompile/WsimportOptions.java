package jeus.webservices.jaxws.wscompile;

import com.sun.tools.ws.resources.WscompileMessages;
import com.sun.tools.ws.wscompile.BadCommandLineException;
import com.sun.xml.ws.api.server.SDDocumentSource;
import com.sun.xml.ws.streaming.XMLStreamReaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import jeus.util.xml.binding.JAXBContextFactory;
import jeus.webservices.jaxws.tools.generator.ClientSideGenerator;
import jeus.webservices.jaxws.tools.generator.ServerSideGenerator;
import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.webservices.jaxws.tools.util.WsdlFileInfo;
import jeus.webservices.wsdl.WSDL20Constants;
import jeus.webservices.wsdl.converter.WSDL20to11Converter;
import jeus.xml.binding.jeusDD.PolicyConfigType;
import jeus.xml.binding.jeusDD.WebServicesConfigType;
import jeus.xml.util.XMLSurgeon;

/**
 * This adds options to wsimport to support WSIT from Sun.
 * 
 */
public class WsimportOptions extends com.sun.tools.ws.wscompile.WsimportOptions {
	public File policyConfigFile;

	public String wsdlVersion;

	public int parseArguments(String[] args, int i) throws BadCommandLineException {
		// Returns how many arguments were consumed. A positive superclass result means the option
		// was already handled.
		int j = super.parseArguments(args, i);
		if (j > 0) {
			return j;
		}

		if (args[i].equals("-policy")) {
			policyConfigFile = new File(requireArgument("-policy", args, ++i));
			if (!policyConfigFile.exists()) { // policy file not found.
				throw new BadCommandLineException(WscompileMessages.WSIMPORT_NOT_A_FILE_NOR_URL(policyConfigFile
						.getPath()));
			}
			// Two arguments were consumed: the option and its value.
			return 2;
		} else if (args[i].equals("-wsdlVersion")) {
			wsdlVersion = requireArgument("-wsdlVersion", args, ++i);

			// Only "1.1" and "2.0" are accepted.
			if (wsdlVersion == null || !(wsdlVersion.equals("2.0") || wsdlVersion.equals("1.1"))) {
				throw new BadCommandLineException(WscompileMessages.WSIMPORT_ILLEGAL_TARGET_VERSION(wsdlVersion));
			}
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

	public void validate() throws BadCommandLineException {
		super.validate();
		// valid when there are one and only one wsdl
		if (policyConfigFile != null && getWSDLs().length != 1) {
			throw new BadCommandLineException("Multiple WSDLs");
		}
	}

	protected void addFile(String arg) throws BadCommandLineException {
		String wsdlURL = arg;
		// wsdlVersion is read when the file is added. Conversion happens only if -wsdlVersion 2.0
		// was parsed before this argument.
		if (wsdlVersion != null && wsdlVersion.equals("2.0")) {
			try {
				// wsdlURL keeps the original argument. The argument is replaced by the path of the
				// converted WSDL 1.1 file, which the generated service's wsdlLocation names and
				// which is therefore kept.
				arg = getWSDL11(wsdlURL);

			} catch (Exception ex) {
				// On failure, the error is printed and the original argument is passed on
				// unchanged.
				ex.printStackTrace();
			}

		}

		super.addFile(arg);
	}

	/**
	 * process if the policy option is specified. after running run(String[]) method of WsimportTool
	 * 
	 * @return always returns true
	 */
	protected boolean postRun() {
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
	 * The method to get JAXBContext for the jeus DD binding classes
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
		URI wsdlURL = new URI(getWSDLs()[0].getSystemId()); // valid by validate()
		// The input WSDL is never deleted by the generators.
		boolean mustDeleteWsdlFile = false;
		String destDir = this.destDir.getAbsolutePath();

		Unmarshaller unmarshaller = context.createUnmarshaller();
		Object webServicesConfig = XMLSurgeon.operate(unmarshaller, new FileInputStream(policyConfigFile));
		if (webServicesConfig == null) {
			throw new WsToolsException(jeus.webservices.jaxws.resources.WscompileMessages.getString("wsgen.generatewsit"));
		}

		if (webServicesConfig instanceof WebServicesConfigType) {
			List<PolicyConfigType> policies = ((WebServicesConfigType) webServicesConfig).getPolicy();
			WsdlFileInfo serverWsdlFileInfo = null;
			WsdlFileInfo clientWsdlFileInfo = null;
			// http and https locations are passed as URL strings. Any other scheme goes through
			// File(URI), which accepts only file: URIs.
			if (wsdlURL.getScheme().equals("http") || wsdlURL.getScheme().equals("https")) {
				// Each generator gets its own WsdlFileInfo built from the same location.
				serverWsdlFileInfo = new WsdlFileInfo(wsdlURL.toString());
				clientWsdlFileInfo = new WsdlFileInfo(wsdlURL.toString());
			} else {
				serverWsdlFileInfo = new WsdlFileInfo(new File(wsdlURL));
				clientWsdlFileInfo = new WsdlFileInfo(new File(wsdlURL));
			}
			ServerSideGenerator serverSideGenerator = new ServerSideGenerator(policies, serverWsdlFileInfo, destDir,
					getWsitDescFileName(), null);
			serverSideGenerator.generate(mustDeleteWsdlFile);

			ClientSideGenerator clientSideGenerator = new ClientSideGenerator(policies, clientWsdlFileInfo, destDir);
			clientSideGenerator.generate(mustDeleteWsdlFile);
		} else {
			throw new WsToolsException(jeus.webservices.jaxws.resources.WscompileMessages.getString("wsgen.generatewsit"));
		}
	}

	/**
	 * @return WSIT file name
	 */
	private String getWsitDescFileName() {
		String wsdlURL = getWSDLs()[0].getSystemId();
		String result = null;
		int i = wsdlURL.lastIndexOf("/");
		int j = wsdlURL.lastIndexOf("\\");
		if (i == -1 && j == -1) {
			int k = wsdlURL.lastIndexOf("?");
			if (k == -1) {
				result = wsdlURL;
			} else {
				result = wsdlURL.substring(0, k) + "." + wsdlURL.substring(k + 1);
			}
		} else {
			// Whichever separator comes last, "/" or "\", marks the start of the file name.
			if (i > j) { // In the case of wsdlURL
				String str = wsdlURL.substring(i + 1);
				int k = str.lastIndexOf("?");
				if (k == -1) {
					result = str;
				} else {
					result = str.substring(0, k) + "." + str.substring(k + 1);
				}
			} else { // In the case of wsdlPathName
				String str = wsdlURL.substring(j + 1);
				int k = str.lastIndexOf("?");
				if (k == -1) {
					result = str;
				} else {
					result = str.substring(0, k) + "." + str.substring(k + 1);
				}
			}
		}
		int index = result.lastIndexOf(".");
		if (index == -1) {
			index = result.length();
		}
		// "-policy" is inserted before the last dot, or appended to a name without one. For
		// example, C:\d\Svc.wsdl gives Svc-policy.wsdl.
		result = result.substring(0, index) + "-policy" + result.substring(index);
		return result;
	}

	/**
	 * Get WSDL 1.1 when wsdlVersion=2.0
	 * 
	 * @param arg String object for a wsdl location
	 * @return a wsdl location of version 1.1
	 * @throws IOException exception
	 * @throws URISyntaxException exception
	 * @throws XMLStreamException exception
	 */
	private String getWSDL11(String arg) throws IOException, URISyntaxException, XMLStreamException {
		String destDir = this.destDir.getAbsolutePath();

		File file = new File(arg);
		// An existing local file is read as a file. Anything else is parsed as a URL.
		URL resourceURL = file.isFile() ? file.toURI().toURL() : new URL(arg);

		XMLStreamReader xmlStreamReader = SDDocumentSource.create(resourceURL).read();
		try {
			XMLStreamReaderUtil.nextElementContent(xmlStreamReader);
			// The root element must be the WSDL 2.0 description element before conversion is
			// attempted.
			if (!xmlStreamReader.getName().equals(WSDL20Constants.QN_ELT_DESCRIPTION)) {
				throw new RuntimeException("Unrecognized as WSDL 2.0 : " + arg);
			}

			WSDL20to11Converter converter = new WSDL20to11Converter();
			// The converted WSDL 1.1 file is written under the destination directory.
			File wsdl11File = converter.convert(resourceURL.toURI(), destDir);

			return wsdl11File.getAbsolutePath();
		} finally {
			// The reader is closed whether or not the check or the conversion throws.
			xmlStreamReader.close();
		}
	}
}
