package jeus.webservices.ext.providers;

import com.tmax.axis.providers.java.RPCProvider;

/**
 * The provider of the web endpoints ("java:JeusRPC"): Axis's RPC provider, which creates the
 * implementation class named by the service's "className" option and calls the operation the
 * tie described.
 */
public class JeusRpcProvider extends RPCProvider {
}
