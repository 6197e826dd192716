package jeus.webservices;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.DatatypeConverter;

import jeus.servlet.engine.WebContainer;

/** The tests' HTTP client: SOAP POSTs and GETs to the stand-in web engine on 127.0.0.1. */
public final class SoapHttpClient {

    private SoapHttpClient() {
    }

    /** Starts the web engine on a free port of 127.0.0.1; its base URL, "http://127.0.0.1:<port>". */
    public static String start(WebContainer container) throws Exception {
        container.start("127.0.0.1", 0);
        return "http://127.0.0.1:" + container.getListenerAddress().getPort();
    }

    /** A SOAP 1.1 envelope around the body. */
    public static String envelope(String body) {
        return "<S:Envelope xmlns:S='http://schemas.xmlsoap.org/soap/envelope/'><S:Body>" + body + "</S:Body></S:Envelope>";
    }

    /** The status code, a space and the body of the answer to a SOAP POST of the body in an envelope. */
    public static String post(String url, String body) throws IOException {
        return request(url, envelope(body), "\"\"", null);
    }

    /**
     * The status code, a space and the body of the answer to a GET (message null) or to a POST of the
     * message, with the SOAPAction and the HTTP Basic credentials ("user:password") where given.
     */
    public static String request(String url, String message, String soapAction, String credentials) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (credentials != null) {
            connection.setRequestProperty("Authorization", "Basic " + DatatypeConverter.printBase64Binary(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        if (message != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            if (soapAction != null) {
                connection.setRequestProperty("SOAPAction", soapAction);
            }
            OutputStream out = connection.getOutputStream();
            out.write(message.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        int status = connection.getResponseCode();
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        return status + " " + (in == null ? "" : read(in));
    }

    /** The whole content of the stream, which is closed. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
