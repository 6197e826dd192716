/*
 * Holds one handler entry of a client service reference. Its name and class are plain strings, and
 * it has four lists (init params, SOAP headers, SOAP roles, port names) that start empty and that
 * the setters replace wholesale. The getters hand back the live lists, so callers can add to them
 * directly.
 */
package jeus.webservices.descriptor.j2ee.client;

import java.util.ArrayList;

import jeus.servlet.deployment.descriptor.Descriptor;

public class Handler extends Descriptor {

    private String handlerName;
    private String handlerClass;
    private ArrayList initParams = new ArrayList();
    private ArrayList soapHeaders = new ArrayList();
    private ArrayList soapRoles = new ArrayList();
    private ArrayList portNames = new ArrayList();

    public String getHandlerClass() {
        return handlerClass;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerClass(String name) {
        handlerClass = name;
    }

    public void setHandlerName(String name) {
        handlerName = name;
    }

    public ArrayList getInitParams() {
        return initParams;
    }

    public ArrayList getSoapHeaders() {
        return soapHeaders;
    }

    public ArrayList getSoapRoles() {
        return soapRoles;
    }

    public void setInitParams(ArrayList list) {
        initParams = list;
    }

    public void setSoapHeaders(ArrayList list) {
        soapHeaders = list;
    }

    public void setSoapRoles(ArrayList list) {
        soapRoles = list;
    }

    public ArrayList getPortNames() {
        return portNames;
    }

    public void setPortNames(ArrayList list) {
        portNames = list;
    }

    /**
     * Prints only the name and class, one line each, and leaves out all four lists; a null field
     * shows as the text null.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("handlerName = " + handlerName + "\n");
        buf.append("handlerClass = " + handlerClass + "\n");

        return buf.toString();

    }
}
