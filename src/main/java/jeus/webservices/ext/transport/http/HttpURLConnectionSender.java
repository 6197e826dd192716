package jeus.webservices.ext.transport.http;

import com.tmax.axis.transport.http.HTTPSender;

/**
 * The pivot of the client's "http" transport: sends a request over HTTP and reads the response.
 */
public class HttpURLConnectionSender extends HTTPSender {

    private static final long serialVersionUID = 1L;
}
