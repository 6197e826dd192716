package jeus.webservices.client;

import com.tmax.axis.configuration.SimpleProvider;
import com.tmax.axis.handlers.soap.SOAPService;
import com.tmax.axis.providers.java.RPCProvider;
import com.tmax.axis.transport.http.SimpleAxisServer;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * An Axis HTTP server on 127.0.0.1 whose service "EchoPort" is this class: the far end of the
 * client calls.
 */
public class EchoServer {

    private final SimpleAxisServer server = new SimpleAxisServer();

    public String echo(String text) {
        return "echo:" + text;
    }

    public EchoServer() {
    }

    public static EchoServer start() throws Exception {
        EchoServer echo = new EchoServer();
        SimpleProvider config = new SimpleProvider();
        SOAPService service = new SOAPService(new RPCProvider());
        service.setOption("className", EchoServer.class.getName());
        service.setOption("allowedMethods", "echo");
        config.deployService("EchoPort", service);
        echo.server.setMyConfig(config);
        echo.server.setServerSocket(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        echo.server.start(true);
        return echo;
    }

    public String getURL() {
        return "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/axis/services/EchoPort";
    }

    public void stop() {
        server.stop();
    }
}
