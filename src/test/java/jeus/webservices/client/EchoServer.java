package jeus.webservices.client;

import com.tmax.axis.Handler;
import com.tmax.axis.configuration.SimpleProvider;
import com.tmax.axis.handlers.soap.SOAPService;
import com.tmax.axis.providers.java.RPCProvider;
import com.tmax.axis.transport.http.SimpleAxisServer;
import com.tmax.ws.axis.security.WSDoAllReceiver;
import com.tmax.ws.security.WSPasswordCallback;
import com.tmax.ws.security.handler.WSHandlerConstants;

import java.net.InetAddress;
import java.net.ServerSocket;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

/**
 * An Axis HTTP server on 127.0.0.1 whose services "EchoPort" and "TokenPort" (which takes only requests with
 * a UsernameToken of password "secret" and a Timestamp) are this class: the far end of the client calls.
 */
public class EchoServer implements CallbackHandler {

    /** Made by start() only: each SimpleAxisServer replaces Axis's one thread pool, and one never stopped shuts it down when collected. */
    private SimpleAxisServer server;

    public String echo(String text) {
        return "echo:" + text;
    }

    public EchoServer() {
    }

    public static EchoServer start() throws Exception {
        EchoServer echo = new EchoServer();
        SimpleProvider config = new SimpleProvider();
        config.deployService("EchoPort", service(null));
        WSDoAllReceiver receiver = new WSDoAllReceiver();
        receiver.setOption(WSHandlerConstants.ACTION, "UsernameToken Timestamp");
        receiver.setOption(WSHandlerConstants.PW_CALLBACK_CLASS, EchoServer.class.getName());
        config.deployService("TokenPort", service(receiver));
        echo.server = new SimpleAxisServer();
        echo.server.setMyConfig(config);
        echo.server.setServerSocket(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        echo.server.start(true);
        return echo;
    }

    private static SOAPService service(Handler request) {
        SOAPService service = new SOAPService(request, new RPCProvider(), null);
        service.setOption("className", EchoServer.class.getName());
        service.setOption("allowedMethods", "echo");
        return service;
    }

    public void handle(Callback[] callbacks) {
        ((WSPasswordCallback) callbacks[0]).setPassword("secret");
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/axis/services/EchoPort";
    }

    public void stop() {
        server.stop();
    }
}
