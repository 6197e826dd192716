/*
 * Deploys JAX-WS endpoints for the session beans of an EJB module. process walks the module's
 * session containers and skips beans without the web service annotation. For each remaining bean
 * it creates an adapter, links the EJB invoker and session container both ways, optionally
 * registers a JASPIC config provider, and publishes static WSDL files. makeURLPattern resolves the
 * context path and endpoint URL and stores the context path in ejbContextPath. process and
 * makeAddress later read that field, so the pattern must be made before either uses it.
 */
package jeus.webservices.jaxws.transport.http.ejb;

import com.sun.xml.ws.api.server.Container;
import com.sun.xml.ws.metro.api.config.management.ManagedEndpoint;
import com.sun.xml.ws.transport.http.DeploymentDescriptorParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.security.auth.message.config.AuthConfigFactory;
import javax.xml.namespace.QName;

import jeus.deploy.JeusDeploymentException;
import jeus.ejb.container3.SessionContainer;
import jeus.ejb.metadata.SessionBeanInfo;
import jeus.util.logging.JeusLogger;
import jeus.webservices.annotation.EndpointDescription;
import jeus.webservices.deploy.service.ServiceGenContext;
import jeus.webservices.jaxws.deployment.EndpointDeploymentProcessor;
import jeus.webservices.jaxws.server.ejb.EJBContainerInvoker;
import jeus.webservices.jaxws.server.ejb.JAXWSServiceEndpointInitializer;
import jeus.webservices.jaxws.transport.http.EndpointAdapter;
import jeus.webservices.jaxws.transport.http.ResourceLoader;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.DescriptorBinder;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;

public class EJBEndpointDeploymentProcessor<A> extends EndpointDeploymentProcessor<A> {

  /**
   * Field initializers run after the superclass constructor returns, so this relies on the
   * inherited module having been set by then.
   */
  private DeploymentConfiguration deploymentConfiguration = new DeploymentConfiguration(module.getModuleDeployer());
  /** The context path of the pattern that makeURLPattern made last, empty for the root. */
  private String ejbContextPath;

  public EJBEndpointDeploymentProcessor(ClassLoader classLoader, ResourceLoader loader, Container container,
      DeploymentDescriptorParser.AdapterFactory<A> adapterFactory) throws MalformedURLException {
    super(classLoader, loader, container, adapterFactory);
  }

  @Override
  public List<A> process(DescriptorBinder descriptorBinder, JeusWebservicesDdType jeusWebservicesDD)
      throws JeusDeploymentException, IOException {
    List<A> adapters = new ArrayList<>();

    for (SessionContainer sessionContainer : ((EJBModule) module).getSessionContainers()) {
      SessionBeanInfo beanInfo = (SessionBeanInfo) sessionContainer.getBeanInfo();

      if (!DeploymentConfiguration.isWebServiceAnnotationPresent(beanInfo)) {
        continue;
      }
      // namingEnvironment is an inherited field overwritten on each iteration, so it holds the
      // current bean's environment while its adapter is created.
      namingEnvironment = beanInfo.getBeanNamingEnvironment();
      A adapter = createAdapter(beanInfo.getBeanName(), beanInfo.getBeanClass());
      // Assumes the adapter is an EndpointAdapter whose endpoint is a ManagedEndpoint with an
      // EJBContainerInvoker; any other type fails with ClassCastException.
      EJBContainerInvoker invoker = (EJBContainerInvoker) ((ManagedEndpoint) ((EndpointAdapter) adapter).getEndpoint()).getCreationAttributes()
          .getInvoker();

      invoker.setSessionContainer(sessionContainer);
      sessionContainer.setServiceEndpointInitializer(new JAXWSServiceEndpointInitializer(invoker
          .getEJBEndpointInstanceResolver()));
      // The login config and the auth provider registration happen only with a JEUS descriptor.
      // The provider is registered with the invoker's class name as layer and an app context built
      // from the request URI of the endpoint: its EJB context path and URL pattern.
      if (jeusWebservicesDD != null) {
        invoker.setLoginConfig(jeusWebservicesDD.getEjbLoginConfig());
        AuthConfigFactory.getFactory().registerConfigProvider(null, null, EJBContainerInvoker.className,
            "localhost /" + ejbContextPath + ((EndpointAdapter) adapter).urlPattern, null);
      }
      adapters.add(adapter);

      // add wsdl file for static wsdl in @WebService
      publishWSDLFiles(deploymentConfiguration.getEJBContextPath(beanInfo), loader);
    }

    return adapters;
  }

  @Override
  protected String makeURLPattern(String beanName, Class<?> implementorClass, QName serviceQName) {
    // Values from the module configuration take precedence. Annotation values fill in only where
    // these are null or empty, and a missing URL falls back to a slash plus makeName.
    String contextPath = wsee12.getEJBContextPath();
    String relativeUrl = wsee12.getEJBEndpointURL();

    EndpointDescription endpointDescription = implementorClass.getAnnotation(EndpointDescription.class);
    if (endpointDescription != null) {
      if (contextPath == null || contextPath.equals("")) {
        contextPath = endpointDescription.contextPath();
      }

      if (relativeUrl == null || relativeUrl.equals("")) {
        relativeUrl = endpointDescription.endpointUrl();
      }
    }

    if (relativeUrl == null || relativeUrl.equals("")) {
      relativeUrl = "/" + makeName(implementorClass);
    }

    // A root context path gives an empty ejbContextPath. For example, contextPath "/" with
    // relativeUrl "hello" returns "/hello", while "/hello" is returned unchanged.
    if ("/".equals(contextPath)) {
      ejbContextPath = "";
      return relativeUrl.startsWith("/") ? relativeUrl : contextPath + relativeUrl;
    } else {
      // With no context path, the service name or else the service QName's local part is used. For
      // example, contextPath "svc" and relativeUrl "ep" store "/svc" and return "/ep"; an empty
      // contextPath with local part "Hello" stores "/Hello".
      if (contextPath == null || contextPath.equals("")) {
        String serviceName = makeServiceName(implementorClass);
        if (serviceName == null || serviceName.equals("")) {
          serviceName = serviceQName.getLocalPart();
        }

        contextPath = "/" + serviceName;
      }

      if (!contextPath.startsWith("/")) {
        contextPath = "/" + contextPath;
      }

      if (!relativeUrl.startsWith("/")) {
        relativeUrl = "/" + relativeUrl;
      }

      ejbContextPath = contextPath;
      return relativeUrl;
    }
  }

  @Override
  protected String makeAddress(String urlPattern) {
    // initSecureUrls must run before getServerUrl. The address is the server URL, the EJB context
    // path and the pattern.
    ServiceGenContext serviceGenContext = new ServiceGenContext(null, null, null, 0);
    serviceGenContext.initSecureUrls();
    return getServerUrl(null, urlPattern, serviceGenContext) + ejbContextPath + urlPattern;
  }

  private static final String LOGGER_NAME = EJBEndpointDeploymentProcessor.class.getName();
  private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(LOGGER_NAME);
}
