// Stand-in for the host server's kinds of client view through which a bean method is called.
package jeus.ejb;

public enum MethodInterfaceType {
    Home, Remote, LocalHome, Local, ServiceEndpoint
}
