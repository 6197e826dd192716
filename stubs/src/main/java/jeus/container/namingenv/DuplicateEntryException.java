// Stand-in for the host server's error of a naming environment that gets a name twice.
package jeus.container.namingenv;

public class DuplicateEntryException extends Exception {

    private static final long serialVersionUID = 1L;

    public DuplicateEntryException(String name) {
        super(name);
    }
}
