package jeus.webservices.ext.configuration;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.ConfigurationException;
import com.tmax.axis.deployment.wsdd.WSDDDeployment;
import com.tmax.axis.deployment.wsdd.WSDDGlobalConfiguration;
import com.tmax.axis.deployment.wsdd.WSDDService;
import com.tmax.axis.deployment.wsdd.WSDDTransport;
import com.tmax.axis.handlers.soap.SOAPService;
import com.tmax.axis.transport.local.LocalSender;

import javax.xml.namespace.QName;

import jeus.webservices.ext.transport.http.HttpURLConnectionSender;
import jeus.webservices.naming.ServiceReference;

/**
 * The client engine configuration: for a service reference, the deployment that
 * ClientWsddDeploymentGenerator makes from its client DD; for anything else, the "http" and
 * "local" transports only.
 */
public class ClientWsddEngineConfiguration extends AbstractWsddEngineConfiguration {

    public ClientWsddEngineConfiguration(Object context) {
        if (context instanceof ServiceReference) {
            deployment = new ClientWsddDeploymentGenerator((ServiceReference) context).makeNewDeployment();
        } else {
            deployment = new WSDDDeployment();
            deployment.setGlobalConfiguration(new WSDDGlobalConfiguration());
            deployment.deployTransport(makeTransport("http", HttpURLConnectionSender.class));
            deployment.deployTransport(makeTransport("local", LocalSender.class));
        }
    }

    private static WSDDTransport makeTransport(String name, Class<?> pivot) {
        WSDDTransport transport = new WSDDTransport();
        transport.setName(name);
        transport.setPivotQName(new QName("http://xml.apache.org/axis/wsdd/providers/java", pivot.getName()));
        return transport;
    }

    public void configureEngine(AxisEngine engine) throws ConfigurationException {
        deployment.configureEngine(engine);
        engine.refreshGlobalOptions();
    }

    public void writeEngineConfig(AxisEngine engine) throws ConfigurationException {
    }

    /**
     * A call names the service of its port by the port's local name alone, while the services
     * are deployed under the full port QNames: a service of that local name answers it. The call
     * takes the service's use as its encoding, that is the type mapping that reads the answer (and a
     * declared fault): the use of the port's WSDL binding, as the stub's types.
     */
    public SOAPService getService(QName qname) throws ConfigurationException {
        SOAPService service = deployment.getService(qname);
        WSDDService wsddService = deployment.getWSDDService(qname);
        WSDDService[] services = deployment.getServices();
        for (int i = 0; service == null && i < services.length; i++) {
            if (services[i].getQName().getLocalPart().equals(qname.getLocalPart())) {
                service = deployment.getService(services[i].getQName());
                wsddService = services[i];
            }
        }
        if (service != null) {
            service.setUse(wsddService.getUse());
        }
        return service;
    }
}
