package jeus.webservices.deploy.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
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
     * (port name to URL) set to its URL.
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
    }
}
