// Stand-in for the host server's JASPIC message info of a servlet request and its response.
package jeus.servlet.security.jaspic;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.message.MessageInfo;
import javax.servlet.http.HttpServletResponse;

import jeus.servlet.engine.HttpServletRequestImpl;

public class JeusServletMessageInfo implements MessageInfo {

    private Object request;
    private Object response;
    private final Map<Object, Object> map = new HashMap<Object, Object>();

    /** A mandatory authentication is marked in the map under the key the JASPIC servlet profile names. */
    public JeusServletMessageInfo(HttpServletRequestImpl request, HttpServletResponse response, boolean mandatory) {
        this.request = request;
        this.response = response;
        if (mandatory) {
            map.put("javax.security.auth.message.MessagePolicy.isMandatory", Boolean.TRUE.toString());
        }
    }

    @Override
    public Object getRequestMessage() {
        return request;
    }

    @Override
    public Object getResponseMessage() {
        return response;
    }

    @Override
    public void setRequestMessage(Object request) {
        this.request = request;
    }

    @Override
    public void setResponseMessage(Object response) {
        this.response = response;
    }

    @Override
    public Map getMap() {
        return map;
    }
}
