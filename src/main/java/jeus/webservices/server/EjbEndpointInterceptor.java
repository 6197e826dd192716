/*
 * An EJB interceptor that handles calls made through the service endpoint interface. Instead of
 * continuing the chain, it hands the SOAP dispatch back to the JeusEjbProvider that issued the
 * call.
 */
package jeus.webservices.server;

import com.tmax.axis.MessageContext;
import com.tmax.axis.description.OperationDesc;

import java.lang.reflect.Method;

import jeus.ejb.MethodInterfaceType;
import jeus.ejb.baseimpl.SessionContextImpl;
import jeus.ejb.interceptor.Interceptor;
import jeus.ejb.interceptor.Invocation;
import jeus.webservices.ext.providers.JeusEjbProvider;

public class EjbEndpointInterceptor extends Interceptor {

	public EjbEndpointInterceptor() {
	}

	@Override
	public String getName() {
		return EjbEndpointInterceptor.class.getSimpleName();
	}

	@Override
	public Object invoke(Invocation invocation) throws Exception {
		if (invocation.getMethodInterfaceType() != MethodInterfaceType.ServiceEndpoint) {
			return invocation.invokeNext();
		}

		JeusEjbProvider caller = (JeusEjbProvider) invocation.getCaller();
		Object[] parameters = invocation.getParameters();
		// The parameters must hold the message context at index 0 and the operation descriptor at
		// index 1; otherwise these casts fail.
		MessageContext msgContext = (MessageContext) parameters[0];
		OperationDesc targetOperation = (OperationDesc) parameters[1];
		
		msgContext.setProperty("jeus.ejb.endpoint.target.object", invocation.getInstance());
		
		SessionContextImpl sessionContextImpl = (SessionContextImpl)invocation.getEJBContext();
		sessionContextImpl.setMessageContext(msgContext);

		// Resolves the method on the bean instance's concrete class by name and parameter types,
		// so the operation runs on that instance. getMethod finds only public methods.
		Method method = invocation.getInstance().getClass()
				.getMethod(invocation.getMethod().getName(), invocation.getMethod().getParameterTypes());
		targetOperation.setMethod(method);

		// The remaining interceptors are skipped, and null is returned for every operation.
		caller.invokeSuper(msgContext);
		return null;
	}

	@Override
	public int getPriority() {
		return 2000;
	}
}
