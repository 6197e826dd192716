/*
 * A client-side JAX-WS transport tube that carries SOAP over JMS. processRequest passes each
 * packet to process, which encodes it with the codec, fills in the SOAP/JMS request headers, sends
 * the bytes through a new JMSClientTransport and decodes any reply into a response packet. The
 * tube therefore finishes each exchange itself instead of passing control on. JNDI contexts are
 * kept in a per-tube ContextCache keyed by initial context factory, provider URL and context
 * parameters. That cache is backed by a weak map whose few most recently used keys are held by
 * soft references. Request and response bytes, with their headers, are printed when the verbose
 * system property is true or the logger allows FINEST.
 */
package jeus.webservices.jaxws.transport.jms.client;

import com.sun.xml.ws.api.WSBinding;
import com.sun.xml.ws.api.message.Packet;
import com.sun.xml.ws.api.pipe.Codec;
import com.sun.xml.ws.api.pipe.ContentType;
import com.sun.xml.ws.api.pipe.NextAction;
import com.sun.xml.ws.api.pipe.TubeCloner;
import com.sun.xml.ws.api.pipe.helper.AbstractTubeImpl;
import com.sun.xml.ws.util.ByteArrayBuffer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.ws.WebServiceException;

import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxws.transport.jms.JMSConstants;
import jeus.webservices.jaxws.transport.jms.JMSURI;

public class JMSTransportTube extends AbstractTubeImpl {
    private final Codec codec;
    private final WSBinding binding;

    /**
     * Each tube instance, including each copy, gets its own cache.
     */
    private final ContextCache contextCache = new ContextCache();

    public JMSTransportTube(Codec codec, WSBinding binding) {
	this.codec = codec;
	this.binding = binding;
    }

    private JMSTransportTube(JMSTransportTube that, TubeCloner cloner) {
	// The codec is copied rather than shared, while the binding is shared; cloner.add records the
	// mapping from the original tube to this copy.
	this(that.codec.copy(), that.binding);
	cloner.add(that, this);
    }

    @Override
    public JMSTransportTube copy(TubeCloner cloner) {
	return new JMSTransportTube(this, cloner);
    }

    @Override
    public void preDestroy() {
    }

    @Override
    public NextAction processException(Throwable t) {
	throw new IllegalStateException("JMSTransportTube's processException shouldn't be called.");
    }

    @Override
    public NextAction processRequest(Packet request) {
	// doReturnWith ends tube processing with the response, which is why processResponse and
	// processException are not expected to be called.
	return doReturnWith(process(request));
    }

    @Override
    public NextAction processResponse(Packet response) {
	throw new IllegalStateException("JMSTransportTube's processResponse shouldn't be called.");
    }

    public Packet process(Packet request) {
	// get JMS request headers
	Map<String, String> requestHeaders = (Map<String, String>) request.invocationProperties
		.get(JMSConstants.REQUEST_HEADERS_PROPERTY);
	// Headers placed in the invocation properties under REQUEST_HEADERS_PROPERTY are reused and
	// extended; otherwise a new empty map is used.
	if (requestHeaders == null) {
	    requestHeaders = new HashMap<String, String>();
	}

	JMSClientTransport transport = new JMSClientTransport(request, requestHeaders, contextCache);

	// get ContentType before binary encode happens
	ContentType contentType = codec.getStaticContentType(request);

	try {
	    ByteArrayBuffer buf = new ByteArrayBuffer();

	    ContentType dynamicContentType = codec.encode(request, buf);
	    if (contentType == null) {
		contentType = dynamicContentType;
	    }

	    // These entries go onto the JMS message as string properties, together with the request
	    // URI and target service that the transport adds.
	    requestHeaders.put("SOAPJMS_bindingVersion", "1.0");
	    requestHeaders.put("SOAPJMS_contentType", contentType.getContentType());
	    if (contentType.getAcceptHeader() != null)
		requestHeaders.put("Accept", contentType.getAcceptHeader());
	    writeSOAPAction(requestHeaders, contentType.getSOAPActionHeader());

	    if (dump || logger.isLoggable(Level.FINEST)) {
		dump(buf, "JMS request - " + request.endpointAddress, requestHeaders);
	    }

	    // A null expectReply is treated as request/reply.
	    boolean expectReply = request.expectReply == null || request.expectReply;
	    // send request
	    byte[] receivedMessage = transport.send(buf.toByteArray(), expectReply);

	    // write response
	    if (transport.isOneWay() || !expectReply) {
		return request.createClientResponse(null);
	    }

	    InputStream respInputStream = new ByteArrayInputStream(receivedMessage);

	    // Dumping reads the stream to its end, so a new stream over the copied bytes replaces it
	    // for decoding.
	    if (dump || logger.isLoggable(Level.FINEST)) {
		ByteArrayBuffer _buf = new ByteArrayBuffer();
		_buf.write(respInputStream);
		dump(_buf, "JMS response " + transport.getStatus(), transport.getHeaders());
		respInputStream = _buf.newInputStream();
	    }

	    // otherwise must have the Content-Type
	    String contentTypeStr = transport.getContentType();
	    if (contentTypeStr == null) {
		throw new WebServiceException("No Content-Type in the header!");
	    }

	    Packet response = request.createClientResponse(null);
	    codec.decode(respInputStream, contentTypeStr, response);
	    return response;
	} catch (WebServiceException wex) {
	    throw wex;
	} catch (Exception ex) {
	    throw new WebServiceException(ex);
	}
    }

    // writes the SOAPAction header, an empty quoted string if there is none
    private void writeSOAPAction(Map<String, String> requestHeaders, String soapAction) {
	if (soapAction != null) {
	    requestHeaders.put("SOAPJMS_soapAction", soapAction);
	} else {
	    // The value is a pair of double quotes, which stands for an empty SOAPAction.
	    requestHeaders.put("SOAPJMS_soapAction", "\"\"");
	}
    }

    public static void dump(ByteArrayBuffer buf, String caption, Map<String, String> headers) throws IOException {
	System.out.println("---[" + caption + "]---");
	for (Map.Entry<String, String> header : headers.entrySet()) {
	    System.out.println(header.getKey() + ": " + header.getValue());
	}
	buf.writeTo(System.out);
	System.out.println("\n--------------------");
    }

    @Override
    protected void finalize() throws Throwable {
	// Closes the cached JNDI contexts when the tube is garbage collected; the first
	// NamingException is printed and ends the loop.
	contextCache.clear();
    }

    protected class ContextCache {
	/**
	 * Number of keys held by soft references; any other entry may be dropped once its key is only
	 * weakly reachable.
	 */
	private static final int MAX_CAPACITY = 5;
	private final Map<String, Context> cache = new CacheMap<String, Context>(MAX_CAPACITY);

	public void clear() {
	    Collection<Context> values = cache.values();
	    try {
		for (Context context : values) {
		    context.close();
		}
	    } catch (NamingException e) {
		e.printStackTrace();
	    }
	}

	protected Context getContext(JMSURI jmsURI) throws NamingException {
	    // The key has the form factory/url/parameters; with factory "F", URL "U" and no parameters
	    // it is "F/U/null", because StringBuilder appends a null as "null".
	    String key = new StringBuilder().append(jmsURI.getJndiInitialContextFactory()).append("/")
		    .append(jmsURI.getJndiURL()).append("/").append(jmsURI.getJndiContextParameters()).toString();
	    Context context = cache.get(key);
	    // On a miss, a context is created and stored under the key.
	    if (context == null) {
		context = createContext(jmsURI);
		cache.put(key, context);
	    }

	    return context;
	}

	/**
	 * Builds an InitialContext whose environment holds the factory, the provider URL and any extra
	 * parameters; the check under the lock returns an entry that is already stored.
	 */
	private synchronized Context createContext(JMSURI jmsURI) throws NamingException {
	    String key = new StringBuilder().append(jmsURI.getJndiInitialContextFactory()).append("/")
		    .append(jmsURI.getJndiURL()).append("/").append(jmsURI.getJndiContextParameters()).toString();
	    Context context = cache.get(key);
	    if (context == null) {
		Hashtable<Object, Object> env = new Hashtable<Object, Object>();
		env.put(Context.INITIAL_CONTEXT_FACTORY, jmsURI.getJndiInitialContextFactory());
		env.put(Context.PROVIDER_URL, jmsURI.getJndiURL());
		if (jmsURI.getJndiContextParameters() != null) {
		    env.putAll(jmsURI.getJndiContextParameters());
		}
		context = new InitialContext(env);
	    }
	    return context;
	}
    }

    /**
     * A WeakHashMap keeps an entry only while its key is reachable; the list holds soft references
     * to the most recently used keys, so those entries survive until memory runs short.
     */
    private class CacheMap<K, V> extends WeakHashMap<K, V> {
	private final LinkedList<SoftReference<K>> cache = new LinkedList<SoftReference<K>>();
	private final int nSoftReferences;

	public CacheMap(int nSoftReferences) {
	    if (nSoftReferences < 0)
		throw new IllegalArgumentException("nSoftReferences = " + nSoftReferences);
	    this.nSoftReferences = nSoftReferences;
	}

	@Override
	public V put(K key, V value) {
	    // Every put and every get moves the key to the front of the recent list.
	    cache(key);
	    return super.put(key, value);
	}

	@Override
	public V get(Object key) {
	    cache(cast(key));
	    return super.get(key);
	}

	private void cache(K key) {
	    Iterator<SoftReference<K>> it = cache.iterator();
	    // Walks the list and drops cleared references; a match is moved to the front and ends the
	    // walk.
	    while (it.hasNext()) {
		SoftReference<K> sref = it.next();
		K key1 = sref.get();
		if (key1 == null) {
		    it.remove();
		    continue;
		}
		if (key.equals(key1)) {
		    it.remove();
		    cache.add(0, sref);
		    return;
		}
	    }

	    int size = cache.size();
	    // When the walk ends with no match, the iterator's last element is the oldest key, and it
	    // is removed if the list is full; with a capacity of 0 nothing is recorded. Example: with
	    // five keys A to E, A newest, a new key F removes E and goes first.
	    if (size == nSoftReferences) {
		if (size == 0)
		    return;
		it.remove();
	    }
	    cache.add(0, new SoftReference<K>(key));
	}

	/**
	 * An unchecked cast, so get(Object) can pass its key to cache(K).
	 */
	private <T> T cast(Object x) {
	    return (T) x;
	}
    }

    private static boolean dump;
    public static final String className = JMSTransportTube.class.getName();
    private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

    static {
	// Boolean.getBoolean is true only when the property's value equals "true", ignoring case.
	dump = Boolean.getBoolean("jeus.webservices.jaxws.transport.jms.client.verbose");
    }
}
