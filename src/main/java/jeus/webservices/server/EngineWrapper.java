package jeus.webservices.server;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.MessageContext;

/**
 * Runs a request's message context through a tie's engine; the servlet or the EJB endpoint
 * wrapper that received the request decides how.
 */
public interface EngineWrapper {

	void invoke(AxisEngine engine, EndpointTie tie, MessageContext msgContext) throws Exception;
}
