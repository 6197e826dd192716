// Stand-in for the host server's error of a naming environment that cannot be bound.
package jeus.container.namingenv;

public class EnvironmentException extends Exception {

    private static final long serialVersionUID = 1L;
}
