/*
 * Builds the server-side policy output. Each endpoint policy subject of each policy config is
 * passed to initInternal with the server-side flag true, and serializeWsitFile writes the shared
 * WSDL DOM to the caller-chosen file name under the destination directory. Unlike the client side,
 * a subject without a port component WSDL name gets one derived from the service endpoint
 * interface name. Both constructors run init before the output file name is stored, so subject
 * registration happens during construction.
 */
package jeus.webservices.jaxws.tools.generator;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Definition;

import jeus.util.xml.DomProcessor;
import jeus.webservices.jaxws.tools.util.WsToolsException;
import jeus.webservices.jaxws.tools.util.WsdlFileInfo;
import jeus.xml.binding.jeusDD.EndpointPolicySubjectType;
import jeus.xml.binding.jeusDD.PolicyConfigType;

import org.w3c.dom.Document;

public class ServerSideGenerator extends AbstractGenerator {
	/**
	 * Name of the output file relative to destDir, stored by the protected constructor after init
	 * has run.
	 */
	private String wsitDescFileName = null;

	public ServerSideGenerator(List<PolicyConfigType> policies,
			WsdlFileInfo wsdlFileInfo, String destDir, String wsitDescFileName,
			String seiName) throws Exception {
		this(policies, wsdlFileInfo.getWsdlDocument(), wsdlFileInfo
				.getWsdlDefinition(), destDir, wsitDescFileName, seiName);
	}

	protected ServerSideGenerator(List<PolicyConfigType> policies,
			Document wsdlDocument, Definition wsdlDefinition, String destDir,
			String wsitDescFileName, String seiName) throws Exception {
		super(wsdlDocument, wsdlDefinition, destDir, seiName);
		init(policies, seiName);
		this.wsitDescFileName = wsitDescFileName;
	}

	private void init(List<PolicyConfigType> policies, String seiName)
			throws Exception {
		Iterator<PolicyConfigType> iter = policies.iterator();
		while (iter.hasNext()) {
			PolicyConfigType policy = iter.next();

			// get endpoint-policy-subject-set
			List<EndpointPolicySubjectType> endpointPolicySubjects = policy
					.getEndpointPolicySubject();
			Iterator<EndpointPolicySubjectType> endpointPolicySubjectIter = endpointPolicySubjects
					.iterator();

			while (endpointPolicySubjectIter.hasNext()) {
				String portComponentWsdlName = "";
				EndpointPolicySubjectType endpointPolicySubject = endpointPolicySubjectIter
						.next();
				if (endpointPolicySubject.isSetPortcomponentWsdlName()) {
					portComponentWsdlName = endpointPolicySubject
							.getPortcomponentWsdlName();
				} else {
					// With neither an explicit port name nor an SEI name there is nothing to
					// derive a port name from, so generation stops here.
					if (seiName == null) {
						throw new WsToolsException(
								"[ERROR] You must specify 'port-component-name'.");
					}
					// Derives the port name from the simple class name plus Port, e.g.
					// com.example.Hello gives HelloPort, and Hello without a package also gives
					// HelloPort.
					int lastIndexOf = seiName.lastIndexOf(".");
					if (lastIndexOf != -1) {
						portComponentWsdlName = seiName
								.substring(lastIndexOf + 1)
								+ "Port";
					} else {
						portComponentWsdlName = seiName + "Port";
					}
				}
				initInternal(endpointPolicySubject, true, portComponentWsdlName);
			}
		}

	}

	protected void serializeWsitFile() throws Exception {
		// Any existing file is overwritten, and the stream is closed in finally even if
		// serialization throws.
		FileOutputStream outputStream = new FileOutputStream(new File(destDir
				+ File.separator + wsitDescFileName));
		try {
			DomProcessor.serialize(wsdlDocument, outputStream);
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
}
