// Stand-in for the host server's manager of the web engine's containers, which every request is created with.
package jeus.servlet.engine;

public class ContainerManager {
}
