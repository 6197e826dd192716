/*
 * Builds, in memory, the Axis deployment for one endpoint tie and hands it to the engine when
 * asked. The constructor does all the work: it sets up a global configuration, an "http" transport
 * whose request flow holds the URL mapper, and one service whose provider, implementation class
 * and handler chain come from either the session bean's metadata or the web module's servlet
 * context. The static block must have registered the two JEUS provider names before any such
 * service is deployed, which class loading guarantees. Afterwards the tie is read only by
 * getServiceNameByEndpointURL and by the class loading of handler classes.
 */
package jeus.webservices.ext.configuration;

import com.sun.xml.rpc.processor.config.HandlerChainInfo;
import com.tmax.axis.AxisEngine;
import com.tmax.axis.AxisFault;
import com.tmax.axis.ConfigurationException;
import com.tmax.axis.EngineConfiguration;
import com.tmax.axis.Handler;
import com.tmax.axis.Message;
import com.tmax.axis.MessageContext;
import com.tmax.axis.deployment.wsdd.WSDDConstants;
import com.tmax.axis.deployment.wsdd.WSDDDeployment;
import com.tmax.axis.deployment.wsdd.WSDDGlobalConfiguration;
import com.tmax.axis.deployment.wsdd.WSDDHandler;
import com.tmax.axis.deployment.wsdd.WSDDJAXRPCHandlerInfoChain;
import com.tmax.axis.deployment.wsdd.WSDDProvider;
import com.tmax.axis.deployment.wsdd.WSDDRequestFlow;
import com.tmax.axis.deployment.wsdd.WSDDService;
import com.tmax.axis.deployment.wsdd.WSDDTransport;
import com.tmax.axis.handlers.HandlerChainImpl;
import com.tmax.axis.handlers.HandlerInfoChainFactory;
import com.tmax.axis.utils.ClassUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.xml.namespace.QName;
import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.handler.HandlerChain;
import javax.xml.rpc.handler.HandlerInfo;
import javax.xml.rpc.soap.SOAPFaultException;

import jeus.ejb.metadata.SessionBeanInfo;
import jeus.servlet.engine.Context;
import jeus.webservices.deploy.service.WsdlPublisher;
import jeus.webservices.ext.handler.EndpointURLMapper;
import jeus.webservices.ext.providers.JeusEjbProvider;
import jeus.webservices.ext.providers.JeusRpcProvider;
import jeus.webservices.jaxrpc.tools.wscompile.CompileTool;
import jeus.webservices.server.EjbEndpointTie;
import jeus.webservices.server.EndpointTie;
import jeus.webservices.server.WebEndpointTie;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * The server engine configuration of one endpoint tie: the "http" transport, whose request flow
 * maps the endpoint URL to the service with EndpointURLMapper, and the tie's service on the JEUS
 * provider (for a session bean, the EJB provider, which calls the bean through its container).
 */
public class ServerWsddEngineConfiguration extends AbstractWsddEngineConfiguration {

    /**
     * Both names live in the WSDD java namespace, so services refer to them the same way they
     * refer to the built-in java providers.
     */
    public static final QName JEUS_RPC_PROVIDER = new QName(WSDDConstants.URI_WSDD_JAVA, "JeusRPC");
    public static final QName JEUS_EJB_PROVIDER = new QName(WSDDConstants.URI_WSDD_JAVA, "JeusEJB");

    static {
        // Runs once per class load and registers both factories before any constructor can deploy
        // a service naming them; every newProviderInstance call creates a new provider object.
        WSDDProvider.registerProvider(JEUS_RPC_PROVIDER, new WSDDProvider() {
            public Handler newProviderInstance(WSDDService service, EngineConfiguration registry) {
                return new JeusRpcProvider();
            }

            public String getName() {
                return "JeusRPC";
            }
        });
        WSDDProvider.registerProvider(JEUS_EJB_PROVIDER, new WSDDProvider() {
            public Handler newProviderInstance(WSDDService service, EngineConfiguration registry) {
                return new JeusEjbProvider();
            }

            public String getName() {
                return "JeusEJB";
            }
        });
    }

    /**
     * Any object other than an EndpointTie fails the cast in the constructor with a
     * ClassCastException.
     */
    private final EndpointTie tie;

    /**
     * Built while the tie initialises, before its URL is set.
     */
    public ServerWsddEngineConfiguration(Object tie) {
        this.tie = (EndpointTie) tie;
        // The deployment field is inherited; it is filled here and later applied by
        // configureEngine.
        deployment = new WSDDDeployment();
        deployment.setGlobalConfiguration(new WSDDGlobalConfiguration());

        WSDDTransport transport = new WSDDTransport();
        transport.setQName(new QName("http"));
        WSDDRequestFlow requestFlow = new WSDDRequestFlow();
        WSDDHandler mapper = new WSDDHandler();
        // The handler type is the mapper's class name in the java namespace, so the deployment
        // creates the handler from that class.
        mapper.setType(new QName(WSDDConstants.URI_WSDD_JAVA, EndpointURLMapper.class.getName()));
        requestFlow.addHandler(mapper);
        transport.setRequestFlow(requestFlow);
        deployment.deployTransport(transport);

        WSDDService service = new WSDDService();
        // The empty namespace and the tie's service name give the same name that
        // getServiceNameByEndpointURL returns for the tie's URL.
        service.setQName(new QName("", this.tie.getServiceName()));
        // "*" exposes every public method of the implementation class as an operation.
        service.setParameter("allowedMethods", "*");
        // The EJB branch returns early; any other tie reaches the WebEndpointTie cast below.
        if (tie instanceof EjbEndpointTie) {
            // the bean, called through its container, and its service endpoint interface
            SessionBeanInfo beanInfo = (SessionBeanInfo) ((EjbEndpointTie) tie).getBeanInfo();
            service.setProviderQName(JEUS_EJB_PROVIDER);
            service.setParameter("className", beanInfo.getBeanClass().getName());
            service.setParameter(JeusEjbProvider.OPTION_INTERFACENAME, beanInfo.getServiceEndpointClassName());
            WebservicesPair pair = beanInfo.getWebservicesPair();
            setHandlerInfoChain(service, pair.getPortComponent(this.tie.getServiceName()));
            deployment.deployService(service);
            return;
        }
        service.setProviderQName(JEUS_RPC_PROVIDER);
        ServletContext servletContext = ((WebEndpointTie) tie).getServletContext();
        // Both servlet context attributes must be set before the tie builds this configuration, or
        // the lookups below end in a NullPointerException.
        WebservicesPair pair = (WebservicesPair) servletContext.getAttribute("jeus.ws.pair");
        PortComponentType portComponent = pair.getPortComponent(this.tie.getServiceName());
        Map seiMap = (Map) servletContext.getAttribute("jeus.webservices.jaxrpc.axis.serviceEndpointInterfaceMap");
        // The implementation class is looked up by the servlet-link of the port component's
        // service implementation bean.
        service.setParameter("className", (String) seiMap.get(portComponent.getServiceImplBean().getServletLink().getValue()));
        // When more than one description holds the port component, the last one's published WSDL
        // file is the one kept.
        for (WebserviceDescriptionType description : pair.getStdDD().getWebserviceDescription()) {
            if (description.getPortComponent().contains(portComponent)) {
                File generationDirectory = ((Context) servletContext).getWebModuleDeployer().getGenerationDirectory();
                service.getServiceDesc().setWSDLFile(WsdlPublisher.getPublishedWsdlFile(generationDirectory, description.getWsdlFile().getValue()).getPath());
            }
        }
        setHandlerInfoChain(service, portComponent);
        deployment.deployService(service);
    }

    /**
     * The port component's JAX-RPC handlers, read as for the JAX-RPC mode, which the service runs
     * around its provider. SOAPService only hands a SOAPFaultException of a handler's handleRequest
     * to the handlers' handleFault, so the chain makes it the response first.
     */
    private void setHandlerInfoChain(WSDDService service, PortComponentType portComponent) {
        // With no handlers declared, the service gets no handler chain at all.
        if (portComponent.getHandler().isEmpty()) {
            return;
        }
        HandlerChainInfo chainInfo = CompileTool.createHandlerChainInfo(portComponent);
        List<HandlerInfo> handlerInfos = new ArrayList<HandlerInfo>();
        try {
            for (Object handler : chainInfo.getHandlersList()) {
                com.sun.xml.rpc.processor.config.HandlerInfo info = (com.sun.xml.rpc.processor.config.HandlerInfo) handler;
                // Handler classes are loaded and initialised with the tie's class loader, which is
                // the one that can see the module's classes.
                handlerInfos.add(new HandlerInfo(ClassUtils.forName(info.getHandlerClassName(), true, tie.getClass().getClassLoader()),
                        info.getProperties(), (QName[]) info.getHeaderNames().toArray(new QName[0])));
            }
        } catch (ClassNotFoundException e) {
            // A missing handler class aborts the whole configuration through this unchecked
            // exception.
            throw new JAXRPCException(e);
        }
        HandlerInfoChainFactory factory = new HandlerInfoChainFactory(handlerInfos) {
            public HandlerChain createHandlerChain() {
                HandlerChain chain = new HandlerChainImpl(handlerInfos) {
                    public boolean handleRequest(javax.xml.rpc.handler.MessageContext context) {
                        try {
                            return super.handleRequest(context);
                        } catch (SOAPFaultException e) {
                            ((MessageContext) context).setResponseMessage(new Message(AxisFault.makeFault(e)));
                            throw e;
                        }
                    }
                };
                chain.setRoles(getRoles());
                return chain;
            }
        };
        factory.setRoles((String[]) chainInfo.getRoles().toArray(new String[0]));
        WSDDJAXRPCHandlerInfoChain handlerInfoChain = new WSDDJAXRPCHandlerInfoChain();
        handlerInfoChain.setHandlerChainFactory(factory);
        service.setHandlerInfoChain(handlerInfoChain);
    }

    /**
     * The name of the tie's service when the URL is the tie's, else null.
     */
    public String getServiceNameByEndpointURL(String url) {
        // Before the tie's URL is set, getUrl() returns null and equals gives false, so every URL
        // maps to null.
        return url.equals(tie.getUrl()) ? tie.getServiceName() : null;
    }

    public void configureEngine(AxisEngine engine) throws ConfigurationException {
        deployment.configureEngine(engine);
        // Refreshing applies the options of the global configuration that was just deployed into
        // the engine.
        engine.refreshGlobalOptions();
    }

    /**
     * The configuration is built from the descriptors on each start; nothing is written.
     */
    public void writeEngineConfig(AxisEngine engine) throws ConfigurationException {
    }
}
