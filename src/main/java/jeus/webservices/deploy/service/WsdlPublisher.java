package jeus.webservices.deploy.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.schema.Schema;
import javax.wsdl.extensions.schema.SchemaReference;
import javax.wsdl.extensions.soap.SOAPAddress;
import javax.wsdl.factory.WSDLFactory;

import jeus.servlet.engine.WebContainer;

/**
 * Where the server publishes the WSDL documents of its endpoints.
 */
public class WsdlPublisher {

    /** The ports of the server's HTTP listeners. */
    public static int[] getHttpPort() throws IOException {
        return new int[] { WebContainer.getInstance().getListenerAddress().getPort() };
    }

    /** The published copy of a module's WSDL file (a path such as "WEB-INF/wsdl/Echo.wsdl"). */
    public static File getPublishedWsdlFile(File generationDirectory, String wsdlFile) {
        return new File(generationDirectory, "_published_wsdl_" + File.separator + wsdlFile.trim());
    }

    /**
     * Writes the definition to the file with the soap:address of each port named in addresses
     * (port name to URL) set to its URL, and the files that it imports by relative location beside it.
     */
    public static void publish(Definition definition, Map<String, String> addresses, File file) throws WSDLException, IOException {
        for (Iterator services = definition.getServices().values().iterator(); services.hasNext();) {
            for (Iterator ports = ((Service) services.next()).getPorts().values().iterator(); ports.hasNext();) {
                Port port = (Port) ports.next();
                for (Object element : port.getExtensibilityElements()) {
                    if (element instanceof SOAPAddress && addresses.containsKey(port.getName())) {
                        ((SOAPAddress) element).setLocationURI(addresses.get(port.getName()));
                    }
                }
            }
        }
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            WSDLFactory.newInstance().newWSDLWriter().writeWSDL(definition, out);
        } finally {
            out.close();
        }
        publishImports(definition, file, new HashSet<Object>());
    }

    /**
     * Copies the files that the definition imports by relative location (wsdl:import, and the
     * xsd:import and xsd:include of its types), and theirs, beside the published file, keeping
     * their relative paths; each document once, as documents may import each other.
     */
    private static void publishImports(Definition definition, File file, Set<Object> published) throws IOException {
        if (!published.add(definition)) {
            return;
        }
        for (Object imports : definition.getImports().values()) {
            for (Object wsdlImport : (List<?>) imports) {
                File copy = copy(definition.getDocumentBaseURI(), ((Import) wsdlImport).getLocationURI(), file);
                if (copy != null && ((Import) wsdlImport).getDefinition() != null) {
                    publishImports(((Import) wsdlImport).getDefinition(), copy, published);
                }
            }
        }
        if (definition.getTypes() != null) {
            for (Object element : definition.getTypes().getExtensibilityElements()) {
                if (element instanceof Schema) {
                    publishImports((Schema) element, file, published);
                }
            }
        }
    }

    private static void publishImports(Schema schema, File file, Set<Object> published) throws IOException {
        if (!published.add(schema)) {
            return;
        }
        List<Object> references = new ArrayList<Object>(schema.getIncludes());
        for (Object imports : schema.getImports().values()) {
            references.addAll((List<?>) imports);
        }
        for (Object reference : references) {
            File copy = copy(schema.getDocumentBaseURI(), ((SchemaReference) reference).getSchemaLocationURI(), file);
            if (copy != null && ((SchemaReference) reference).getReferencedSchema() != null) {
                publishImports(((SchemaReference) reference).getReferencedSchema(), copy, published);
            }
        }
    }

    /** Copies the file at a relative location from the base beside the file; null for no or an absolute location. */
    private static File copy(String base, String location, File file) throws IOException {
        if (location == null || URI.create(location).isAbsolute() || location.startsWith("/")) {
            return null;
        }
        File copy = new File(file.getParentFile(), location);
        copy.getParentFile().mkdirs();
        InputStream in = new URL(new URL(base), location).openStream();
        try {
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            in.close();
        }
        return copy;
    }
}
