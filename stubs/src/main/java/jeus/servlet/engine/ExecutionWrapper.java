// Stand-in for the host server's unit of execution that the web engine runs for a request URI.
package jeus.servlet.engine;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import jeus.servlet.deployment.descriptor.LoginConfig;

public interface ExecutionWrapper {

    String getName();

    String getClassName();

    boolean isResourceServlet();

    String getSecurityDomain();

    String getSecurityPolicyID();

    void execute(ServletRequest request, ServletResponse response) throws ServletException, IOException;

    void executeServlet(ServletRequest request, ServletResponse response) throws ServletException, IOException;

    ServletManager getServletManager();

    boolean isAsyncSupported();

    LoginConfig getLoginConfig();

    boolean isMandatory(HttpServletRequest request);

    void updateUnsuccessfulRequestStatistic();

    void updateSuccessfulRequestStatistic(long processingTime);
}
