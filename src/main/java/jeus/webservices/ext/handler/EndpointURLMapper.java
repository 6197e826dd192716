package jeus.webservices.ext.handler;

import com.tmax.axis.AxisFault;
import com.tmax.axis.MessageContext;
import com.tmax.axis.handlers.BasicHandler;

import jeus.webservices.ext.configuration.ServerWsddEngineConfiguration;

/**
 * Chooses the target service from the transport "path" property, but only when no earlier handler
 * has already set a service.
 */
public class EndpointURLMapper extends BasicHandler {

    public EndpointURLMapper() {
        super();
    }

    @Override
    public void invoke(MessageContext msgContext) throws AxisFault {
        // If the service's not already set, then try to use the transport
        // to determine our target service
        if (msgContext.getService() == null) {

            String path = getTransportEndpointURL(msgContext);

            // Ignore a missing path or one of a single character
            if (path != null && path.length() > 1) {
                // The engine configuration must be a ServerWsddEngineConfiguration, or this cast
                // throws ClassCastException.
                ServerWsddEngineConfiguration config =
                        (ServerWsddEngineConfiguration) msgContext.getAxisEngine().getConfig();
                
                String serviceName = config.getServiceNameByEndpointURL(path);
                // The namespace is always empty, so the name returned by the configuration alone
                // identifies the service.
                msgContext.setTargetService(serviceName);
            }
        }
    }

    @Override
    public void generateWSDL(MessageContext msgContext) throws AxisFault {
        // WSDL requests go through the same lookup, so the service is chosen before WSDL is
        // generated.
        invoke(msgContext);
    }

    /**
     * Method getTransportEndpointURL
     *
     * @param msgContext
     * @return The "path" property of the message context
     */
    private String getTransportEndpointURL(MessageContext msgContext) {
        return (String) msgContext.getProperty("path");
    }
}
