package jeus.webservices.jaxws.wsee12;

import javax.xml.namespace.QName;

/**
 * The service name and address of a deployed port component.
 */
public class PortComponentInfo {

	private final QName serviceName;
	private final String address;

	public PortComponentInfo(QName serviceName, String address) {
		this.serviceName = serviceName;
		this.address = address;
	}

	public QName getServiceName() {
		return serviceName;
	}

	public String getAddress() {
		return address;
	}
}
