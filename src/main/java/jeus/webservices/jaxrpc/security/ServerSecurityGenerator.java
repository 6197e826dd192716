package jeus.webservices.jaxrpc.security;

import java.util.List;

import jeus.xml.binding.j2ee.FullyQualifiedClassType;
import jeus.xml.binding.j2ee.ParamValueType;
import jeus.xml.binding.j2ee.PortComponentHandlerType;
import jeus.xml.binding.jeusDD.SecurityType;

/**
 * Puts the WS-Security handlers that the server's webservices DD sets on a port into the handler
 * chain of its port component: the receiver of the request first, the sender of the response last,
 * each with the DD's action list.
 */
public class ServerSecurityGenerator {

    private static final String WS_SECURITY_RECEIVER = "com.tmax.ws.axis.security.WSDoAllReceiver";
    private static final String WS_SECURITY_SENDER = "com.tmax.ws.axis.security.WSDoAllSender";

    public static void configSecurityHandler(List<PortComponentHandlerType> handlers, SecurityType security) {
        if (security.getRequestReceiver() != null) {
            handlers.add(0, createHandler(WS_SECURITY_RECEIVER, security.getRequestReceiver().getActionList()));
        }
        if (security.getResponseSender() != null) {
            handlers.add(createHandler(WS_SECURITY_SENDER, security.getResponseSender().getActionList()));
        }
    }

    private static PortComponentHandlerType createHandler(String handlerClass, String actionList) {
        PortComponentHandlerType handler = new PortComponentHandlerType();
        FullyQualifiedClassType className = new FullyQualifiedClassType();
        className.setValue(handlerClass);
        handler.setHandlerClass(className);
        ParamValueType action = new ParamValueType();
        action.setParamName(value("action"));
        action.setParamValue(value(actionList));
        handler.getInitParam().add(action);
        return handler;
    }

    private static jeus.xml.binding.j2ee.String value(String value) {
        jeus.xml.binding.j2ee.String string = new jeus.xml.binding.j2ee.String();
        string.setValue(value);
        return string;
    }
}
