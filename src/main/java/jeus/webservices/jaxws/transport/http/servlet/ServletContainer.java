/*
 * Gives the JAX-WS runtime servlet-side services through getSPI: the servlet context, the
 * ServletModule holding implementor classes, a resource loader rooted at /WEB-INF/, the module
 * deployer, a resource injector and a provider invoker tube factory. Any other type is looked up
 * in AbstractContainer.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import com.sun.xml.ws.api.ResourceLoader;
import com.sun.xml.ws.api.server.ProviderInvokerTubeFactory;
import com.sun.xml.ws.api.server.ResourceInjector;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import javax.servlet.ServletContext;

import jeus.servlet.deployment.WebModuleDeployer;
import jeus.servlet.management.WebModuleInternal;
import jeus.webservices.jaxws.api.server.AbstractContainer;
import jeus.webservices.jaxws.server.servlet.ServletResourceInjector;
import jeus.webservices.jaxws.wsee12.WSEE12;

/**
 * Container implementation for servlet case.
 */
public class ServletContainer extends AbstractContainer {

	private final ServletContext servletContext;
	private final ServletModule module;
    /**
     * Resolves names below /WEB-INF/; for example, "wsdl/Hello.wsdl" becomes
     * "/WEB-INF/wsdl/Hello.wsdl".
     */
    private final ResourceLoader loader = new ResourceLoader() {
        @Override
        public URL getResource(String resource) throws MalformedURLException {
            return servletContext.getResource("/WEB-INF/" + resource);
        }
    };
    private final ResourceInjector resourceInjector;
	private ProviderInvokerTubeFactory<?> providerInvokerTubeFactory;
	
	public ServletContainer(final WebModuleDeployer webModuleDeployer, final ServletContext servletContext, final Map<String, Class<?>> sibClassMap) {
		super(new WSEE12());
        this.servletContext = servletContext;
        module = new ServletModule(webModuleDeployer);
        // With a null or empty map the module has no implementor classes, so the deployment
        // processor builds no adapters.
        if (sibClassMap != null && !sibClassMap.isEmpty()) {
			module.getSIBClasses().putAll(sibClassMap);
		}
		resourceInjector = new ServletResourceInjector(servletContext);
	}

    /**
     * Checks run in order and most use isAssignableFrom, so a broad type matches the first branch
     * it fits; for example, Object.class returns the ServletModule.
     */
    @Override
	public <T> T getSPI(Class<T> spiType) {
        if (spiType == ServletContext.class)
            return spiType.cast(servletContext);
        if (spiType.isAssignableFrom(ServletModule.class))
            return spiType.cast(module);
        if (spiType == ResourceLoader.class)
            return spiType.cast(loader);
        if (spiType.isAssignableFrom(WebModuleInternal.class))
			return spiType.cast(module.getModuleDeployer());
        if (spiType.isAssignableFrom(ResourceInjector.class)) {
			return spiType.cast(resourceInjector);
		}
        if (spiType.isAssignableFrom(ProviderInvokerTubeFactory.class)) {
			// Built on first request and then reused for later requests.
			if (providerInvokerTubeFactory == null) {
				providerInvokerTubeFactory= new jeus.webservices.jaxws.api.server.ProviderInvokerTubeFactory<>();
			}
			return spiType.cast(providerInvokerTubeFactory);
		}
        return super.getSPI(spiType);
	}
}
