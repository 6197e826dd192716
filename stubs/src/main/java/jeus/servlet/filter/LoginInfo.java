// Stand-in for the host server's user name and password read from a request.
package jeus.servlet.filter;

public class LoginInfo {

    public String username;
    public String password;
}
