/*
 * Rewrites the web application's servlet descriptors before deployment so that each servlet linked
 * from a JAX-RPC port component runs as JAXRPCServlet. The constructor takes the web app
 * descriptor from the Context. redescribe walks every webservice description and port component in
 * the inherited webservicesDD, resolves each link name to a servlet, and replaces its class while
 * keeping the original as an init parameter. It returns true when all links are processed or there
 * is no descriptor, and false as soon as a servlet class fails to load or carries the web service
 * annotation.
 */
package jeus.webservices.jaxrpc.deployment;

import java.io.IOException;
import java.util.Iterator;

import javax.servlet.ServletRegistration;

import jeus.deploy.JeusDeploymentException;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.servlet.deployment.descriptor.ServletDescriptor;
import jeus.servlet.deployment.descriptor.WebAppDescriptor;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.ServletWrapper;
import jeus.util.logging.JeusLogger;
import jeus.util.logging.message.ErrorMsgManager;
import jeus.webservices.jaxrpc.ServerType;
import jeus.webservices.jaxrpc.server.http.servlet.JAXRPCServlet;
import jeus.webservices.jaxrpc.server.http.servlet.JAXRPCServletRuntimeInfoProcessor;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;

public class ServletEndpointPreDeployProcessor extends PreDeployProcessor
{
  public static final String className = ServletEndpointPreDeployProcessor.class.getName();
  private static JeusLogger logger = (JeusLogger)JeusLogger.getLogger(className); 
  
  private Context context;
  private WebAppDescriptor webAppDesc;
  
  public ServletEndpointPreDeployProcessor(ModuleDeployer moduleDeployer, Context context) throws IOException {
    super(ServerType.ServletWS, moduleDeployer);
    this.context = context;
    // A null context leaves webAppDesc null, which makes redescribe return true without changing
    // anything.
    if(context != null) {
      this.webAppDesc = context.getWebAppDesc();
    }
  }

  @Override
  protected boolean redescribe() throws JeusDeploymentException {
    if(webAppDesc == null) {
      return true;
    }
    
    Iterator<?> i = webservicesDD.getWebserviceDescription().iterator();
    while(i.hasNext())
    {
      WebserviceDescriptionType wsDesc = (WebserviceDescriptionType)i.next();
      Iterator<?> j = wsDesc.getPortComponent().iterator();
      while(j.hasNext()) {
        String servletName = getLinkName((PortComponentType)j.next());
        // Port components without a link name are skipped rather than treated as errors.
        if(servletName == null) continue;
        ServletDescriptor descInWebxml = webAppDesc.getServletDescriptor(servletName);
        // A link that names a servlet absent from web.xml throws IllegalStateException, unlike the
        // skipped case above.
        if(descInWebxml == null) {
          throw new IllegalStateException(ErrorMsgManager.getLocalizedString(JeusMessage_Webservices1._2104,
                                                                             servletName));
        }
        Class<?> servletClass = null;
        try {
          // The class is loaded through the web context's class loader, because the descriptor
          // gives only a class name.
          servletClass = context.getClassLoader().loadClass(descInWebxml.getServletClass());
        } catch (Throwable thr) {
          // The servlet class cannot be loaded; nothing is redescribed.
          return false;
        }
        
        // Returning here leaves servlets already rewritten earlier in the loop rewritten; the
        // remaining port components are not visited.
        if(DeploymentConfiguration.isWebServiceAnnotationPresent(servletClass)) {
          return false;
        }
        logger.log(JeusMessage_Webservices1._2501_LEVEL, JeusMessage_Webservices1._2501,
                   descInWebxml.getServletClass());
        // Replace the endpoint class with JAXRPCServlet and keep the original as an init parameter
        descInWebxml.addInitParam(JAXRPCServletRuntimeInfoProcessor.IMPLEMENTATION_CLASS, 
                                  descInWebxml.getServletClass(), null);
        // The init parameter must be added first, because after this line getServletClass returns
        // the JAXRPCServlet name instead of the endpoint class.
        descInWebxml.setServletClass(JAXRPCServlet.className);
        ServletRegistration servletRegistration = context.getServletRegistration(servletName);
        // If the servlet is already registered with the context, its wrapper is renamed as well so
        // the live registration matches the descriptor.
        if (servletRegistration != null) {
          ServletWrapper servletWrapper = context.getServletByName(servletName);
          servletWrapper.updateClassName(JAXRPCServlet.className);
        }
      }
    }
    return true;
  }
}
