/*
 * Invokes web-service endpoint methods on a session EJB through its session container, optionally
 * authenticating the HTTP caller through JASPIC first. start hands the runtime context to the
 * shared instance resolver. setSessionContainer must be called before invoke, and setLoginConfig
 * turns on login only when an auth-method is configured. invoke builds a service-endpoint
 * business-method request carrying the resolver's message context, runs doLogin, and delegates to
 * the container. It logs out afterwards if a login succeeded and wraps any failure in
 * InvocationTargetException.
 */
package jeus.webservices.jaxws.server.ejb;

import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.api.server.Invoker;
import com.sun.xml.ws.api.server.WSEndpoint;
import com.sun.xml.ws.api.server.WSWebServiceContext;
import com.sun.xml.ws.api.server.WebServiceContextDelegate;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.config.AuthConfigFactory;
import javax.security.auth.message.config.AuthConfigProvider;
import javax.security.auth.message.config.ServerAuthConfig;
import javax.security.auth.message.config.ServerAuthContext;

import jeus.ejb.MethodInterfaceType;
import jeus.ejb.container3.SessionContainer;
import jeus.ejb.interceptor.InvocationRequest;
import jeus.ejb.interceptor.InvocationType;
import jeus.security.base.SecurityCommonService;
import jeus.security.util.AuthMethod;
import jeus.servlet.engine.HttpServletRequestImpl;
import jeus.servlet.security.jaspic.JeusServletMessageInfo;
import jeus.util.logging.message.ErrorMsgManager;
import jeus.webservices.jaxws.transport.http.WSHTTPConnectionImpl;
import jeus.webservices.util.message.JeusMessage_Webservices1;
import jeus.xml.binding.jeusDD.EjbLoginConfigType;

public class EJBContainerInvoker extends Invoker {

	/**
	 * Used as the layer name when looking up the JASPIC config provider and server auth config.
	 */
	public final static String className = EJBContainerInvoker.class.getName();
	private EJBEndpointInstanceResolver<?> instanceResolver;
	private SessionContainer sessionContainer;

	/**
	 * Stays null without an auth-method, which makes doLogin return false and skip authentication.
	 */
	private EjbLoginConfigType loginConfig;

	public EJBEndpointInstanceResolver<?> getEJBEndpointInstanceResolver() {
		return instanceResolver;
	}

	public EJBContainerInvoker() {
		instanceResolver = new EJBEndpointInstanceResolver();
	}

	public void setSessionContainer(SessionContainer sessionContainer) {
		this.sessionContainer = sessionContainer;
	}

	public void setLoginConfig(EjbLoginConfigType loginConfig) {
		// If no auth-method is configured, don't set loginConfig member variable
		if ((loginConfig != null) && (loginConfig.getAuthMethod() != null)) {
			this.loginConfig = loginConfig;
		}
	}

	/**
	 * Starts the instance resolver with the given context and endpoint.
	 *
	 * @param wsc, WebServiceContext
	 */
	@Override
	public void start(WSWebServiceContext wsc, WSEndpoint endpoint) {
		instanceResolver.start(wsc, endpoint);
	}

	@Override
	public Object invoke(Packet p, Method m, Object... args) throws InvocationTargetException, IllegalAccessException {
		InvocationRequest invocationRequest = InvocationRequest.create(InvocationType.BUSINESS_METHOD, null, m, args);
		invocationRequest.setMethodInterfaceType(MethodInterfaceType.ServiceEndpoint);
		// The message context comes through the resolver's wrapper of the context given to start.
		invocationRequest.setMessageContext(instanceResolver.getMessageContext());

		boolean doLogin = false;

		try {
			// Login runs inside the try, so an AuthException is wrapped like a container failure,
			// and doLogin stays false so no logout follows.
			doLogin = doLogin(p, p.webServiceContextDelegate);
			return sessionContainer.invoke(invocationRequest);
		} catch (Exception ex) {
			ex.printStackTrace();
			throw new InvocationTargetException(ex);
		} finally {
			// Log out again if a login was performed
			if (doLogin) {
				// Only a SUCCESS result sets doLogin; a failing logout is printed and swallowed so
				// it never replaces the call's result or exception.
				try {
					SecurityCommonService.logout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private boolean doLogin(Packet p, WebServiceContextDelegate wscd) throws AuthException {

		if (loginConfig == null) {
			return false;
		}

		// Requires the delegate to be a WSHTTPConnectionImpl holding an HttpServletRequestImpl;
		// otherwise a ClassCastException is thrown and wrapped by invoke.
		HttpServletRequestImpl servletRequest = (HttpServletRequestImpl) ((WSHTTPConnectionImpl) wscd).getRequest();
		String urlPattern = servletRequest.getRequestURI();
		// The request URI is appended after "localhost /", for example "/ctx/Hello" gives
		// "localhost //ctx/Hello"; the same string selects the provider, the config and the auth
		// context.
		String appContext = "localhost /" + urlPattern;

		AuthConfigProvider provider = AuthConfigFactory.getFactory().getConfigProvider(className, appContext, null);
		ServerAuthConfig authConfig = provider.getServerAuthConfig(className, appContext, null);

		Map<String, AuthMethod> properties = new HashMap<String, AuthMethod>();
		String authMethod = loginConfig.getAuthMethod();
		if (authMethod != null) {
			properties.put("auth-method", AuthMethod.getAuthMethod(authMethod));
		}

		ServerAuthContext authContext = authConfig.getAuthContext(appContext, null, properties);
		Subject clientSubject = new Subject();

		MessageInfo messageInfo = new JeusServletMessageInfo(servletRequest, ((WSHTTPConnectionImpl) wscd).getResponse(), true);
		// validateRequest may add the caller's identity to clientSubject; any status other than
		// SUCCESS throws AuthException with the configured auth method in its message.
		AuthStatus status = authContext.validateRequest(messageInfo, clientSubject, null);
		if (status == AuthStatus.SUCCESS) {
			return true;
		} else {
			throw new AuthException(ErrorMsgManager.getLocalizedString(JeusMessage_Webservices1._6101, authMethod));
		}
	}
}
