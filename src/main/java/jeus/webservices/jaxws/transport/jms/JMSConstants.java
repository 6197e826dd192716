package jeus.webservices.jaxws.transport.jms;

import java.util.Map;

/**
 * Status codes match the HTTP codes of the same meaning, so JMS replies can report them the same
 * way.
 */
public interface JMSConstants extends Map<String, Object> {
    /**
     * Keys below start with the package name, e.g.
     * "jeus.webservices.jaxws.transport.jms.request.headers".
     */
    static final String prefix = JMSConstants.class.getPackage().getName();

    /**
     * Status code for a request whose XML is not well-formed.
     */
    public final static int MALFORMED_XML = 400;

    /**
     * Status code for a request that was processed without a SOAP envelope being returned.
     */
    public final static int ONEWAY = 202;

    /**
     * Status code for an internal error.
     */
    public final static int INTERNAL_ERR = 500;

    /**
     * The request headers.
     */
    public static final String REQUEST_HEADERS_PROPERTY =
            prefix + ".request.headers";

    /**
     * The response headers.
     */
    public static final String RESPONSE_HEADERS_PROPERTY =
            prefix + ".response.headers";

    /**
     * The response code.
     */
    public static final String RESPONSE_STATUS_PROPERTY =
            prefix + ".response.status";
}
