package jeus.webservices.descriptor.jeusdd.client;

import java.util.ArrayList;
import java.util.List;

import javax.xml.namespace.QName;

import jeus.xml.binding.jeusDD.NameValueType;
import jeus.xml.binding.jeusDD.PortInfoType;
import jeus.xml.binding.jeusDD.WebserviceSecurityType;

/**
 * A port-info of a service client: the service endpoint interface, its WSDL port and the
 * properties set on each stub of that port, with its WS-Security.
 */
public class PortInfo {

    private String serviceEndpointInterface;
    private QName wsdlPort;
    private List<NameValue> stubProperties = new ArrayList<NameValue>();
    private WebserviceSecurityType security;

    public PortInfo(PortInfoType portInfo) {
        serviceEndpointInterface = portInfo.getServiceEndpointInterface();
        wsdlPort = portInfo.getWsdlPort();
        for (NameValueType stubProperty : portInfo.getStubProperty()) {
            stubProperties.add(new NameValue(stubProperty));
        }
        security = portInfo.getSecurity();
    }

    public String getServiceEndpointInterface() {
        return serviceEndpointInterface;
    }

    public QName getWsdlPort() {
        return wsdlPort;
    }

    public List<NameValue> getStubProperties() {
        return stubProperties;
    }

    public WebserviceSecurityType getSecurity() {
        return security;
    }
}
