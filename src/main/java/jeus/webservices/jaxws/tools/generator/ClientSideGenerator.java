/*
 * Builds the client-side policy output. Each endpoint policy subject of each supplied policy
 * config is handed to initInternal with the server-side flag false. Later, serializeWsitFile
 * writes the shared WSDL DOM to a file named wsit-client.xml in the destination directory. The
 * public constructor unpacks a WsdlFileInfo into its document and definition, while the protected
 * one passes a null service endpoint interface name to the superclass and then runs init, so
 * subjects are registered during construction. Every subject must name its port component, because
 * this side derives no default.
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

public class ClientSideGenerator extends AbstractGenerator {
	public ClientSideGenerator(List<PolicyConfigType> policies,
			WsdlFileInfo wsdlFileInfo, String destDir) throws Exception {
		this(policies, wsdlFileInfo.getWsdlDocument(), wsdlFileInfo
				.getWsdlDefinition(), destDir);
	}

	protected ClientSideGenerator(List<PolicyConfigType> policies,
			Document wsdlDocument, Definition wsdlDefinition, String destDir)
			throws Exception {
		super(wsdlDocument, wsdlDefinition, destDir, null);
		init(policies);
	}

	/**
	 * Throws WsToolsException at the first subject that lacks a port component WSDL name; any
	 * subjects before it have already been passed to initInternal.
	 */
	private void init(List<PolicyConfigType> policies) throws Exception {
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
				if (!endpointPolicySubject.isSetPortcomponentWsdlName()) {
					throw new WsToolsException(
							"[ERROR] You must specify 'port-component-name'.");
				}
				portComponentWsdlName = endpointPolicySubject
						.getPortcomponentWsdlName();

				initInternal(endpointPolicySubject, false,
						portComponentWsdlName);
			}
		}
	}

	protected void serializeWsitFile() throws Exception {
		// Any existing file at this path is overwritten, and the stream is closed in finally even
		// when serialization throws.
		FileOutputStream outputStream = new FileOutputStream(new File(destDir
				+ File.separator + "wsit-client.xml"));
		try {
			DomProcessor.serialize(wsdlDocument, outputStream);
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
}
