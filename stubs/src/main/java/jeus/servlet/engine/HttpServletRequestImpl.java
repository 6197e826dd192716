// Stand-in for the host server's HTTP request.
package jeus.servlet.engine;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class HttpServletRequestImpl extends HttpServletRequestWrapper {

    public HttpServletRequestImpl(HttpServletRequest request) {
        super(request);
    }
}
