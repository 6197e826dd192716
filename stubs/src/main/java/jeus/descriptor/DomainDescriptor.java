// Stand-in for the host server's domain descriptor: holds the bound domain.xml.
package jeus.descriptor;

import jeus.xml.binding.jeusDD.DomainType;

public class DomainDescriptor {

    private final DomainType domainType;

    public DomainDescriptor(DomainType domainType) {
        this.domainType = domainType;
    }

    public DomainType getDomainType() {
        return domainType;
    }
}
