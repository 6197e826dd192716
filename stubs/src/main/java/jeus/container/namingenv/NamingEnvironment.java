// Stand-in for the host server's naming environment of a module (its env-entries and references).
package jeus.container.namingenv;

public class NamingEnvironment {
}
