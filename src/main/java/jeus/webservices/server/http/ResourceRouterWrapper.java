package jeus.webservices.server.http;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jeus.servlet.deployment.descriptor.LoginConfig;
import jeus.servlet.engine.ExecutionWrapper;
import jeus.servlet.engine.ServletManager;

/**
 * Serves the published WSDL and schema files of an EJB module from its archive: the part of the
 * request URI after "_published_wsdl_dir_/" (else its last segment) is a file of the WSDL folder
 * (META-INF/wsdl, or the given folder of the archive).
 */
public class ResourceRouterWrapper implements ExecutionWrapper {

	private static final String PUBLISHED_WSDL_DIR = "_published_wsdl_dir_/";

	private final String archiveUri;
	private final String relativeWsdlDir;
	private final String securityPolicyID;
	private final String securityDomain;

	public ResourceRouterWrapper(String archiveUri, String securityPolicyID, String securityDomain) {
		this(archiveUri, "META-INF/wsdl", securityPolicyID, securityDomain);
	}

	public ResourceRouterWrapper(String archiveUri, String relativeWsdlDir, String securityPolicyID, String securityDomain) {
		this.archiveUri = archiveUri;
		this.relativeWsdlDir = relativeWsdlDir;
		this.securityPolicyID = securityPolicyID;
		this.securityDomain = securityDomain;
	}

	public void execute(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		String uri = ((HttpServletRequest) request).getRequestURI();
		int marker = uri.indexOf(PUBLISHED_WSDL_DIR);
		String path = marker >= 0 ? uri.substring(marker + PUBLISHED_WSDL_DIR.length()) : uri.substring(uri.lastIndexOf('/') + 1);
		File folder = new File(archiveUri, relativeWsdlDir).getCanonicalFile();
		File file = new File(folder, path).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(folder.getPath() + File.separator)) {
			((HttpServletResponse) response).sendError(HttpServletResponse.SC_NOT_FOUND, uri);
			return;
		}
		response.setContentType("text/xml; charset=utf-8");
		Files.copy(file.toPath(), response.getOutputStream());
	}

	public void executeServlet(ServletRequest request, ServletResponse response) throws ServletException, IOException {
		execute(request, response);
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

	public ServletManager getServletManager() {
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
