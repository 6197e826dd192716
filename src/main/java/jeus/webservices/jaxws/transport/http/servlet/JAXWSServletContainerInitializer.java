/*
 * Detects JAX-WS endpoint classes in a web module at startup and reroutes their servlets through
 * WSServlet. onStartup receives the classes the container found carrying @WebService or
 * @WebServiceProvider. The deployment then makes up to three passes: port components in the
 * webservices descriptor that link to a servlet, then servlet declarations in the web application
 * descriptor, then any remaining annotated classes, which get newly registered servlets. Each
 * endpoint's implementation class is recorded by servlet name, @Stateless classes in one map and
 * all others in another. The non-stateless map is stored as a context attribute, and
 * WSServletContextListener is added to read it when the context starts.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import com.sun.xml.ws.api.tx.at.Transactional;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.ejb.Stateless;
import javax.jws.WebService;
import javax.servlet.ServletContainerInitializer;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.annotation.HandlesTypes;
import javax.xml.bind.JAXBException;
import javax.xml.ws.WebServiceProvider;

import jeus.deploy.archivist.FileArchive;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.deployment.descriptor.ServletDescriptor;
import jeus.servlet.deployment.descriptor.WebAppDescriptor;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.ServletWrapper;
import jeus.servlet.loader.ContextLoader;
import jeus.util.logging.JeusLogger;
import jeus.webservices.License;
import jeus.webservices.jaxws.api.JMSWebService;
import jeus.webservices.jaxws.encoding.XmlDataContentHandler;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServiceImplBeanType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;

/**
 * The container collects application classes bearing either annotation and passes them as the set
 * argument of onStartup.
 */
@HandlesTypes({ WebService.class, WebServiceProvider.class })
public class JAXWSServletContainerInitializer implements ServletContainerInitializer {
	
	public final static String className = JAXWSServletContainerInitializer.class.getName();
	
	private static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);
	
	private static final String WEB_INF = "WEB-INF";
	
	static {
		// Runs once when this class is loaded, so it has happened before any onStartup call.
		XmlDataContentHandler.init();
	}
	
	// Servlet name to non-@Stateless implementor class; only this map is handed on to
	// WSServletContextListener.
	private Map<String, Class<?>> implementorClassMap;
	
	// Servlet name to @Stateless implementor class; here it only serves the duplicate checks.
	private Map<String, Class<?>> implementorBeanClassMap;

	private void debug(String msg) {
		logger.finest("[" + JAXWSServletContainerInitializer.class.getSimpleName() + "] " + msg);
	}

	@Override
	public void onStartup(Set<Class<?>> applicationClasses, ServletContext servletContext) throws ServletException {
		// The level check skips building the message string when FINEST logging is off.
		if (logger.isLoggable(Level.FINEST))
			debug("#onStartup: applicationClasses=" + applicationClasses);
		
		try {
			// The container's own Context type is required; any exception, including a failed
			// cast, leaves as a ServletException.
			Context context = (Context) servletContext;
			WebModuleDeployer webModuleDeployer = context.getWebModuleDeployer();
			// A module with no annotated classes and no webservices descriptor returns here,
			// before the license check and before any deployment.
			if ((applicationClasses == null || applicationClasses.isEmpty()) && !DeploymentConfiguration.isWebServiceDescriptorPresent(webModuleDeployer)) {
				return;
			}

			License.validate();
			deployJAXWSWebServices(applicationClasses, (Context) servletContext);
		} catch (Exception ex) {
			throw new ServletException(ex);
		}
	}
	
	private void deployJAXWSWebServices(final Set<Class<?>> applicationClasses, final Context context) throws IOException, JAXBException {
		// Both maps are rebuilt on each deployment, so entries from an earlier startup are not
		// carried over.
		implementorClassMap = new HashMap<String, Class<?>>();
		implementorBeanClassMap = new HashMap<String, Class<?>>();
		
		// The descriptor pass runs first, so the annotation pass skips servlets it has already
		// claimed through the shared duplicate checks.
		if (DeploymentConfiguration.isWebServiceDescriptorPresent(context.getWebModuleDeployer())) {
			deployUsingDD(applicationClasses, context);
		}

		if (applicationClasses != null && !applicationClasses.isEmpty()) {
			deployUsingAnnotation(applicationClasses, context);
		}

		// A listener is added only when there is a non-stateless implementor, so a module whose
		// endpoints are all @Stateless gets none.
		if (!implementorClassMap.isEmpty()) {
			context.setAttribute(WSServletContextListener.JAXWS_IMPLEMENTOR_CLASSES, implementorClassMap);
			context.addListener(WSServletContextListener.className);
		}
	}
	
	private void deployUsingDD(final Set<Class<?>> applicationClasses, final Context context) throws IOException, JAXBException {
		if (context.getContextPath().equals("/__wstx-services")) {
			overrideTransactionManagerJNDIName();
		}
		
		final WebModuleDeployer webModuleDeployer = context.getWebModuleDeployer();
		final FileArchive deploymentArchive = webModuleDeployer.getDeploymentRootArchive();
		// The descriptor is read from WEB-INF in the deployment root archive.
		final WebservicesType webservicesDD = (WebservicesType) new WebservicesDeploymentDescriptorFile(WEB_INF).getDeploymentDescriptor(deploymentArchive);
		final WebAppDescriptor webAppDescriptor = context.getWebAppDesc();
		final ContextLoader contextLoader = context.getContextLoader();
		for (final WebserviceDescriptionType webserviceDesc : webservicesDD.getWebserviceDescription()) {
			for (final PortComponentType _portComponent : webserviceDesc.getPortComponent()) {
				final ServiceImplBeanType serviceImplBean = _portComponent.getServiceImplBean();
				// Port components without a servlet link are not served by a servlet and are
				// skipped.
				if (serviceImplBean.getServletLink() == null) continue;
				String servletName = serviceImplBean.getServletLink().getValue();
				// When several port components link to one servlet, only the first is used.
				if (implementorClassMap.containsKey(servletName) || implementorBeanClassMap.containsKey(servletName)) continue;
				ServletDescriptor servletDescriptor = webAppDescriptor.getServletDescriptor(servletName);
				String servletClassName = servletDescriptor.getServletClass();
				// A class that fails to load comes back as null and is treated as not being an
				// endpoint.
				Class<?> servletClass = loadClass(contextLoader, servletClassName);
				if (servletClass != null && DeploymentConfiguration.isWebServiceAnnotationPresent(servletClass)) {
					ServletWrapper servletWrapper = context.getServletByName(servletName);
					// The servlet keeps its name and mappings, but its class becomes WSServlet,
					// which forwards requests to the delegate.
					servletWrapper.updateClassName(WSServlet.class.getName());
					final JMSWebService jmsWebService = servletClass.getAnnotation(JMSWebService.class);
					// -1 means no load-on-startup was set; JMS endpoints get 0, so the servlet
					// starts with the module instead of waiting for an HTTP request.
					if (jmsWebService != null && servletWrapper.getServletConfig().getLoadOnStartup() == -1) {
						servletWrapper.getServletConfig().setLoadOnStartup(0);
					}

					if (logger.isLoggable(Level.FINEST))
						debug("#deployUsingDD: servletName=" + servletName + ", servletClass=" + servletClass);

					if (servletClass.isAnnotationPresent(Stateless.class)) {
						implementorBeanClassMap.put(servletName, servletClass);
					} else {
						implementorClassMap.put(servletName, servletClass);
					}
					// Removing the class keeps the final loop of deployUsingAnnotation from
					// registering a second servlet for it under its class name.
					if (applicationClasses != null && !applicationClasses.isEmpty()) {
						applicationClasses.remove(servletClass);
					}
				}
			}
		}
	}
	
	// First checks servlets declared in the web application descriptor, then registers servlets
	// for annotated classes still left in the set.
	private void deployUsingAnnotation(final Set<Class<?>> applicationClasses, final Context context) {
		final WebAppDescriptor webAppDescriptor = context.getWebAppDesc();
		final ContextLoader contextLoader = context.getContextLoader();
		for (final Map.Entry<String, ServletDescriptor> entry : webAppDescriptor.getServletDescriptors().entrySet()) {
			final ServletDescriptor servletDescriptor = entry.getValue();
			final String servletName = servletDescriptor.getServletName();
			if (implementorClassMap.containsKey(servletName) || implementorBeanClassMap.containsKey(servletName)) continue;
			String servletClassName = servletDescriptor.getServletClass();
			Class<?> servletClass = loadClass(contextLoader, servletClassName);
			if (servletClass != null && DeploymentConfiguration.isWebServiceAnnotationPresent(servletClass)) {
				ServletWrapper servletWrapper = context.getServletByName(servletName);
				servletWrapper.updateClassName(WSServlet.class.getName());
				final JMSWebService jmsWebService = servletClass.getAnnotation(JMSWebService.class);
				if (jmsWebService != null && servletWrapper.getServletConfig().getLoadOnStartup() == -1) {
					servletWrapper.getServletConfig().setLoadOnStartup(0);
				}

				if (logger.isLoggable(Level.FINEST))
					debug("#deployUsingAnnotation: servletName=" + servletName + ", servletClass=" + servletClass);

				if (servletClass.isAnnotationPresent(Stateless.class)) {
					implementorBeanClassMap.put(servletName, servletClass);
				} else {
					implementorClassMap.put(servletName, servletClass);
				}
				if (applicationClasses != null && !applicationClasses.isEmpty()) {
					applicationClasses.remove(servletClass);
				}
			}
		}
		
		// A null set means the container reported no annotated classes, so nothing remains to
		// register.
		if (applicationClasses == null) return;
		
		for (final Class<?> applicationClass : applicationClasses) {
			// Interfaces are skipped, so an annotated endpoint interface is never registered as an
			// endpoint.
			if (applicationClass.isInterface()) continue;
			// The class name becomes the servlet name; for example, class a.b.Hello is served by a
			// servlet named "a.b.Hello".
			String servletClassName = applicationClass.getName();
			if (implementorClassMap.containsKey(servletClassName) || implementorBeanClassMap.containsKey(servletClassName)) continue;
			if (DeploymentConfiguration.isWebServiceAnnotationPresent(applicationClass)) {
				// Registers WSServlet under that name and maps it to the URL pattern derived from
				// the class's annotations.
				final ServletRegistration.Dynamic svltRegDynamic = context.addServlet(servletClassName, WSServlet.class.getName());
				svltRegDynamic.addMapping(DeploymentConfiguration.getURLPattern(applicationClass));
				JMSWebService jmsWebService = applicationClass.getAnnotation(JMSWebService.class);
				if (jmsWebService != null) {
					svltRegDynamic.setLoadOnStartup(0);
				}
				Transactional transactional = applicationClass.getAnnotation(Transactional.class);
				if (transactional != null) {
					// Sets the same process-wide property that the "/__wstx-services" context sets
					// in deployUsingDD.
					overrideTransactionManagerJNDIName();
				}

				if (logger.isLoggable(Level.FINEST))
					debug("#deployUsingAnnotation: servletName=" + servletClassName + ", applicationClass=" + applicationClass);

				if (applicationClass.isAnnotationPresent(Stateless.class)) {
					implementorBeanClassMap.put(servletClassName, applicationClass);
				} else {
					implementorClassMap.put(servletClassName, applicationClass);
				}
			}
		}
	}

	private void overrideTransactionManagerJNDIName() {
		// This is a JVM-wide system property; nothing here resets it, so it persists after the
		// module is undeployed.
		System.setProperty("com.sun.xml.ws.tx.txnMgrJndiName", "java:wsit/TransactionManager");
	}
	
	// Any Throwable, including linkage errors, yields null instead of propagating.
	private Class<?> loadClass(final ClassLoader classLoader, final String className) {
		try {
			return classLoader.loadClass(className);
		} catch (Throwable thr) {
		}
		return null;
	}
}
