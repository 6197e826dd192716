// Stand-in for the host server's JASPIC factory: registrations of auth config providers by layer and application
// context, matched exactly; a registration without a class name gets the server's own provider (HTTP Basic).
package jeus.security.jaspic;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.message.AuthException;
import javax.security.auth.message.AuthStatus;
import javax.security.auth.message.MessageInfo;
import javax.security.auth.message.config.AuthConfigFactory;
import javax.security.auth.message.config.AuthConfigProvider;
import javax.security.auth.message.config.ClientAuthConfig;
import javax.security.auth.message.config.RegistrationListener;
import javax.security.auth.message.config.ServerAuthConfig;
import javax.security.auth.message.config.ServerAuthContext;
import javax.servlet.http.HttpServletRequest;

import jeus.security.base.SecurityCommonService;
import jeus.servlet.filter.LoginInfo;
import jeus.servlet.security.jaspic.servlet.WebModuleServerAuthModule;

public class JeusAuthConfigFactory extends AuthConfigFactory {

    private final Map<String, Registration> registrations = new LinkedHashMap<String, Registration>();

    private static final class Registration implements RegistrationContext {

        private final String layer;
        private final String appContext;
        private final String description;
        private final AuthConfigProvider provider;

        Registration(String layer, String appContext, String description, AuthConfigProvider provider) {
            this.layer = layer;
            this.appContext = appContext;
            this.description = description;
            this.provider = provider;
        }

        @Override
        public String getMessageLayer() {
            return layer;
        }

        @Override
        public String getAppContext() {
            return appContext;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public boolean isPersistent() {
            // Always false in this stub, whereas JASPIC keeps registrations made by class name as
            // persistent.
            return false;
        }
    }

    /**
     * The server's own provider: it logs in the user of the request's HTTP Basic credentials (until the caller's
     * logout) and fails a request without them.
     */
    private static final class BasicAuthProvider implements AuthConfigProvider, ServerAuthConfig, ServerAuthContext {

        @Override
        public ClientAuthConfig getClientAuthConfig(String layer, String appContext, CallbackHandler handler) {
            return null;
        }

        @Override
        public ServerAuthConfig getServerAuthConfig(String layer, String appContext, CallbackHandler handler) {
            return this;
        }

        @Override
        public void refresh() {
        }

        @Override
        public String getMessageLayer() {
            return null;
        }

        @Override
        public String getAppContext() {
            return null;
        }

        @Override
        public String getAuthContextID(MessageInfo messageInfo) {
            return null;
        }

        @Override
        public boolean isProtected() {
            return true;
        }

        @Override
        public ServerAuthContext getAuthContext(String authContextID, Subject serviceSubject, Map properties) {
            return this;
        }

        @Override
        public AuthStatus validateRequest(MessageInfo messageInfo, Subject clientSubject, Subject serviceSubject) throws AuthException {
            LoginInfo loginInfo = WebModuleServerAuthModule.getBasicLoginInfoFromRequestHeader((HttpServletRequest) messageInfo.getRequestMessage());
            if (loginInfo.username == null) {
                return AuthStatus.SEND_FAILURE;
            }
            try {
                SecurityCommonService.loginDefault(jeus.security.base.Subject.makeSubject(loginInfo.username, loginInfo.password));
            } catch (Exception e) {
                throw (AuthException) new AuthException(e.getMessage()).initCause(e);
            }
            return AuthStatus.SUCCESS;
        }

        @Override
        public AuthStatus secureResponse(MessageInfo messageInfo, Subject serviceSubject) {
            return AuthStatus.SEND_SUCCESS;
        }

        @Override
        public void cleanSubject(MessageInfo messageInfo, Subject subject) {
        }
    }

    private static String id(String layer, String appContext) {
        return layer + "|" + appContext;
    }

    /** The provider registered for the layer and context; null when none is, or a null one is. */
    @Override
    public synchronized AuthConfigProvider getConfigProvider(String layer, String appContext, RegistrationListener listener) {
        // Only an exact layer and context pair matches here, and the listener is ignored. A JASPIC
        // factory also falls back to registrations made with a null layer or context, and it
        // notifies the listener when the registration changes.
        Registration registration = registrations.get(id(layer, appContext));
        return registration == null ? null : registration.provider;
    }

    /** A null class name registers the server's own provider for the layer and context. */
    @Override
    public String registerConfigProvider(String className, Map properties, String layer, String appContext, String description) {
        AuthConfigProvider provider = new BasicAuthProvider();
        if (className != null) {
            try {
                // The factory argument is passed as null in this stub, whereas JASPIC hands the
                // provider the registering factory itself.
                provider = (AuthConfigProvider) Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                        .getConstructor(Map.class, AuthConfigFactory.class).newInstance(properties, null);
            } catch (ReflectiveOperationException e) {
                throw new SecurityException(e);
            }
        }
        return registerConfigProvider(provider, layer, appContext, description);
    }

    @Override
    public synchronized String registerConfigProvider(AuthConfigProvider provider, String layer, String appContext, String description) {
        String id = id(layer, appContext);
        registrations.put(id, new Registration(layer, appContext, description, provider));
        return id;
    }

    @Override
    public synchronized boolean removeRegistration(String registrationID) {
        return registrations.remove(registrationID) != null;
    }

    @Override
    public String[] detachListener(RegistrationListener listener, String layer, String appContext) {
        // Listeners are never kept here, so this always gives an empty array, whereas JASPIC gives
        // the IDs of the registrations that the listener was detached from.
        return new String[0];
    }

    /** The registrations of the provider; all of them for null. */
    @Override
    public synchronized String[] getRegistrationIDs(AuthConfigProvider provider) {
        List<String> ids = new ArrayList<String>();
        for (Map.Entry<String, Registration> entry : registrations.entrySet()) {
            if (provider == null || provider == entry.getValue().provider) {
                ids.add(entry.getKey());
            }
        }
        return ids.toArray(new String[0]);
    }

    @Override
    public synchronized RegistrationContext getRegistrationContext(String registrationID) {
        return registrations.get(registrationID);
    }

    @Override
    public void refresh() {
    }
}
