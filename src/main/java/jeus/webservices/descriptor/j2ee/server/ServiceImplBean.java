package jeus.webservices.descriptor.j2ee.server;

import jeus.servlet.deployment.descriptor.Descriptor;

/**
 * Descriptor for the &lt;service-impl-bean&gt; of a port component.
 */
public class ServiceImplBean extends Descriptor {
}
