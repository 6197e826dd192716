// Stand-in for the host server's JAXB context cache.
package jeus.util.xml.binding;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

public class JAXBContextFactory {

    private static final Map<String, JAXBContext> contexts = new HashMap<String, JAXBContext>();

    public static JAXBContext getContext(String contextPath) throws JAXBException {
        return getContext(contextPath, JAXBContextFactory.class.getClassLoader());
    }

    public static synchronized JAXBContext getContext(String contextPath, ClassLoader loader) throws JAXBException {
        JAXBContext context = contexts.get(contextPath);
        if (context == null) {
            context = JAXBContext.newInstance(contextPath, loader);
            if ("jeus.xml.binding.j2ee".equals(contextPath)) {
                context = new DescriptorNamespaceContext(context);
            }
            contexts.put(contextPath, context);
        }
        return context;
    }
}
