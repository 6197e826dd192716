package jeus.webservices.ext.providers;

import com.tmax.axis.AxisFault;
import com.tmax.axis.MessageContext;
import com.tmax.axis.handlers.soap.SOAPService;
import com.tmax.axis.providers.java.RPCProvider;

/**
 * The provider of the web endpoints ("java:JeusRPC"): Axis's RPC provider, which creates the
 * implementation class named by the service's "className" option and calls the operation the
 * tie described.
 */
public class JeusRpcProvider extends RPCProvider {

    /**
     * Axis asks for the description when it creates the service, with no message context, before
     * the tie adds its operations; the implementation's methods are joined to them on the first
     * request instead.
     */
    public void initServiceDesc(SOAPService service, MessageContext msgContext) throws AxisFault {
        if (msgContext != null) {
            super.initServiceDesc(service, msgContext);
        }
    }
}
