/*
 * Gives subclasses a getResourceAsStream built on their own getResource: a null path or an
 * unresolved URL yields null, otherwise a newly opened stream the caller must close.
 */
package jeus.webservices.jaxws.transport.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * @see com.sun.xml.ws.transport.http.ResourceLoader
 */
public abstract class ResourceLoader implements com.sun.xml.ws.transport.http.ResourceLoader {

  public InputStream getResourceAsStream(String path) throws IOException {
    if (path == null) {
      return null;
    }

    URL url = getResource(path);
    return url != null ? url.openStream() : null;
  }

}
