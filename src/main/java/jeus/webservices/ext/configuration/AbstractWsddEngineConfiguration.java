/*
 * Answers the engine-configuration lookups (handlers, services, transports, type mappings, global
 * request and response chains, options, deployed services and roles) by forwarding each one to a
 * single WSDDDeployment held in a protected field. Subclasses decide how the engine is configured
 * and how its configuration is written. They must set the deployment before any lookup, because
 * every forwarding method dereferences it directly.
 */
package jeus.webservices.ext.configuration;

import com.tmax.axis.AxisEngine;
import com.tmax.axis.ConfigurationException;
import com.tmax.axis.Handler;
import com.tmax.axis.WSDDEngineConfiguration;
import com.tmax.axis.deployment.wsdd.WSDDDeployment;
import com.tmax.axis.encoding.TypeMappingRegistry;
import com.tmax.axis.handlers.soap.SOAPService;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Abstract class for managing AxisEngine configuration backed by a
 * WSDDDeployment.
 *
 */
public abstract class AbstractWsddEngineConfiguration implements WSDDEngineConfiguration {

    /**
     * This class never assigns the field, so a subclass must. getDeployment returns this same
     * instance, not a copy.
     */
    protected WSDDDeployment deployment;

    public abstract void configureEngine(AxisEngine engine) throws ConfigurationException;

    public abstract void writeEngineConfig(AxisEngine engine) throws ConfigurationException;

    public Handler getHandler(QName qname) throws ConfigurationException {
        return deployment.getHandler(qname);
    }

    public SOAPService getService(QName qname) throws ConfigurationException {
        return deployment.getService(qname);
    }

    /**
     * Looks up a service by namespace URI rather than by QName; WSDDDeployment decides how a match
     * is chosen.
     */
    public SOAPService getServiceByNamespaceURI(String namespace) throws ConfigurationException {
        return deployment.getServiceByNamespaceURI(namespace);
    }

    public Handler getTransport(QName qname) throws ConfigurationException {
        return deployment.getTransport(qname);
    }

    public TypeMappingRegistry getTypeMappingRegistry() throws ConfigurationException {
        return deployment.getTypeMappingRegistry();
    }

    public Handler getGlobalRequest() throws ConfigurationException {
        return deployment.getGlobalRequest();
    }

    public Handler getGlobalResponse() throws ConfigurationException {
        return deployment.getGlobalResponse();
    }


    public Hashtable getGlobalOptions() throws ConfigurationException {
        return deployment.getGlobalOptions();
    }

    public Iterator getDeployedServices() throws ConfigurationException {
        return deployment.getDeployedServices();
    }

    public WSDDDeployment getDeployment() {
        return deployment;
    }

    public List getRoles() {
        return deployment.getRoles();
    }

}
