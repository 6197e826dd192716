package jeus.webservices.jaxrpc.streaming;

/**
 * Namespace prefixes made from a base, such as "ns0", "ns1"; with reuse a namespace keeps the
 * prefix it was first given, without it every request for a prefix gets a new one.
 */
public class PrefixFactoryImpl extends com.sun.xml.rpc.streaming.PrefixFactoryImpl {

    private final String base;
    private final boolean reuse;
    private int next;

    public PrefixFactoryImpl(String base, boolean reuse) {
        super(base);
        this.base = base;
        this.reuse = reuse;
    }

    public String getPrefix(String uri) {
        if (reuse) {
            return super.getPrefix(uri);
        }
        return base + next++;
    }
}
