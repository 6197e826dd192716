// Stand-in for the host server's login-config of a web module (a type here).
package jeus.servlet.deployment.descriptor;

public class LoginConfig {
}
