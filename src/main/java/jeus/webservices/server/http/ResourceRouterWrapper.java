/*
 * Implements the servlet engine's execution wrapper to stream a WSDL or schema file out of a
 * module archive. execute maps the request URI to an entry under the WSDL folder and answers 404
 * when the archive lacks that entry. Otherwise it copies the entry to the response as XML. The
 * remaining servlet hooks give fixed answers: no servlet manager, no login configuration, no async
 * support, never mandatory, and the statistics calls do nothing.
 */
package jeus.webservices.server.http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jeus.deploy.archivist.FileArchive;
import jeus.servlet.deployment.descriptor.LoginConfig;
import jeus.servlet.engine.ExecutionWrapper;
import jeus.servlet.engine.ServletManager;
import jeus.webservices.server.EjbEndpointRegistry;

/**
 * Serves the published WSDL and schema files of an EJB module: the part of the request path after
 * the published-WSDL marker (else its last segment) names an entry of the module's WSDL folder.
 */
public class ResourceRouterWrapper implements ExecutionWrapper {

	private final String archiveUri;
	private final String relativeWsdlDir;
	private final String securityPolicyID;
	private final String securityDomain;

	public ResourceRouterWrapper(String archiveUri, String securityPolicyID, String securityDomain) {
		// Without a folder argument, entries are looked up under META-INF/wsdl of the archive.
		this(archiveUri, "META-INF/wsdl", securityPolicyID, securityDomain);
	}

	public ResourceRouterWrapper(String archiveUri, String relativeWsdlDir, String securityPolicyID, String securityDomain) {
		this.archiveUri = archiveUri;
		this.relativeWsdlDir = relativeWsdlDir;
		this.securityPolicyID = securityPolicyID;
		this.securityDomain = securityDomain;
	}

	public String getName() {
		return "resource-router-wrapper";
	}

	public String getClassName() {
		return ResourceRouterWrapper.class.getName();
	}

	public boolean isResourceServlet() {
		return true;
	}

	public String getSecurityDomain() {
		return securityDomain;
	}

	public String getSecurityPolicyID() {
		return securityPolicyID;
	}

	public void execute(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		HttpServletRequest httpRequest = (HttpServletRequest) request;
		String path = httpRequest.getRequestURI();
		int published = path.indexOf(EjbEndpointRegistry.DEFAULT_PUBLISHED_WSDL_PATH);
		// Without the marker, only the last segment is kept, slash included. For example,
		// "/ctx/Hello.wsdl" gives lastIndexOf 4, the suffix "/Hello.wsdl" and the entry
		// "META-INF/wsdl/Hello.wsdl". With the marker, everything after it is kept, including any
		// subfolders.
		String entry = relativeWsdlDir + path.substring(published < 0 ? path.lastIndexOf('/') : published + EjbEndpointRegistry.DEFAULT_PUBLISHED_WSDL_PATH.length());
		// The archive is opened from its URI on every request; nothing is cached between requests.
		FileArchive archive = new FileArchive(new java.io.File(archiveUri));
		if (!archive.contains(entry)) {
			((HttpServletResponse) response).sendError(HttpServletResponse.SC_NOT_FOUND, path);
			return;
		}
		// Every entry, WSDL or schema, is sent with the same XML content type in UTF-8.
		response.setContentType("text/xml; charset=utf-8");
		InputStream in = archive.getInputStream(entry);
		try {
			OutputStream out = response.getOutputStream();
			byte[] buffer = new byte[4096];
			// Copies in 4096-byte chunks until read returns zero or -1. Only the entry's input is
			// closed in finally; the response stream is not closed here.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
	}

	public void executeServlet(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		execute(request, response);
	}

	public ServletManager getServletManager() {
		// Null servlet manager and login configuration. The constructor's policy ID and domain are
		// the only security settings this wrapper reports.
		return null;
	}

	public boolean isAsyncSupported() {
		return false;
	}

	public LoginConfig getLoginConfig() {
		return null;
	}

	public boolean isMandatory(HttpServletRequest request) {
		return false;
	}

	public void updateUnsuccessfulRequestStatistic() {
	}

	public void updateSuccessfulRequestStatistic(long processingTime) {
	}
}
