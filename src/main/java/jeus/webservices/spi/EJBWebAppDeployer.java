package jeus.webservices.spi;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import jeus.deploy.deployer.EJBModuleDeployer;
import jeus.ejb.BeanContainer;
import jeus.ejb.metadata.BeanInfo;
import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.deployment.descriptor.WebAppDescriptor;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.servlet.loader.ContextLoader;
import jeus.webservices.wsee.DeploymentConfiguration;

/**
 * Generates the web application that serves the endpoints of session beans: one context for each
 * EJB context path, holding for each bean a servlet of the given class, named after the bean and
 * mapped to its endpoint URL.
 */
public class EJBWebAppDeployer {

	private final String specVersion;
	private final String servletClassName;
	/** Context path to its context. */
	private final Map<String, Context> contexts = new LinkedHashMap<String, Context>();
	/** Bean name to the context that serves the bean. */
	private final Map<String, Context> beanContexts = new LinkedHashMap<String, Context>();
	private final Map<String, Context> deployedContexts = new LinkedHashMap<String, Context>();

	/**
	 * @param specVersion the servlet specification version of the generated web application
	 */
	public EJBWebAppDeployer(String specVersion, String servletClassName) {
		this.specVersion = specVersion;
		this.servletClassName = servletClassName;
	}

	/**
	 * Adds the bean's servlet to the context of its EJB context path; deploy() serves it.
	 */
	public void distribute(BeanContainer beanContainer) {
		BeanInfo beanInfo = beanContainer.getBeanInfo();
		EJBModuleDeployer ejbModuleDeployer = beanInfo.getModuleInfo().getEjbModuleDeployer();
		DeploymentConfiguration deploymentConfiguration = new DeploymentConfiguration(ejbModuleDeployer);
		String contextPath = deploymentConfiguration.getEJBContextPath(beanInfo);
		Context context = contexts.get(contextPath);
		if (context == null) {
			WebModuleDeployer webModuleDeployer = new WebModuleDeployer(ejbModuleDeployer.getDeploymentRootArchive(), ejbModuleDeployer.getGenerationDirectory());
			context = new Context(contextPath, webModuleDeployer, new WebAppDescriptor(null), new ContextLoader(new URL[0], ejbModuleDeployer.getClassLoader()));
			String[] version = specVersion.split("\\.");
			context.setEffectiveMajorVersion(Integer.parseInt(version[0]));
			context.setEffectiveMinorVersion(Integer.parseInt(version[1]));
			contexts.put(contextPath, context);
		}
		context.addServlet(beanInfo.getBeanName(), servletClassName).addMapping(deploymentConfiguration.getEJBEndpointURL(beanInfo));
		beanContexts.put(beanInfo.getBeanName(), context);
	}

	/**
	 * Serves each context that is not served yet.
	 */
	public void deploy() throws Exception {
		for (Map.Entry<String, Context> entry : contexts.entrySet()) {
			if (!deployedContexts.containsKey(entry.getKey())) {
				WebContainer.getInstance().deploy(entry.getValue());
				deployedContexts.put(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * The context that serves the bean; null when the bean was not distributed.
	 */
	public ServletContext getDeployedServletContext(BeanInfo beanInfo) {
		return beanContexts.get(beanInfo.getBeanName());
	}

	/**
	 * Stops serving the contexts and forgets them.
	 */
	public void undeploy() {
		try {
			for (Context context : deployedContexts.values()) {
				WebContainer.getInstance().undeploy(context);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		} finally {
			deployedContexts.clear();
			contexts.clear();
			beanContexts.clear();
		}
	}
}
