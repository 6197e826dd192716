package jeus.webservices.jaxrpc.encoding;

import javax.xml.rpc.encoding.TypeMappingRegistry;

/**
 * The serializers and deserializers that the client runtime finds for a service's type mapping registry.
 */
public class InternalTypeMappingRegistryImpl extends com.sun.xml.rpc.encoding.InternalTypeMappingRegistryImpl {

    public InternalTypeMappingRegistryImpl(TypeMappingRegistry registry) {
        super(registry);
    }
}
