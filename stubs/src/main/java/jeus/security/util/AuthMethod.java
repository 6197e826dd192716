// Stand-in for the host server's authentication methods of a login config.
package jeus.security.util;

public enum AuthMethod {
    BASIC, DIGEST, FORM, CLIENT_CERT;

    /** The method of a login config's auth-method, such as "CLIENT-CERT"; null for an unknown name. */
    public static AuthMethod getAuthMethod(String name) {
        for (AuthMethod authMethod : values()) {
            if (authMethod.name().replace('_', '-').equalsIgnoreCase(name.trim())) {
                return authMethod;
            }
        }
        return null;
    }
}
