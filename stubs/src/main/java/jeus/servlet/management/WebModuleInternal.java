// Stand-in for the host server's management view of a deployed web module.
package jeus.servlet.management;

public interface WebModuleInternal {
}
