/*
 * Wraps a JAX-WS service that a Provider builds and forwards nearly every Service call to it,
 * adding two things. During construction a new ClientContainer sits in WSService's per-thread init
 * params only while the provider creates the wrapped service, and both that entry and the
 * container's ThreadLocal are cleared afterwards. After each port or dispatch is created, the
 * deployment descriptors held in a ServiceRefPair are applied to it: MTOM comes from the standard
 * descriptor and stub properties from the JEUS descriptor. Dispatches also hand their request
 * context to the ClientContainer.
 */
package jeus.webservices.jaxws.spi;

import com.sun.xml.ws.api.WSService;
import com.sun.xml.ws.api.addressing.WSEndpointReference;
import com.sun.xml.ws.api.server.Container;

import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.xml.bind.JAXBContext;
import javax.xml.namespace.QName;
import javax.xml.ws.Binding;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Dispatch;
import javax.xml.ws.EndpointReference;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.soap.SOAPBinding;
import javax.xml.ws.spi.Provider;

import jeus.webservices.jaxws.client.ClientContainer;
import jeus.webservices.ws4ee12.descriptor.ServiceRefDescUtil;
import jeus.webservices.ws4ee12.descriptor.ServiceRefPair;
import jeus.xml.binding.j2ee.PortComponentRefType;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.j2ee.TrueFalseType;
import jeus.xml.binding.jeusDD.NameValueType;
import jeus.xml.binding.jeusDD.PortInfoType;
import jeus.xml.binding.jeusDD.ServiceClientType;

/**
 * A delegate of {@link WSService}
 * The main purpose of this class is to set {@link ClientContainer} to {@link WSService}.
 * The container can be obtained by calling getContainer() method of an instance of this class.
 *
 */
public class WSServiceDelegate extends WSService
{
    /**
     * Target of every forwarded call and the source of getContainer(). It reads as null inside
     * removeInitParams when the provider threw before the assignment.
     */
    private final WSService delegate;
    /**
     * Descriptor pair captured once per instance; when it is null, configureBindingProvider leaves
     * ports and dispatches untouched.
     */
    private ServiceRefPair serviceRefPair;

    /**
     * Create delegate.
     *
     * @param provider    provider creating the actual service delegate
     * @param wsdlUrl     wsdl location
     * @param serviceName name of service name
     * @param serviceClz  service class
     * @param webServiceFeatures  list of features
     */
    public WSServiceDelegate(Provider provider, URL wsdlUrl, QName serviceName, Class<? extends  Service> serviceClz,
        WebServiceFeature... webServiceFeatures)
    {
        // The finally block clears the thread-local params even when the provider throws, so a
        // later service creation on the same thread never finds this instance's container.
        try
        {
            // Temporarily set InitParams to
            // JAXWS-specific thread local stored in WSService class.
            setInitParams();
            // The cast requires the provider to return a WSService; any other Service type fails
            // here with ClassCastException.
            delegate =
                (WSService)provider.createServiceDelegate(wsdlUrl, serviceName, serviceClz, webServiceFeatures);
        }
        finally
        {
            // On success the delegate is assigned by now, so removeInitParams also clears the
            // container's ThreadLocal SPI.
            removeInitParams();
        }
        // Fetched only after the provider returns; a null result turns off all descriptor-driven
        // configuration for this service.
        this.serviceRefPair = ServiceRefDescUtil.getReference();
    }

    /**
     * Puts a new ClientContainer into this thread's init params, reusing params already set or
     * else storing new ones.
     */
    private void setInitParams()
    {
        InitParams initParams = INIT_PARAMS.get();
        if (initParams == null)
        {
            initParams = new InitParams();
            INIT_PARAMS.set(initParams);
        }

        // The container is replaced even when InitParams already existed, so each
        // WSServiceDelegate gets its own ClientContainer.
        initParams.setContainer(new ClientContainer());
    }

    private void removeInitParams()
    {
        // The delegate is null when the provider failed, and then there is no container to clear.
        Container container = delegate != null ? getContainer() : null;
        if (container != null)
        {
            // Removes this thread's value from the ThreadLocal that the container exposes as an
            // SPI.
            container.getSPI(ThreadLocal.class).remove();
        }

        // The whole entry is removed, including InitParams that existed before setInitParams
        // reused them.
        INIT_PARAMS.remove();
    }

    @Override
    public void addPort(QName portName, String bindingId, String endpointAddress)
    {
        delegate.addPort(portName, bindingId, endpointAddress);
    }

    /**
     * Each createDispatch overload forwards unchanged and then passes the dispatch and its type to
     * dispatchCreated, so descriptor settings apply whichever overload is used.
     */
    @Override
    public <T> Dispatch<T> createDispatch(QName portName, Class<T> aClass, Service.Mode mode)
    {
        Dispatch<T> dispatch = delegate.createDispatch(portName, aClass, mode);
        this.dispatchCreated(dispatch, aClass);
        return dispatch;
    }

    @Override
    public Dispatch<Object> createDispatch(QName portName, JAXBContext jaxbContext, Service.Mode mode)
    {
        Dispatch<Object> dispatch = delegate.createDispatch(portName, jaxbContext, mode);
        // JAXBContext overloads pass Object.class, so the descriptors are searched for the SEI
        // name "java.lang.Object"; an entry matches only if it names that class.
        this.dispatchCreated(dispatch, Object.class);
        return dispatch;
    }

    @Override
    public <T> Dispatch<T> createDispatch(QName portName, Class<T> aClass, Service.Mode mode,
        WebServiceFeature... webServiceFeatures)
    {
        Dispatch<T> dispatch = delegate.createDispatch(portName, aClass, mode, webServiceFeatures);
        this.dispatchCreated(dispatch, aClass);
        return dispatch;
    }

    @Override
    public <T> Dispatch<T> createDispatch(QName portName, WSEndpointReference wsepr, Class<T> aClass,
        Service.Mode mode, WebServiceFeature... webServiceFeatures)
    {
        Dispatch<T> dispatch = delegate.createDispatch(portName, wsepr, aClass, mode, webServiceFeatures);
        this.dispatchCreated(dispatch, aClass);
        return dispatch;
    }

    @Override
    public <T> Dispatch<T> createDispatch(EndpointReference endpointReference, Class<T> aClass, Service.Mode mode,
        WebServiceFeature... webServiceFeatures)
    {
        Dispatch<T> dispatch = delegate.createDispatch(endpointReference, aClass, mode, webServiceFeatures);
        this.dispatchCreated(dispatch, aClass);
        return dispatch;
    }

    @Override
    public Dispatch<Object> createDispatch(QName portName, JAXBContext jaxbContext, Service.Mode mode,
        WebServiceFeature... webServiceFeatures)
    {
        Dispatch<Object> dispatch = delegate.createDispatch(portName, jaxbContext, mode, webServiceFeatures);
        this.dispatchCreated(dispatch, Object.class);
        return dispatch;
    }

    @Override
    public Dispatch<Object> createDispatch(QName portName, WSEndpointReference wsepr, JAXBContext jaxbContext,
        Service.Mode mode, WebServiceFeature... webServiceFeatures)
    {
        Dispatch<Object> dispatch = delegate.createDispatch(portName, wsepr, jaxbContext, mode, webServiceFeatures);
        this.dispatchCreated(dispatch, Object.class);
        return dispatch;
    }

    @Override
    public Dispatch<Object> createDispatch(EndpointReference endpointReference, JAXBContext jaxbContext,
        Service.Mode mode, WebServiceFeature... webServiceFeatures)
    {
        Dispatch<Object> dispatch = delegate.createDispatch(endpointReference, jaxbContext, mode, webServiceFeatures);
        this.dispatchCreated(dispatch, Object.class);
        return dispatch;
    }

    /**
     * Executor and handler resolver are stored on the wrapped service; this class keeps no copy.
     */
    @Override
    public Executor getExecutor()
    {
        return delegate.getExecutor();
    }

    @Override
    public HandlerResolver getHandlerResolver()
    {
        return delegate.getHandlerResolver();
    }

    /**
     * Each getPort overload forwards and then configures the returned proxy using the SEI's fully
     * qualified name, e.g. pkg.Hello gives "pkg.Hello".
     */
    @Override
    public <T> T getPort(Class<T> serviceEndpointInterface)
    {
        T t = delegate.getPort(serviceEndpointInterface);
        this.portCreated(t, serviceEndpointInterface);
        return t;
    }

    @Override
    public <T> T getPort(QName portName, Class<T> serviceEndpointInterface)
    {
        T t = delegate.getPort(portName, serviceEndpointInterface);
        this.portCreated(t, serviceEndpointInterface);
        return t;
    }

    @Override
    public <T> T getPort(Class<T> serviceEndpointInterface, WebServiceFeature... webServiceFeatures)
    {
        T t = delegate.getPort(serviceEndpointInterface, webServiceFeatures);
        this.portCreated(t, serviceEndpointInterface);
        return t;
    }

    @Override
    public <T> T getPort(WSEndpointReference epr, Class<T> serviceEndpointInterface,
        WebServiceFeature... webServiceFeatures)
    {
        T t = delegate.getPort(epr, serviceEndpointInterface, webServiceFeatures);
        this.portCreated(t, serviceEndpointInterface);
        return t;
    }

    @Override
    public <T> T getPort(QName portName, Class<T> serviceEndpointInterface, WebServiceFeature... webServiceFeatures)
    {
        T t = delegate.getPort(portName, serviceEndpointInterface, webServiceFeatures);
        this.portCreated(t, serviceEndpointInterface);
        return t;
    }

    @Override
    public <T> T getPort(EndpointReference endpointReference, Class<T> serviceEndpointInterface,
        WebServiceFeature... webServiceFeatures)
    {
        T t = delegate.getPort(endpointReference, serviceEndpointInterface, webServiceFeatures);
        this.portCreated(t, serviceEndpointInterface);
        return t;
    }

    /**
     * Port listing, service name and WSDL location all come straight from the wrapped service.
     */
    @Override
    public Iterator<QName> getPorts()
    {
        return delegate.getPorts();
    }

    @Override
    public QName getServiceName()
    {
        return delegate.getServiceName();
    }

    @Override
    public URL getWSDLDocumentLocation()
    {
        return delegate.getWSDLDocumentLocation();
    }

    @Override
    public void setExecutor(Executor executor)
    {
        delegate.setExecutor(executor);
    }

    @Override
    public void setHandlerResolver(HandlerResolver handlerResolver)
    {
        delegate.setHandlerResolver(handlerResolver);
    }

    /**
     * Configuration runs before the hand-off, so the request context given to the container
     * already holds the stub properties. The cast relies on the container being the
     * ClientContainer installed during construction.
     */
    private <T> void dispatchCreated(Dispatch<T> dispatch, Class<T> serviceClz)
    {
        configureBindingProvider(dispatch, serviceClz.getName());
        ((ClientContainer)delegate.getContainer()).setRequestContext(dispatch.getRequestContext());
    }

    private <T> void portCreated(T t, Class<T> serviceClz)
    {
        // A JAX-WS port proxy implements BindingProvider, which is what allows this cast.
        BindingProvider bindingProvider = (BindingProvider)t;
        configureBindingProvider(bindingProvider, serviceClz.getName());
    }

    private void configureBindingProvider(BindingProvider bindingProvider, String seiName)
    {
        // Without a descriptor reference nothing is applied, and ports keep the provider's
        // defaults.
        if (serviceRefPair == null)
        {
            return;
        }

        /**
         * Looks up PortComponentRefTypes with the given SEI name in the client-side standard deployment descriptor.
         * If the SEI name is matched and enableMtom is set, applies it to bindingProvider's SOAP binding.
         */
        ServiceRefType stdDd = serviceRefPair.getStdDd();
        // Each standard-descriptor entry whose SEI matches is applied in list order. With two
        // matching entries set to true and then false, MTOM ends up disabled.
        if (stdDd != null)
        {
            List<PortComponentRefType> portComponentRefList = stdDd.getPortComponentRef();
            if (portComponentRefList != null)
            {
                for (PortComponentRefType portComponentRef : portComponentRefList)
                {
                    // Compares against the text of the service-endpoint-interface element, so the
                    // descriptor must use the fully qualified class name.
                    if (seiName.equals(portComponentRef.getServiceEndpointInterface().getValue()))
                    {
                        TrueFalseType enableMtom = portComponentRef.getEnableMtom();
                        if (enableMtom != null)
                        {
                            Binding binding = bindingProvider.getBinding();
                            // MTOM is only a SOAP binding setting; non-SOAP bindings are skipped
                            // silently.
                            if (binding instanceof SOAPBinding)
                            {
                                ((SOAPBinding)binding).setMTOMEnabled(enableMtom.isValue());
                            }
                        }
                    }
                }
            }
        }

        /**
         * Looks up PortInfoTypes with the given SEI name among the values of serviceEndpointInterface attributes set
         * in client-side JEUS deployment descriptor.
         * If the SEI name is matched, sets all the key-value pairs set in the matched PortInfoType
         * as a request context of the bindingProvider.
         */
        ServiceClientType extDd = serviceRefPair.getExtDd();
        // JEUS-descriptor entries are applied after the MTOM step and are also matched by exact
        // SEI name.
        if (extDd != null)
        {
            List<PortInfoType> portInfoList = extDd.getPortInfo();
            if (portInfoList != null)
            {
                for (PortInfoType portInfo : portInfoList)
                {
                    if (seiName.equals(portInfo.getServiceEndpointInterface()))
                    {
                        // Properties go into the port's own request context, which is the map
                        // later read when requests are sent through this BindingProvider.
                        Map<String, Object> requestContext = bindingProvider.getRequestContext();
                        List<NameValueType> stubPropertyList = portInfo.getStubProperty();
                        // Puts happen in list order across all matching entries. If the properties
                        // "a"=1 and then "a"=2 are both present, the context keeps 2.
                        for (NameValueType stubProperty : stubPropertyList)
                        {
                            requestContext.put(stubProperty.getName(), stubProperty.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the wrapped service's container, which dispatchCreated casts to ClientContainer.
     */
    @Override
    public Container getContainer()
    {
        return delegate.getContainer();
    }
}
