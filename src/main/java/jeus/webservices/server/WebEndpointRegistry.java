/*
 * A process-wide singleton that maps endpoint URLs to their ties. It is backed by a concurrent
 * map, so registration, removal and lookups may run on different threads.
 */
package jeus.webservices.server;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * The ties of the web endpoints, by full URL (context path + endpoint URL).
 */
public class WebEndpointRegistry {
	private static final WebEndpointRegistry registry = new WebEndpointRegistry();
	private ConcurrentMap<String, WebEndpointTie> urlEndpointTieMap = new ConcurrentHashMap<String, WebEndpointTie>();

	private WebEndpointRegistry() {
	}

	public static WebEndpointRegistry getRegistry() {
		return registry;
	}

	/**
	 * Registering a URL a second time replaces the earlier tie.
	 */
	public void register(String url, WebEndpointTie tie) {
		urlEndpointTieMap.put(url, tie);
	}

	public void unregister(String url) {
		urlEndpointTieMap.remove(url);
	}

	public WebEndpointTie getWebEndpointTie(String url) {
		return urlEndpointTieMap.get(url);
	}

	public List<WebEndpointTie> getTiesByUrlPrefix(String prefix) {
		List<WebEndpointTie> ties = new ArrayList<WebEndpointTie>();
		// Matching is a plain string prefix, so "/app" also matches "/application/x"; ties come
		// back in the map's iteration order.
		for (String url : urlEndpointTieMap.keySet()) {
			if (url.startsWith(prefix)) {
				ties.add(urlEndpointTieMap.get(url));
			}
		}
		return ties;
	}
}
