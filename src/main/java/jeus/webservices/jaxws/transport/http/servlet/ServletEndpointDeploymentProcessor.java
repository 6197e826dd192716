/*
 * Builds endpoint adapters for servlet-hosted endpoints, one per entry in the ServletModule's
 * servlet-name-to-implementor map, then publishes WSDL files under the context path. It also
 * overrides the hooks that compute each endpoint's URL pattern and address from the web
 * application's servlet mappings.
 */
package jeus.webservices.jaxws.transport.http.servlet;

import com.sun.xml.ws.api.server.Container;
import com.sun.xml.ws.transport.http.DeploymentDescriptorParser;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;

import jeus.deploy.JeusDeploymentException;
import jeus.servlet.engine.Context;
import jeus.webservices.deploy.service.ServiceGenContext;
import jeus.webservices.jaxws.deployment.EndpointDeploymentProcessor;
import jeus.webservices.jaxws.transport.http.ResourceLoader;
import jeus.xml.binding.DescriptorBinder;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;

public class ServletEndpointDeploymentProcessor<A> extends EndpointDeploymentProcessor<A> {

	private final Context context;
	
	public ServletEndpointDeploymentProcessor(ClassLoader classLoader, ResourceLoader loader, Container container, DeploymentDescriptorParser.AdapterFactory<A> adapterList) throws MalformedURLException {
		super(classLoader, loader, container, adapterList);
		// The container must answer the ServletContext SPI with the server's Context type;
		// ServletContainer returns the context it was built with.
		context = (Context) container.getSPI(ServletContext.class);
		this.namingEnvironment = context.getNamingEnvManager().getNamingEnvironment();
		
	}

	@Override
	public List<A> process(DescriptorBinder descriptorBinder, JeusWebservicesDdType jeusWebservicesDD) throws JeusDeploymentException, IOException {
		A adapter = null;
		List<A> adapters = new ArrayList<A>();
		// The inherited module must be a ServletModule; ServletContainer supplies one.
		Map<String, Class<?>> sibClassMap = ((ServletModule) module).getSIBClasses();
		// Each servlet name yields one adapter; an empty map gives an empty list, but WSDL files
		// are still published.
		for (String servletName : sibClassMap.keySet()) {
			Class<?> implementorClass = sibClassMap.get(servletName);
			adapter = createAdapter(servletName, implementorClass);
			adapters.add(adapter);
		}
		publishWSDLFiles(context.getContextPath(), loader);
		return adapters;
	}
	
	@Override
	protected String makeURLPattern(String servletName, Class<?> implementorClass, QName serviceQName) {
		Map<String, List<String>> servletMappings = context.getWebAppDesc().getServletMappings();
		final List<String> mappings = servletMappings.get(servletName);
		if (mappings == null) {
			return (String) context.getServletByName(servletName).getServletConfig().getUrlPatterns().get(0);
		} else {
			return mappings.get(0); 
		}
	}
	
	@Override
	protected String makeAddress(final String urlPattern) {
		WebAppType webApp = null;
		
        if (context.getWebAppDesc() != null) {
            webApp = context.getWebAppDesc().getWebApp(); 
        }
        
		// Only the web application descriptor is set; the other constructor arguments are null or
		// 0.
		ServiceGenContext serviceGenContext = new ServiceGenContext(null, null, null, 0);
        serviceGenContext.setWebStdDD(webApp);		

        // The address is the server URL followed by the context path and the pattern; for example,
        // "/ctx" and "/hello" give the server URL plus "/ctx/hello".
        return (getServerUrl(null, urlPattern, serviceGenContext) + context.getContextPath() + urlPattern);        
	}
}
