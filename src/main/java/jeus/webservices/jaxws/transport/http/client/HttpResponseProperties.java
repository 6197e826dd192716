/*
 * Exposes the HTTP response headers and status code of a client transport as JAX-WS message
 * context properties. The values are read from the transport on each call, so they reflect the
 * transport's state at the time of reading.
 */
package jeus.webservices.jaxws.transport.http.client;

import com.sun.istack.NotNull;
import com.sun.xml.ws.api.PropertySet;

import java.util.List;
import java.util.Map;

import javax.xml.ws.handler.MessageContext;

/**
 * {@link PropertySet} that vends HTTP response properties.
 */
final class HttpResponseProperties extends PropertySet {
  
  private final HttpClientTransport deferedCon;

  public HttpResponseProperties(@NotNull HttpClientTransport con) {
    deferedCon = con;
  }

  @com.oracle.webservices.api.message.PropertySet.Property(MessageContext.HTTP_RESPONSE_HEADERS)
  public Map<String, List<String>> getResponseHeaders() {
    return deferedCon.getHeaders();
  }

  @com.oracle.webservices.api.message.PropertySet.Property(MessageContext.HTTP_RESPONSE_CODE)
  public int getResponseCode() {
    return deferedCon.statusCode;
  }

  @Override
  protected PropertySet.PropertyMap getPropertyMap() {
    return model;
  }

  /**
   * Built once per class by scanning the annotated getters; getPropertyMap hands every instance
   * this shared map.
   */
  private static final PropertySet.PropertyMap model = parse(HttpResponseProperties.class);
}
