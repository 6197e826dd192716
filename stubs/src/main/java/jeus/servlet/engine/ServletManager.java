// Stand-in for the host server's manager of the servlets of a context (a type here).
package jeus.servlet.engine;

public class ServletManager {
}
