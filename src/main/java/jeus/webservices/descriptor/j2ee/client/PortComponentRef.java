package jeus.webservices.descriptor.j2ee.client;

import jeus.servlet.deployment.descriptor.Descriptor;

/**
 * Descriptor for a port component ref of a service reference.
 */
public class PortComponentRef extends Descriptor {
}
