/*
 * Holds one client service reference: its name, service interface, WSDL file, mapping file and
 * service QName, plus lists of port component references and Handler objects. Unlike in Handler,
 * both lists stay null until a setter supplies one, so callers of the getters must handle null.
 * toString walks the handler list and hands each entry to Handler.toString.
 */
package jeus.webservices.descriptor.j2ee.client;

import java.util.ArrayList;

import javax.xml.namespace.QName;

import jeus.servlet.deployment.descriptor.Descriptor;

public class ServiceRef extends Descriptor {

    private String serviceRefName;
    private String serviceInterface;
    private String wsdlFile;
    private String jaxrpcMappingFile;
    private QName serviceQName;
    private ArrayList portComponentRefs;
    /**
     * toString casts each element to Handler, so a list holding any other type fails there with
     * ClassCastException.
     */
    private ArrayList handlers;

    public String getServiceRefName() {
        return serviceRefName;
    }

    public void setServiceRefName(String servicerefName) {
        serviceRefName = servicerefName;
    }

    public ArrayList getHandlers() {
        return handlers;
    }

    public void setHandlers(ArrayList list) {
        handlers = list;
    }

    public String getJaxrpcMappingFile() {
        return jaxrpcMappingFile;
    }

    public void setJaxrpcMappingFile(String file) {
        jaxrpcMappingFile = file;
    }

    public QName getServiceQName() {
        return serviceQName;
    }

    public void setServiceQName(QName qname) {
        serviceQName = qname;
    }

    public String getWsdlFile() {
        return wsdlFile;
    }

    public void setWsdlFile(String file) {
        wsdlFile = file;
    }

    public String getServiceInterface() {
        return serviceInterface;
    }

    public void setServiceInterface(String file) {
        serviceInterface = file;
    }

    public void setPortComponentRefs(ArrayList list) {
        portComponentRefs = list;
    }

    public ArrayList getPortComponentRefs() {
        return portComponentRefs;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("ServiceRef = [");
        buf.append("service-ref-name = " + serviceRefName + ",");
        buf.append("service-interface = " + serviceInterface + ",");
        buf.append("wsdl-file = " + wsdlFile + ",");
        buf.append("jaxrpc-mapping-file = " + jaxrpcMappingFile + ",");
        buf.append("service-qname = " + serviceQName + ",");
        buf.append("handlers = [ ");
        // A null list prints as an empty bracket pair, and null entries are skipped rather than
        // printed.
        if (handlers != null) {
            int max = handlers.size();
            for (int i = 0; i < max; i++) {
                Handler h = (Handler) handlers.get(i);
                if (h != null) {
                    buf.append(h.toString());
                }
            }
        }
        // The first bracket closes the handlers list and the second closes the whole ServiceRef
        // block. Each Handler.toString ends in a newline, so two handlers print as consecutive
        // name/class line pairs with no separator.
        buf.append("]\n");
        buf.append("]\n");

        return buf.toString();
    }
}
