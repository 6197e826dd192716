// Stand-in for the host server's descriptor of a web module, built from its web.xml.
package jeus.servlet.deployment.descriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.j2ee.ParamValueType;
import jeus.xml.binding.j2ee.ServletMappingType;
import jeus.xml.binding.j2ee.ServletType;
import jeus.xml.binding.j2ee.UrlPatternType;
import jeus.xml.binding.j2ee.WebAppType;

public class WebAppDescriptor {

    private final WebAppType webApp;
    private final Map<String, ServletDescriptor> servletDescriptors = new LinkedHashMap<String, ServletDescriptor>();
    private final Map<String, List<String>> servletMappings = new HashMap<String, List<String>>();
    private final Map<String, String> contextParams = new HashMap<String, String>();

    /** A module without web.xml has a null web app and no servlets. */
    public WebAppDescriptor(WebAppType webApp) {
        this.webApp = webApp;
        if (webApp == null) {
            return;
        }
        // Only the context-params, servlets and servlet-mappings of web.xml are read in this stub.
        // Filters, listeners, security constraints and the login config are skipped, although a
        // servlet container reads them.
        List<?> entries = webApp.getModuleNameOrDescriptionAndDisplayName();
        for (Object entry : BindingHelper.getSubList(entries, ParamValueType.class)) {
            ParamValueType param = (ParamValueType) entry;
            contextParams.put(param.getParamName().getValue().trim(), param.getParamValue().getValue().trim());
        }
        for (Object entry : BindingHelper.getSubList(entries, ServletType.class)) {
            ServletType servlet = (ServletType) entry;
            String loadOnStartup = servlet.getLoadOnStartup();
            String name = servlet.getServletName().getValue().trim();
            servletDescriptors.put(name, new ServletDescriptor(name, servlet.getServletClass().getValue().trim(),
                    loadOnStartup == null || loadOnStartup.trim().isEmpty() ? -1 : Integer.parseInt(loadOnStartup.trim())));
        }
        for (Object entry : BindingHelper.getSubList(entries, ServletMappingType.class)) {
            ServletMappingType mapping = (ServletMappingType) entry;
            String name = mapping.getServletName().getValue().trim();
            List<String> patterns = servletMappings.get(name);
            if (patterns == null) {
                patterns = new ArrayList<String>();
                servletMappings.put(name, patterns);
            }
            for (UrlPatternType pattern : mapping.getUrlPattern()) {
                patterns.add(pattern.getValue().trim());
            }
        }
    }

    public WebAppType getWebApp() {
        return webApp;
    }

    public ServletDescriptor getServletDescriptor(String servletName) {
        return servletDescriptors.get(servletName);
    }

    public Map<String, ServletDescriptor> getServletDescriptors() {
        return servletDescriptors;
    }

    /** Servlet name to its URL patterns, in web.xml order. */
    public Map<String, List<String>> getServletMappings() {
        return servletMappings;
    }

    /** The context-params of web.xml, name to value. */
    public Map<String, String> getContextParamDescriptors() {
        return contextParams;
    }
}
