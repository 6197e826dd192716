/*
 * Dispatches SOAP requests to a stateless session bean endpoint rather than building a service
 * object itself. invoke picks one operation from the SOAPAction URI, or else from the first
 * element inside the SOAP body. It then logs in with any Basic credentials from the servlet
 * request and passes an InvocationRequest for the operation's method to the container taken from
 * the EjbEndpointTie. The bean object and the tie are both read from message context properties,
 * so they must be set before invoke runs. getServiceClass loads the endpoint interface named by
 * the seiInterfaceName option.
 */
package jeus.webservices.ext.providers;

import com.tmax.axis.AxisFault;
import com.tmax.axis.Handler;
import com.tmax.axis.MessageContext;
import com.tmax.axis.description.OperationDesc;
import com.tmax.axis.handlers.soap.SOAPService;
import com.tmax.axis.transport.http.HTTPConstants;
import com.tmax.axis.utils.ClassUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;

import jeus.ejb.MethodInterfaceType;
import jeus.ejb.container3.StatelessSessionContainer;
import jeus.ejb.interceptor.Interceptor;
import jeus.ejb.interceptor.InvocationRequest;
import jeus.ejb.interceptor.InvocationType;
import jeus.security.base.SecurityCommonService;
import jeus.security.base.ServiceException;
import jeus.security.base.Subject;
import jeus.servlet.engine.HttpServletRequestImpl;
import jeus.servlet.filter.LoginInfo;
import jeus.servlet.security.jaspic.servlet.WebModuleServerAuthModule;
import jeus.webservices.server.EjbEndpointInterceptor;
import jeus.webservices.server.EjbEndpointTie;
import jeus.webservices.server.EndpointTie;
import jeus.xml.util.StAXProcessor;

/**
 * 
 * JeusEjbProvider related to support EJB
 */
public class JeusEjbProvider extends JeusRpcProvider {

    /**
     * Option key for the endpoint interface class name; it is looked up on the service first, then
     * on this handler.
     */
    public static final String OPTION_INTERFACENAME = "seiInterfaceName";
    
    /**
     * SOAP 1.1 Body element name, used to position the reader at the body when the SOAPAction
     * identifies no operation.
     */
    private static final QName Q_ELEM_SOAP_BODY = new QName("http://schemas.xmlsoap.org/soap/envelope/","Body");

    @Override
    protected Object makeNewServiceObject(MessageContext msgContext, String clsName) throws Exception {
        // The bean instance is taken from this context property as it stands, so the result is
        // null if the property was never set.
        return msgContext.getProperty("jeus.ejb.endpoint.target.object");
    }

    /**
     * Method getStrOption
     *
     * @param name
     * @param service
     * @return the option of the service, or this handler's option if the service has none
     */
    protected String getStrOption(String name, Handler service) {
        // The service's own option wins; the handler's option is only a fallback, and null comes
        // back when neither defines the name.
        String strOption = null;
        if (service!=null)
            strOption = (String)service.getOption(name);

        if (strOption==null)
            strOption = (String)getOption(name);

        return strOption;
    }

    @Override
    protected Class getServiceClass(String beanJndiName, SOAPService service, MessageContext msgContext) throws AxisFault {
        try {
            String intfClsName;
            Class intfCls = null;

            intfClsName = getStrOption(OPTION_INTERFACENAME, service);

            // With no interface option configured, the method returns null rather than failing.
            if (intfClsName!=null) {
                // The message context's loader is preferred; the thread context loader is used
                // only when there is no context.
                ClassLoader clsLoader = (msgContext!=null) ? msgContext.getClassLoader() : Thread.currentThread().getContextClassLoader();
                // The true argument initializes the class as it is loaded.
                intfCls = ClassUtils.forName(intfClsName, true, clsLoader);
            }

            return intfCls;
        } catch (Exception e) {
            // Any failure to load the class reaches the caller as an AxisFault.
            throw AxisFault.makeFault(e);
        }
    }

    /**
     * Runs the inherited RPC invoke, skipping this class's container dispatch.
     */
    public void invokeSuper(MessageContext msgContext) throws AxisFault {
        super.invoke(msgContext);
    }

    @Override
    public void invoke(MessageContext msgContext) throws AxisFault {
        // A null result means the SOAPAction URI did not identify any operation.
        OperationDesc[] operations = getPossibleOperationsBySoapActionURI(msgContext, msgContext.getSOAPActionURI());
        if( operations == null ) {
            // Fall back to the first element inside the SOAP body
            try {
                // The SOAP part as it stands (the engine has already parsed it), read again.
                InputStream soapPart = new ByteArrayInputStream(msgContext.getRequestMessage().getSOAPPartAsBytes());
                // The reader is left just after the Body start tag, so the next element read is
                // the body's first child.
                XMLEventReader xmlEventReader = StAXProcessor.getNextFirstXMLEventReaderForQName(soapPart, Q_ELEM_SOAP_BODY);
                QName q = StAXProcessor.getNextFirstElementQnameFromCurrentXMLEventReader(xmlEventReader);
                // The first child's qualified name selects the candidates; for example, two
                // overloaded operations that share this name give two entries and lead to the
                // fault below.
                operations = msgContext.getPossibleOperationsByQName(q);
            } catch (Exception e) {
                throw AxisFault.makeFault(e);
            }
        }
        
        // Dispatch happens only when exactly one operation matches; with none or several, the
        // request gets a fault.
        if( operations == null || operations.length != 1 ) {
            throw new AxisFault("No single operation of the service matches the request");
        }
        if( operations != null && operations.length == 1 ) {
            HttpServletRequestImpl request = (HttpServletRequestImpl) msgContext.getProperty(HTTPConstants.MC_HTTP_SERVLETREQUEST);
            // Credentials come from the Basic authorization header of the servlet request, and a
            // login happens only when a username is present.
            LoginInfo loginInfo = WebModuleServerAuthModule.getBasicLoginInfoFromRequestHeader(request);
            String username = loginInfo.username;

            if (username != null) {
                String password = loginInfo.password;
                // The subject built from the request's username and password is logged in as the
                // default identity for the container call that follows.
                Subject savedSubject = Subject.makeSubject(username, password);
                try {
                SecurityCommonService.loginDefault(savedSubject);
                } catch (jeus.security.base.SecurityException se) {
                    throw AxisFault.makeFault(se);
                } catch (ServiceException e) {
                    throw AxisFault.makeFault(e);
                }
            }
        
            OperationDesc operation = operations[0];
            
            Method method = operation.getMethod();
            // The business method call carries the message context and the chosen operation as its
            // two arguments.
            Object[] invokeArgs = {msgContext, operation};
            InvocationRequest invokerequest = InvocationRequest.create(InvocationType.BUSINESS_METHOD , null, method, invokeArgs);

            // The request records this provider as its caller and marks the call as coming through
            // the service endpoint interface.
            invokerequest.setCaller(this);
            invokerequest.setMethodInterfaceType(MethodInterfaceType.ServiceEndpoint);
            
            // Add post interceptor to invoke handler on server side
            Interceptor[] postInterceptors = new Interceptor[]{new EjbEndpointInterceptor()};
            invokerequest.setPostInterceptors(postInterceptors);
            
            // The tie is stored under the EndpointTie class name, and the cast requires it to be
            // the EJB variant.
            EjbEndpointTie tie = (EjbEndpointTie) msgContext.getProperty(EndpointTie.class.getName());
            StatelessSessionContainer container = tie.getContainer();
            try {
                container.invoke(invokerequest);
            } catch (RemoteException e) {
                throw AxisFault.makeFault(e);
            } catch (Exception e) {
                throw AxisFault.makeFault(e);
            } finally {
                // The logout is in the finally block and pairs with the login above, so the
                // request's identity is released whether the invocation succeeds or fails.
                if( username != null ) {
                    try {
                        SecurityCommonService.logout();
                    } catch (ServiceException e) {
                        throw AxisFault.makeFault(e);
                    } catch (jeus.security.base.SecurityException e) {
                        throw AxisFault.makeFault(e);
                    }
                }
            }
        }
    }
}
