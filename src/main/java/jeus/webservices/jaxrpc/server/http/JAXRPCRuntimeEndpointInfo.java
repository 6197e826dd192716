package jeus.webservices.jaxrpc.server.http;

import com.sun.xml.rpc.server.http.RuntimeEndpointInfo;

import jeus.ejb.container3.SessionContainer;

/**
 * The RI's runtime information of an endpoint, with the session container of the bean that
 * implements it when the endpoint is an EJB.
 */
public class JAXRPCRuntimeEndpointInfo extends RuntimeEndpointInfo {

    private SessionContainer sessionContainer;

    public SessionContainer getSessionContainer() {
        return sessionContainer;
    }

    public void setSessionContainer(SessionContainer sessionContainer) {
        this.sessionContainer = sessionContainer;
    }
}
