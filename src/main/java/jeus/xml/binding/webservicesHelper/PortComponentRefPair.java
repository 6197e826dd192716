package jeus.xml.binding.webservicesHelper;

import jeus.xml.binding.j2ee.PortComponentRefType;
import jeus.xml.binding.jeusDD.PortInfoType;

/**
 * A port-component-ref of a service-ref and the server's port-info for the same service
 * endpoint interface.
 */
public class PortComponentRefPair {

	private final PortComponentRefType stdDD;
	private final PortInfoType extDD;

	public PortComponentRefPair(PortComponentRefType stdDD, PortInfoType extDD) {
		this.stdDD = stdDD;
		this.extDD = extDD;
	}

	public PortComponentRefType getStdDD() {
		return stdDD;
	}

	public PortInfoType getExtDD() {
		return extDD;
	}
}
