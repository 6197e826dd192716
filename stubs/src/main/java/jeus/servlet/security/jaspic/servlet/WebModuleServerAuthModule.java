// Stand-in for the host server's JASPIC module of web modules: reads HTTP Basic credentials.
package jeus.servlet.security.jaspic.servlet;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.xml.bind.DatatypeConverter;

import jeus.servlet.filter.LoginInfo;

public class WebModuleServerAuthModule {

    /** The user and password of an "Authorization: Basic" header; both null when there is none. */
    public static LoginInfo getBasicLoginInfoFromRequestHeader(HttpServletRequest request) {
        LoginInfo loginInfo = new LoginInfo();
        String header = request == null ? null : request.getHeader("Authorization");
        if (header != null && header.regionMatches(true, 0, "Basic ", 0, 6)) {
            String credentials = new String(DatatypeConverter.parseBase64Binary(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = credentials.indexOf(':');
            if (colon >= 0) {
                loginInfo.username = credentials.substring(0, colon);
                loginInfo.password = credentials.substring(colon + 1);
            }
        }
        return loginInfo;
    }
}
