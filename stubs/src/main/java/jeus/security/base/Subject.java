// Stand-in for the host server's security subject: a user name with its password credential.
package jeus.security.base;

import java.security.Principal;

public class Subject {

    private final String name;
    private final String password;

    private Subject(String name, String password) {
        this.name = name;
        this.password = password;
    }

    public static Subject makeSubject(String name, String password) {
        return new Subject(name, password);
    }

    public Principal getPrincipal() {
        return new Principal() {
            public String getName() {
                return name;
            }

            public String toString() {
                return name;
            }
        };
    }

    public String getPassword() {
        return password;
    }
}
