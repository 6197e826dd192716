/*
 * Holds one server-side port component: its name, service endpoint interface, WSDL port QName,
 * implementation bean and an ordered list of client Handler descriptors. Handlers enter one at a
 * time through addHandler or all at once through setHandlers, and both paths go through
 * _addHandler.
 */
package jeus.webservices.descriptor.j2ee.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jeus.servlet.deployment.descriptor.Descriptor;
import jeus.webservices.descriptor.j2ee.client.Handler;

/**
 *
 * Descriptor for a single &lt;port-component&gt; element.  Stores the port's
 * component name, service endpoint interface, WSDL Port QName, ServiceImplBean
 * and handlers.
 */
public class PortComponent extends Descriptor {

    private String _portComponentName;
    private QName _wsdlPort;
    private String _serviceEndpointInterface;
    private ServiceImplBean _serviceImplBean;
    /**
     * Starts empty, so a port without handlers counts none and takes handlers by addHandler.
     */
    private List _handlers = new ArrayList();

    public PortComponent() {
    }

    public String getPortComponentName() {
        return _portComponentName;
    }

    public String getServiceEndpointInterface() {
        return _serviceEndpointInterface;
    }

    public ServiceImplBean getServiceImplBean() {
        return _serviceImplBean;
    }

    public QName getWsdlPort() {
        return _wsdlPort;
    }

    public void setPortComponentName(String s) {
        _portComponentName = s;
    }

    public void setServiceEndpointInterface(String s) {
        _serviceEndpointInterface = s;
    }

    public void setServiceImplBean(ServiceImplBean s) {
        _serviceImplBean = s;
    }

    public void setWsdlPort(QName q) {
        _wsdlPort = q;
    }

    private void _addHandler(List list, Handler handler) {
        // The return value is discarded, so the call's only effect is that a null handler throws
        // NullPointerException here, before it reaches the list.
        handler.getHandlerName();
        list.add(handler);
    }

    public void addHandler(Handler handler) {
        _addHandler(_handlers, handler);
    }

    public int getHandlersCount() {
        return _handlers.size();
    }

    public Iterator getHandlers() {
        return _handlers.iterator();
    }

    /**
     * Returns the live list, so additions made through it bypass _addHandler.
     */
    public List getHandlersList() {
        return _handlers;
    }

    public void setHandlers(List l) {
        // Builds a fresh list and swaps it in only at the end, so a failure midway (a null or
        // non-Handler element) leaves the old handlers in place. The caller's list itself is never
        // stored.
        List list = new ArrayList();
        for (Iterator it = l.iterator(); it.hasNext();) {
            _addHandler(list, (Handler) it.next());
        }
        _handlers = list;
    }
}
