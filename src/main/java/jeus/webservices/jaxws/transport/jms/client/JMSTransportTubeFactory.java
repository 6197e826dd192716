package jeus.webservices.jaxws.transport.jms.client;

import com.sun.xml.ws.api.pipe.ClientTubeAssemblerContext;
import com.sun.xml.ws.api.pipe.Tube;
import com.sun.xml.ws.api.pipe.TransportTubeFactory;

/**
 * Gives a client whose endpoint address has the jms scheme the JMS transport tube.
 */
public class JMSTransportTubeFactory extends TransportTubeFactory {

	@Override
	public Tube doCreate(ClientTubeAssemblerContext context) {
		return "jms".equalsIgnoreCase(context.getAddress().getURI().getScheme()) ? new JMSTransportTube(context.getCodec(), context.getBinding()) : null;
	}
}
