package jeus.webservices.jaxrpc.security;

import java.util.List;
import java.util.Map;

import com.tmax.axis.deployment.wsdd.WSDDHandler;

import jeus.webservices.ext.configuration.ClientWsddDeploymentGenerator;
import jeus.xml.binding.j2ee.FullyQualifiedClassType;
import jeus.xml.binding.j2ee.ParamValueType;
import jeus.xml.binding.j2ee.PortComponentHandlerType;
import jeus.xml.binding.jeusDD.SecurityType;

/**
 * Puts the WS-Security handlers that the server's webservices DD sets on a port into the handler
 * chain of its port component: the receiver of the request first, the sender of the response last,
 * each with the parameters of the DD's receiver or sender (as the Axis clients' handlers get them)
 * for WSS4J's server side.
 */
public class ServerSecurityGenerator {

    public static void configSecurityHandler(List<PortComponentHandlerType> handlers, SecurityType security) {
        if (security.getRequestReceiver() != null) {
            handlers.add(0, createHandler(RequestReceiver.class, "request-only",
                    ClientWsddDeploymentGenerator.createReceiveHandler(security.getRequestReceiver())));
        }
        if (security.getResponseSender() != null) {
            handlers.add(createHandler(ResponseSender.class, "response-only",
                    ClientWsddDeploymentGenerator.createSendHandler(security.getResponseSender())));
        }
    }

    private static PortComponentHandlerType createHandler(Class<?> handlerClass, String flow, WSDDHandler parameters) {
        PortComponentHandlerType handler = new PortComponentHandlerType();
        FullyQualifiedClassType className = new FullyQualifiedClassType();
        className.setValue(handlerClass.getName());
        handler.setHandlerClass(className);
        parameters.setParameter("deployment", "server");
        parameters.setParameter("flow", flow);
        for (Map.Entry<?, ?> parameter : ((Map<?, ?>) parameters.getParametersTable()).entrySet()) {
            ParamValueType param = new ParamValueType();
            param.setParamName(value((String) parameter.getKey()));
            param.setParamValue(value((String) parameter.getValue()));
            handler.getInitParam().add(param);
        }
        return handler;
    }

    private static jeus.xml.binding.j2ee.String value(String value) {
        jeus.xml.binding.j2ee.String string = new jeus.xml.binding.j2ee.String();
        string.setValue(value);
        return string;
    }
}
