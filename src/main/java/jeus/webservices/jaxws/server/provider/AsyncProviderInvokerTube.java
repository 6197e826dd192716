/*
 * Lets a builder of any type parameter reach the superclass; the constructor only casts it and
 * passes both arguments on.
 */
package jeus.webservices.jaxws.server.provider;

import com.sun.xml.ws.api.server.Invoker;
import com.sun.xml.ws.server.provider.ProviderArgumentsBuilder;

/**
 * Invokes an AsyncProvider endpoint.
 */
public class AsyncProviderInvokerTube<T> extends com.sun.xml.ws.server.provider.AsyncProviderInvokerTube<T> {

	@SuppressWarnings("unchecked")
	public AsyncProviderInvokerTube(Invoker invoker, ProviderArgumentsBuilder<?> argsBuilder) {
		// Erasure leaves this cast unchecked, so the builder's type is not verified here.
		super(invoker, (ProviderArgumentsBuilder<T>) argsBuilder);
	}
}
