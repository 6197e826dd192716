/*
 * A JNDI object factory that turns a Reference describing a JAX-WS service reference into either a
 * Service or a port proxy. getObjectInstance reads string entries and descriptor objects from the
 * reference, builds WebServiceFeature lists from them, and calls createServiceInstance. That
 * method resolves the WSDL URL and service QName through fallbacks, including endpoints deployed
 * in the same web context, and creates the Service. If a generated Service constructor fails,
 * generateWsdlFile writes the deployed endpoint's primary WSDL to the generation directory and the
 * constructor is tried once more. The endpoint lookup and the WSDL regeneration both depend on the
 * thread's context class loader being a ContextLoader, through which the web context is reached.
 */
package jeus.webservices.ws4ee12;

import com.sun.xml.ws.api.server.DocumentAddressResolver;
import com.sun.xml.ws.api.server.PortAddressResolver;
import com.sun.xml.ws.api.server.SDDocument;
import com.sun.xml.ws.api.server.ServiceDefinition;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;
import javax.wsdl.Definition;
import javax.wsdl.WSDLException;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.ws.RespectBindingFeature;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;
import javax.xml.ws.handler.HandlerResolver;
import javax.xml.ws.soap.AddressingFeature;
import javax.xml.ws.soap.AddressingFeature.Responses;
import javax.xml.ws.soap.MTOMFeature;

import jeus.servlet.engine.WebContainer;
import jeus.servlet.engine.WebServletRequest;
import jeus.servlet.engine.descriptor.ConnectionDescriptor;
import jeus.servlet.loader.ContextLoader;
import jeus.webservices.jaxws.deployment.EndpointDeploymentProcessor;
import jeus.webservices.jaxws.transport.http.EndpointAdapter;
import jeus.webservices.jaxws.transport.http.servlet.WSServletDelegate;
import jeus.webservices.jaxws.wsee12.PortComponentInfo;
import jeus.webservices.ws4ee12.descriptor.ServiceRefDescUtil;
import jeus.webservices.ws4ee12.descriptor.ServiceRefPair;
import jeus.xml.binding.j2ee.AddressingType;
import jeus.xml.binding.j2ee.PortComponentRefType;
import jeus.xml.binding.j2ee.RespectBindingType;
import jeus.xml.binding.j2ee.ServiceRefType;
import jeus.xml.binding.j2ee.XsdQNameType;
import jeus.xml.binding.jeusDD.ServiceClientType;

public class JaxWsServiceReferenceFactory implements ObjectFactory{
	
	/**
	 * Used only as the type argument to toArray, which allocates a correctly sized array when the
	 * list is not empty.
	 */
	private static WebServiceFeature[] EMPTY_WEBSERVICE_FEATURE = new WebServiceFeature[0];
	
	public JaxWsServiceReferenceFactory() {
		
	}
		
	@Override
	public Object getObjectInstance(Object obj
									, Name name
									, Context context
									, Hashtable<?, ?> environment
									) throws Exception {
		// Anything other than a Reference yields null, which tells JNDI this factory cannot build
		// the object.
		if(obj instanceof Reference) {
			Reference ref = (Reference) obj;
			// Both the "type" and "declaringClass" entries must be present in the reference; only
			// their contents may be null.
			String type = (String) ref.get("type").getContent();
			String declaringType = (String) ref.get("declaringClass").getContent();
			
			//FIXME do we need classloader of referencing component ??
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			
			// Null means none of the three feature switches was set, and then the getPort
			// overloads without features are used.
			List<WebServiceFeature> webServiceFeatures = getWebServiceFeatures(ref);
			//check @javax.xml.ws.ServiceRef(name="", type="", mapTo="") first
			//if type is not null, declaringType should not be null
			if (type != null && declaringType != null) {
				Class<?> typeClass = loader.loadClass(type);
				Class<?> declaringClass = loader.loadClass(declaringType);
				// A Service subtype is returned as the service itself; any other type is taken as
				// an endpoint interface, and the service class comes from the reference's class
				// name.
				if (Service.class.isAssignableFrom(typeClass)) {
					return createServiceInstance(ref, typeClass, declaringClass, webServiceFeatures);
				} else {
					//FIXME when it is SEI
					Class<?> generatedServiceInterfaceClass = loader.loadClass(ref.getClassName());
					Service serviceInstance = createServiceInstance(ref, generatedServiceInterfaceClass, declaringClass, webServiceFeatures);
					return webServiceFeatures == null ? 
							serviceInstance.getPort(typeClass)
							: serviceInstance.getPort(typeClass, webServiceFeatures.toArray(EMPTY_WEBSERVICE_FEATURE));
				}
			} else {
				/*
				 * use service element of deployment descriptor first.
				 * if the description element has one and only one port-component-ref, try port(s) first, then service.
				 * 
				 */	
				Class<?> generatedServiceInterfaceClass = loader.loadClass(ref.getClassName());
				// No declaring class is known on this path, so null is passed.
				Service serviceInstance = createServiceInstance(ref, generatedServiceInterfaceClass, null, webServiceFeatures);
				ServiceRefType serviceRef = (ServiceRefType)ref.get("serviceStdDd").getContent();
				// Only a reference with exactly one port-component-ref can resolve to a port; zero
				// or several yield the Service.
				if (serviceRef != null && serviceRef.getPortComponentRef().size() == 1) {
					
					PortComponentRefType portComponentRef = serviceRef.getPortComponentRef().get(0);
					
					// A port is returned only when the port-component-ref sets addressing, MTOM or
					// respect-binding; otherwise the Service itself is returned. Port features are
					// appended to the reference's list, which addAll changes in place.
					List<WebServiceFeature> _webServiceFeatures = getWebServiceFeatures(portComponentRef);
					if (_webServiceFeatures != null) {
						if (webServiceFeatures == null) {
							webServiceFeatures = _webServiceFeatures;
						} else {
							webServiceFeatures.addAll(_webServiceFeatures);
						}
						
						String serviceEndpointInterface = portComponentRef.getServiceEndpointInterface().getValue();
						Class<?> portClass = loader.loadClass(serviceEndpointInterface);
						
						return webServiceFeatures == null ? 
								serviceInstance.getPort(portClass)
								: serviceInstance.getPort(portClass, webServiceFeatures.toArray(EMPTY_WEBSERVICE_FEATURE));
					}
				}
				return serviceInstance;
				
			}
				
		}
		
		return null;
	}
	
	private Service createServiceInstance(Reference ref, Class<?> serviceInterface
											, Class<?> declaringClass
											, List<WebServiceFeature> webServiceFeatures) throws Exception{
		
		// The JEUS extension descriptor may be absent, and each of its settings then falls through
		// to the next source.
		ServiceClientType serviceExtDd = (ServiceClientType)ref.get("serviceExtDd").getContent();
		WebServiceClient clientAnnotation = serviceInterface.getAnnotation(WebServiceClient.class);
		
		//Resolve WSDL location with priority
		//1. serviceExtDd
		//2. ref.wsdlLocation
		//3. ref.@annotation(WebServiceClient.class)
        String wsdlLocation = (String)ref.get("wsdlLocation").getContent();
        // A WSDL override from the extension descriptor beats the reference's own location.
        String wsdlOverride = (serviceExtDd != null) ? serviceExtDd.getWsdlOverride() : null;
        if (wsdlOverride != null)
            wsdlLocation = wsdlOverride;
        
        // A plain Service has no annotation: then no WSDL is looked for.
        if (wsdlLocation == null || wsdlLocation.trim().equals(""))
            wsdlLocation = clientAnnotation != null ? clientAnnotation.wsdlLocation() : "";
        
        // A location without a valid URL scheme is tried as a file path: first as given, then
        // relative to the archive URI.
        URL wsdlUrl = null;
        try {
            wsdlUrl = new URL(wsdlLocation);
        } catch (MalformedURLException e) {
            File file = new File(wsdlLocation);
            if (file.exists() && file.isFile()) {
                //pass
            } else {
                file = new File((String)ref.get("archiveUri").getContent() + File.separator + wsdlLocation);
            }
            
            if (file.exists() && file.isFile()) {
                try {
					wsdlUrl = file.toURI().toURL();
				} catch (MalformedURLException e1) {
					//no way
				}
            } else {
            	
            	// The last resort matches the annotation's name against the local service names of
            	// endpoints deployed in the same web context. The first match supplies its address
            	// plus "?wsdl"; if none matches, wsdlUrl stays null.
            	if (serviceInterface.isAnnotationPresent(WebServiceClient.class)) {
            		
            		WebServiceClient webServiceClient = serviceInterface.getAnnotation(WebServiceClient.class);
            		
                	String serviceName = webServiceClient.name();
                	    			
        			ClassLoader loader = Thread.currentThread().getContextClassLoader();
        			if (loader instanceof ContextLoader) {
        	            Map<String, PortComponentInfo> portComponentInfoMap = (Map<String, PortComponentInfo>)((ContextLoader)loader).getContext().getAttribute(EndpointDeploymentProcessor.PORT_COMPONENT_INFOS);
        	            // The attribute may be missing, and then the loop runs over an empty list.
        	            Collection<PortComponentInfo> portComponentInfos = portComponentInfoMap != null ? portComponentInfoMap.values() : Collections.<PortComponentInfo>emptyList();
        	            Iterator<PortComponentInfo> itr = portComponentInfos.iterator();

        	            while (itr.hasNext()) {
        	                PortComponentInfo portComponentInfo = itr.next();
        	                if (serviceName.equals(portComponentInfo.getServiceName().getLocalPart())) {
        	                    String linkedWsdlLocation = portComponentInfo.getAddress() + "?wsdl";
        	                    if (linkedWsdlLocation != null){
        	                        wsdlUrl = new URL(linkedWsdlLocation);
        	                        break;
        	                    }
        	                }
        	            }
        	            
        			}
            	}
            }
        }

        // The standard descriptor supplies the service QName only when the extension descriptor
        // has none.
        ServiceRefType serviceStdDd = (ServiceRefType)ref.get("serviceStdDd").getContent();
        
        //Resolve qName of service with the below priority
        //1. serviceExtDd
        //2. std dd
        //3. wsdl file information (1st service's qName), when there is no @WebServiceClient
        //4. default value of @WebServiceClient
        QName serviceQName = (serviceExtDd != null) ? serviceExtDd.getServiceQname() : null;
        if (serviceQName == null) {
            if (serviceStdDd != null) {
            	XsdQNameType stdDdServiceQname = serviceStdDd.getServiceQname();
            	if (stdDdServiceQname != null) {
            		serviceQName = stdDdServiceQname.getValue();
            	}
            }
            	
            if (serviceQName == null) {
                 //check @WebServiceClient(targetNamespace = "", name ="")
                if (clientAnnotation != null) {
                    // The annotation's namespace and name are used before reading any WSDL.
                    serviceQName = new QName(clientAnnotation.targetNamespace(), clientAnnotation.name());  
                } else if (wsdlUrl != null) {
                    try {
                        // Only the first key of the WSDL's service map is used. A WSDLException
                        // fails the lookup with its cause.
                        WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
                        Definition definition = reader.readWSDL(wsdlUrl.toExternalForm());
                        Map serviceMap = definition.getServices();
                        
                        Set<?> serviceQNames = serviceMap.keySet();
                        Iterator<?> iterator = serviceQNames.iterator();
                        // A WSDL that declares no service makes next() throw
                        // NoSuchElementException, which is not caught here.
                        serviceQName = (QName)iterator.next();
                    } catch (WSDLException e) {
                        throw e;
                    }
                }
            }
        }
		
        //FIXME check necessity
        ServiceRefDescUtil descUtil = new ServiceRefDescUtil();
        // The pre and post calls bracket service construction with the paired descriptors; if
        // construction throws, postServiceCreate is not reached.
        descUtil.preServiceCreate(new ServiceRefPair(serviceStdDd, serviceExtDd));
        
        Service service;
        // The class is compared by name. A plain Service uses the static factory, while a
        // generated subclass must have a public (URL, QName) constructor, or getConstructor throws
        // NoSuchMethodException.
        if (serviceInterface.getName().equals("javax.xml.ws.Service")) {
            service = webServiceFeatures == null ? 
                    Service.create(wsdlUrl, serviceQName)
                    : Service.create(wsdlUrl, serviceQName, webServiceFeatures.toArray(EMPTY_WEBSERVICE_FEATURE));
        } else {
            Class<?>[] parameterTypes = { URL.class, QName.class };
            Constructor<?> constructor = serviceInterface.getConstructor(parameterTypes);
            try {
                // InvocationTargetException wraps whatever the generated constructor threw. The
                // retry uses a regenerated local WSDL; when none can be produced, the original
                // exception is rethrown, and a failed retry raises its own exception.
                service = (Service) constructor.newInstance(wsdlUrl, serviceQName);
            } catch (InvocationTargetException ex) {
                URL optionalWsdlURL = generateWsdlFile(wsdlUrl);
                service = (optionalWsdlURL != null)
                    ? (Service) constructor.newInstance(optionalWsdlURL, serviceQName) : null;
                if (service == null) {
                    throw ex;
                }
            }
        }
        
     //FIXME check necessity
        descUtil.postServiceCreate();
       
        // The handler resolver is optional; without one, the service keeps its default handler
        // resolution.
        HandlerResolver handlerResolver = (HandlerResolver)ref.get("handlerResolver").getContent();
		if (handlerResolver != null) {
        	service.setHandlerResolver(handlerResolver);
        }
        
		return service;
	}
	
    /**
     * Reads feature switches stored as strings in the reference. Boolean.parseBoolean gives false
     * for anything but case-insensitive "true", including null. When a switch is set, its
     * companion entry ("addressing.required" or "mtom.threshold") must exist too. The threshold
     * must parse as an int, or NumberFormatException is thrown.
     */
    private List<WebServiceFeature> getWebServiceFeatures(Reference ref) {
    	
		String addressingEnabled = ref.get("addressing.enabled") != null ? (String)ref.get("addressing.enabled").getContent() : null;
		String mtomEnabled = ref.get("mtom.enabled") != null ? (String)ref.get("mtom.enabled").getContent() : null;
		String respectBindingEnabled = ref.get("respectBinding.enabled") != null ? (String)ref.get("respectBinding.enabled").getContent() : null;
        if (addressingEnabled == null && mtomEnabled == null && respectBindingEnabled == null) {
        	return null;
        }
        
        List<WebServiceFeature> webServiceFeatureList = new ArrayList<WebServiceFeature>();
        
        if (addressingEnabled != null) {
        	boolean enabled = Boolean.parseBoolean(addressingEnabled);
            boolean required = Boolean.parseBoolean((String)ref.get("addressing.required").getContent());
            // Responses default to ALL; a value "anonymous" matches ANONYMOUS case-insensitively,
            // and any unrecognised value keeps ALL.
            Responses responses = Responses.ALL;
            if (ref.get("addressing.Responses") != null) {
            	String _responses = (String)ref.get("addressing.Responses").getContent();
            	if (Responses.ANONYMOUS.name().equalsIgnoreCase(_responses)) {
            		responses = Responses.ANONYMOUS;
            	} else if (Responses.NON_ANONYMOUS.name().equalsIgnoreCase(_responses)) {
            		responses = Responses.NON_ANONYMOUS;
            	}
            }
            webServiceFeatureList.add(new AddressingFeature(enabled, required, responses));
        }
        
        if (mtomEnabled != null) {
        	webServiceFeatureList.add(new MTOMFeature(Boolean.parseBoolean(mtomEnabled)
        											, Integer.parseInt((String)ref.get("mtom.threshold").getContent())));
        }
        
    	if (respectBindingEnabled != null) {
    		webServiceFeatureList.add(new RespectBindingFeature(Boolean.parseBoolean(respectBindingEnabled)));
    	}
    	
    	return webServiceFeatureList;
	}
    
	/**
	 * Descriptor defaults apply when child elements are unset: addressing enabled true, required
	 * false, responses ALL, MTOM threshold 0 and respect-binding enabled true. Null means the port
	 * ref sets none of the three features.
	 */
	private List<WebServiceFeature> getWebServiceFeatures(PortComponentRefType portComponentRef) {
		
		if (!portComponentRef.isSetAddressing()
				&& !portComponentRef.isSetEnableMtom()
					&& !portComponentRef.isSetRespectBinding()) {
			return null;
		}
            
		List<WebServiceFeature> webServiceFeatureList = new ArrayList<WebServiceFeature>();
    
		if (portComponentRef.isSetAddressing()) {
			AddressingType addressing = portComponentRef.getAddressing();
			
			boolean enabled = addressing.isSetEnabled() ? addressing.getEnabled().isValue() : true;
			boolean required = addressing.isSetRequired() ? addressing.getRequired().isValue() : false;
			Responses responses = Responses.ALL;
			if (addressing.isSetResponses()) {
				String _responses = addressing.getResponses().getValue();
				if (Responses.ANONYMOUS.name().equalsIgnoreCase(_responses)) {
					responses = Responses.ANONYMOUS;
				} else if (Responses.NON_ANONYMOUS.name().equalsIgnoreCase(_responses)) {
					responses = Responses.NON_ANONYMOUS;
				}
			}
			webServiceFeatureList.add(new AddressingFeature(enabled, required, responses));
		}
    
		if (portComponentRef.isSetEnableMtom()) {
			webServiceFeatureList.add(new MTOMFeature(
					portComponentRef.getEnableMtom().isValue(),
					portComponentRef.isSetMtomThreshold() ? portComponentRef.getMtomThreshold().getValue().intValue() : 0));
		}
    
		// Respect-binding is detected by a non-null element rather than its isSet flag.
		if (portComponentRef.getRespectBinding() != null) {
			RespectBindingType respectBinding = portComponentRef.getRespectBinding();
			webServiceFeatureList.add(new RespectBindingFeature(
					respectBinding.isSetEnabled() ? respectBinding.getEnabled().isValue() : true));
		}
		
		return webServiceFeatureList;
	}
    
    /**
     * Returns a local file URL for the endpoint's primary WSDL, or null when the loader is not a
     * ContextLoader, no endpoint adapter serves the path, or the service definition yields no
     * primary document. A file that already exists is returned without being regenerated.
     */
    private URL generateWsdlFile(URL wsdlUrl) throws IOException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        
        URL optionalWsdlURL = null;
        
        if (loader instanceof ContextLoader) {
            jeus.servlet.engine.Context context = ((ContextLoader)loader).getContext();
            File optionalWsdlLocation = getOptionalWsdlLocation(context, wsdlUrl);
            if (optionalWsdlLocation.exists()) {
                return optionalWsdlLocation.toURI().toURL();
            }
            createParentDirs(optionalWsdlLocation);
            EndpointAdapter endpointAdapter = getEndpointAdapter(context, wsdlUrl.getPath());
            if (endpointAdapter != null) {
                ServiceDefinition serviceDefinition = endpointAdapter.getServiceDefinition(); 
                
                Iterator<SDDocument> documents = serviceDefinition.iterator();  
                SDDocument wsdlDocument = null;
                
                while (documents.hasNext()) {  
                    SDDocument document = documents.next();  
                    // Documents are compared by identity with the primary document, so only that
                    // very instance is written and imported documents are not.
                    if (document == serviceDefinition.getPrimary()) {  
                        wsdlDocument = document;
                        break;
                    }   
                }
                
                if (wsdlDocument == null) {
                    return null;
                }
                
                OutputStream outputStream = null;
                try {
                    //TODO Need to consider about whether a supporting metadata of wsdl is generated or not
                    outputStream = new BufferedOutputStream(new FileOutputStream(optionalWsdlLocation));  
                    // Addresses inside the written WSDL are resolved against the scheme, host and
                    // port of wsdlUrl and the context path.
                    PortAddressResolver portAddressResolver = endpointAdapter.getPortAddressResolver(getBaseAddress(wsdlUrl) + context.getContextPath());
                    // The document resolver is built from the port resolver, so references between
                    // documents use the same base address.
                    DocumentAddressResolver resolver = endpointAdapter.getDocumentAddressResolver(portAddressResolver);
                    wsdlDocument.writeTo(portAddressResolver, resolver, outputStream);  
                } finally {
                    // The stream is closed in finally, so the file handle is released even when
                    // writeTo throws.
                    if(outputStream != null) { 
                            outputStream.close();  
                    }   
                }  
                optionalWsdlURL = optionalWsdlLocation.toURI().toURL();
            }
        }
        
        return optionalWsdlURL;
    }

    private EndpointAdapter getEndpointAdapter(jeus.servlet.engine.Context context, String requestURI) {
        // The delegate must be registered as a context attribute under WSServletDelegate.className
        // for the target lookup to work.
        WSServletDelegate delegate = (WSServletDelegate)context.getAttribute(WSServletDelegate.className);
        // Create a hand made servlet request object. The hostname, portnumber is not important
        WebServletRequest request = new FakeHttpServletRequest(requestURI, context.getContextPath());
        return delegate.getTarget(request);
    }

    /**
     * The URL path must start with the context path. For context "/ctx" and path
     * "/ctx/HelloService", urlPattern is "/HelloService", and substring(1) drops the slash to give
     * __ws/HelloService.wsdl. A path shorter than the context path throws
     * StringIndexOutOfBoundsException.
     */
    private File getOptionalWsdlLocation(jeus.servlet.engine.Context context, URL wsdlUrl) {
        // <ContextPath>/XXXService => <generation directory>/__ws/XXXService.wsdl
        String urlPattern = wsdlUrl.getPath().substring(context.getContextPath().length());
        String genDir = context.getDeployer().getGenerationDirectory().getAbsolutePath() + File.separator + "__ws";
        return new File(genDir, urlPattern.substring(1) + ".wsdl");
    }
    

    private void createParentDirs(File optionalWsdlLocation) throws IOException {
        File parent = optionalWsdlLocation.getParentFile();
        // The mkdirs result is ignored; if the directories cannot be made, opening the
        // FileOutputStream fails instead.
        parent.mkdirs();
    }
    
    private static String getBaseAddress(URL wsdlUrl) {
        return wsdlUrl.getProtocol() + "://" + wsdlUrl.getAuthority();
    }


    /**
     * A minimal request for delegate.getTarget: it answers only the request URI and context path,
     * and everything else comes from the base class built with an empty ConnectionDescriptor.
     */
    private static final class FakeHttpServletRequest extends WebServletRequest {

		private static final long serialVersionUID = 1L;

		private String requestURI, contextPath;

        public FakeHttpServletRequest(String requestURI, String contextPath) {
            super(WebContainer.getInstance().getContainerManager(), new ConnectionDescriptor(), null);
            this.requestURI = requestURI;
            this.contextPath = contextPath;
        }

        @Override
        public String getRequestURI() {
            return requestURI;
        }

        @Override
        public String getContextPath() {
            return contextPath;
        }
    }

}
