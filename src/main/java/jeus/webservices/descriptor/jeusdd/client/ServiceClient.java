/*
 * Holds one service-client of the server DD as a list of PortInfo, one per port-info in DD order,
 * built in the constructor; the getter hands out that same list.
 */
package jeus.webservices.descriptor.jeusdd.client;

import java.util.ArrayList;
import java.util.List;

import jeus.xml.binding.jeusDD.PortInfoType;
import jeus.xml.binding.jeusDD.ServiceClientType;

/**
 * The server's client settings of one service reference: its port-infos.
 */
public class ServiceClient {

    private List<PortInfo> portInfoList = new ArrayList<PortInfo>();

    public ServiceClient(ServiceClientType serviceClient) {
        for (PortInfoType portInfo : serviceClient.getPortInfo()) {
            portInfoList.add(new PortInfo(portInfo));
        }
    }

    public List<PortInfo> getPortInfoList() {
        return portInfoList;
    }
}
