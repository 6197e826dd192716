/*
 * Holds one server-side webservice description: its name, WSDL file and mapping file, plus its
 * port components kept twice. A list keeps their order and gives index access, and a map keyed by
 * port component name gives lookup. Every addition goes through _addPortComponent, which keeps the
 * two collections in step and rejects a repeated name.
 */
package jeus.webservices.descriptor.j2ee.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jeus.servlet.deployment.descriptor.Descriptor;

/**
 *
 *
 * Descriptor for a single &lt;webservice-description&gt; element.  Stores the
 * webservice description's name, the location of the WSDL file, the JAX-RPC
 * mapping file, and a List and a Map of PortComponents, the Map keyed on
 * port-component-name.
 */
public class WebserviceDescription extends Descriptor {

    private String _webserviceDescriptionName;
    private String _wsdlFile;
    private String _jaxrpcMappingFile;
    private List _portComponents;
    private Map _portComponentsByName;

    public WebserviceDescription() {
        _portComponents = new ArrayList();
        _portComponentsByName = new HashMap();
    }

    public String getJaxrpcMappingFile() {
        return _jaxrpcMappingFile;
    }

    public String getWebserviceDescriptionName() {
        return _webserviceDescriptionName;
    }

    public String getWsdlFile() {
        return _wsdlFile;
    }

    public void setJaxrpcMappingFile(String s) {
        _jaxrpcMappingFile = s;
    }

    public void setWebserviceDescriptionName(String s) {
        _webserviceDescriptionName = s;
    }

    public void setWsdlFile(String s) {
        _wsdlFile = s;
    }

    private void _addPortComponent(List list, Map map, PortComponent port) throws Exception {
        String name = port.getPortComponentName();
        // A name already in the map aborts with an Exception before either collection changes. A
        // null name is a valid HashMap key too, so a second port with no name also fails.
        if (map.containsKey(name))
            throw new Exception("<port-compoent>" + name + " already exists");
        map.put(name, port);
        list.add(port);
    }

    public void addPortComponent(PortComponent port) throws Exception {
        _addPortComponent(_portComponents, _portComponentsByName, port);
    }

    public int getPortComponentsCount() {
        return _portComponents.size();
    }

    public Iterator getPortComponents() {
        return _portComponents.iterator();
    }

    /**
     * This is the live list, so a port added through it skips the map and getPortComponentByName
     * will not find it.
     */
    public List getPortComponentsList() {
        return _portComponents;
    }

    public PortComponent getPortComponentByName(String name) {
        return (PortComponent) _portComponentsByName.get(name);
    }

    public PortComponent getPortComponent(int i) {
        return (PortComponent) _portComponents.get(i);
    }

    /**
     * Fills a fresh list and map and installs both only after every port is accepted. If two ports
     * share a name, the exception leaves the previous list and map untouched.
     */
    public void setPortComponents(List l) throws Exception {
        List list = new ArrayList();
        Map map = new HashMap();
        for (Iterator it = l.iterator(); it.hasNext();) {
            PortComponent port = (PortComponent) it.next();
            _addPortComponent(list, map, port);
        }
        _portComponents = list;
        _portComponentsByName = map;
    }
}
