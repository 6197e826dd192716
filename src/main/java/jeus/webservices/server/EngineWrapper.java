package jeus.webservices.server;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.MessageContext;

/**
 * Runs a request's message context through the engine of an endpoint tie.
 */
public interface EngineWrapper {

	void invoke(AxisEngine engine, EndpointTie tie, MessageContext msgContext) throws Exception;
}
