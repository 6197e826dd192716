/*
 * Provider invoker tube factory that logs the async flag at finest level, then builds either this
 * codebase's asynchronous provider tube or the stock synchronous one.
 */
package jeus.webservices.jaxws.api.server;

import com.sun.istack.NotNull;
import com.sun.xml.ws.api.server.Invoker;
import com.sun.xml.ws.server.provider.ProviderArgumentsBuilder;
import com.sun.xml.ws.server.provider.ProviderInvokerTube;
import com.sun.xml.ws.server.provider.SyncProviderInvokerTube;

import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxws.server.provider.AsyncProviderInvokerTube;

public class ProviderInvokerTubeFactory<T> extends com.sun.xml.ws.api.server.ProviderInvokerTubeFactory<T> {

    public static final String className = ProviderInvokerTubeFactory.class.getName();
    private static final JeusLogger LOGGER = (JeusLogger) JeusLogger.getLogger(className);

    @Override
    protected ProviderInvokerTube<T> doCreate(@NotNull Class<T> implType, @NotNull Invoker invoker,
                                              @NotNull ProviderArgumentsBuilder<?> argsBuilder, boolean isAsync) {
        LOGGER.finest("[ProviderInvokerTube] isAsync=" + isAsync);
        // Both tubes receive the same invoker and argument builder; only isAsync decides which
        // class is created.
        return (isAsync)
                ?
                new AsyncProviderInvokerTube(invoker, argsBuilder)
                : new SyncProviderInvokerTube(invoker, argsBuilder);
    }
}
