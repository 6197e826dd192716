package jeus.webservices.ext.configuration;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.ConfigurationException;
import com.tmax.axis.deployment.wsdd.WSDDConstants;
import com.tmax.axis.deployment.wsdd.WSDDDeployment;
import com.tmax.axis.deployment.wsdd.WSDDGlobalConfiguration;
import com.tmax.axis.deployment.wsdd.WSDDTransport;
import com.tmax.axis.transport.http.HTTPSender;
import com.tmax.axis.transport.local.LocalSender;

import javax.xml.namespace.QName;

/**
 * The client engine configuration built for a context object (an endpoint tie or a service
 * reference): the "http" and "local" transports.
 */
public class ClientWsddEngineConfiguration extends AbstractWsddEngineConfiguration {

    public ClientWsddEngineConfiguration(Object context) {
        deployment = new WSDDDeployment();
        deployment.setGlobalConfiguration(new WSDDGlobalConfiguration());
        deployment.deployTransport(transport("http", HTTPSender.class));
        deployment.deployTransport(transport("local", LocalSender.class));
    }

    private static WSDDTransport transport(String name, Class sender) {
        WSDDTransport transport = new WSDDTransport();
        transport.setQName(new QName(name));
        transport.setPivotQName(new QName(WSDDConstants.URI_WSDD_JAVA, sender.getName()));
        return transport;
    }

    public void configureEngine(AxisEngine engine) throws ConfigurationException {
        deployment.configureEngine(engine);
        engine.refreshGlobalOptions();
    }

    public void writeEngineConfig(AxisEngine engine) throws ConfigurationException {
    }
}
