package jeus.webservices.ext.providers;

import com.tmax.axis.AxisFault;
import com.tmax.axis.MessageContext;
import com.tmax.axis.description.OperationDesc;
import com.tmax.axis.description.ServiceDesc;
import com.tmax.axis.handlers.soap.SOAPService;
import com.tmax.axis.providers.java.RPCProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The provider of the web endpoints ("java:JeusRPC"): Axis's RPC provider, which creates the
 * implementation class named by the service's "className" option and calls the operation the
 * tie described; the operations of a service are also looked up by SOAPAction.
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

    /**
     * The operations of the message's service whose SOAPAction is the given one; null when the
     * SOAPAction is empty or names none.
     */
    protected OperationDesc[] getPossibleOperationsBySoapActionURI(MessageContext msgContext, String soapAction) throws AxisFault {
        SOAPService service = msgContext.getService();
        if (soapAction == null || soapAction.length() == 0 || service == null) {
            return null;
        }
        ServiceDesc serviceDesc = service.getInitializedServiceDesc(msgContext);
        List<OperationDesc> operations = new ArrayList<OperationDesc>();
        for (Iterator i = serviceDesc.getOperations().iterator(); i.hasNext();) {
            OperationDesc operation = (OperationDesc) i.next();
            if (soapAction.equals(operation.getSoapAction())) {
                // looked up by name, so that it is bound to its method of the service class
                operations.add(serviceDesc.getOperationByName(operation.getName()));
            }
        }
        return operations.isEmpty() ? null : operations.toArray(new OperationDesc[operations.size()]);
    }
}
