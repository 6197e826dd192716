// Stand-in for the host servlet engine's base class of deployment descriptor objects.
package jeus.servlet.deployment.descriptor;

public class Descriptor {
}
