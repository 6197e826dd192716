/*
 * Keeps one process-wide registry, created on first use, that maps request URLs to EJB web service
 * endpoint ties and wrappers, and maps contexts or URIs to resource routers for published files.
 * register records the tie's security policy ID and domain. registerContext and
 * registerAlternativeUri copy whichever values were recorded last into new router wrappers, so
 * they must follow the matching register call. Lookups match exactly, except for URIs that contain
 * the published-WSDL marker.
 */
package jeus.webservices.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import jeus.ejb.metadata.BeanInfo;
import jeus.webservices.server.http.ResourceRouterWrapper;

public class EjbEndpointRegistry {
	/**
	 * Volatile so that the double-checked locking in getRegistry publishes a fully built instance
	 * to threads that skip the lock.
	 */
	private static volatile EjbEndpointRegistry registry;
	private ConcurrentMap<String, EjbEndpointTie> urlEndpointTieMap;
	private ConcurrentMap<String, EjbEndpointWrapper> urlEndpointWrapperMap;
	private ConcurrentMap<String, ResourceRouterWrapper> urlRouterWrapperMap;
	private String securityPolicyID;
	private String securityDomain;

	private EjbEndpointRegistry() {
		urlEndpointTieMap = new ConcurrentHashMap<String, EjbEndpointTie>();
		urlEndpointWrapperMap = new ConcurrentHashMap<String, EjbEndpointWrapper>();
		urlRouterWrapperMap = new ConcurrentHashMap<String, ResourceRouterWrapper>();
	}

	public static EjbEndpointRegistry getRegistry() {
		if (registry == null) {
			synchronized (EjbEndpointRegistry.class) {
				if (registry == null) {
					registry = new EjbEndpointRegistry();
				}
			}
		}
		return registry;
	}

	public void register(String url, EjbEndpointTie tie) {
		BeanInfo beanInfo = tie.getBeanInfo();
		this.securityPolicyID = beanInfo.getSecurityPolicyID();
		this.securityDomain = beanInfo.getSecurityDomain();
		urlEndpointTieMap.put(url, tie);
		urlEndpointWrapperMap.put(url, new EjbEndpointWrapper(tie));
	}

	public void unregister(String url) {
		urlEndpointTieMap.remove(url);
		urlEndpointWrapperMap.remove(url);
	}

	public EjbEndpointTie getEjbEndpointTie(String url) {
		return urlEndpointTieMap.get(url);
	}

	public String getSecurityPolicyID() {
		return this.securityPolicyID;
	}

	public String getSecurityDomain() {
		return this.securityDomain;
	}

	/**
	 * Returns true on an exact tie URL. Otherwise, a URI that contains the marker is checked only
	 * through its derived context, with no fallback to the whole URI as getResourceRouterWrapper
	 * has.
	 */
	public boolean isEjbEndpointResource(String uri) {
		if (urlEndpointTieMap.containsKey(uri)) {
			return true;
		}
		String contextPathForPublishedWsdl = getContextPathForPublishedWsdl(uri);
		if(contextPathForPublishedWsdl != null) {
			return urlRouterWrapperMap.containsKey(contextPathForPublishedWsdl);
		} else {
			return urlRouterWrapperMap.containsKey(uri);
		}
	}

	/**
	 * Collects the ties whose URL starts with prefix, in no set order; an empty prefix returns all
	 * of them.
	 */
	public List<EjbEndpointTie> getTiesByUrlPrefix(String prefix) {
		List<EjbEndpointTie> ties = new ArrayList<EjbEndpointTie>();
		for (String url : urlEndpointTieMap.keySet()) {
			if (url.startsWith(prefix)) {
				ties.add(urlEndpointTieMap.get(url));
			}
		}
		return ties;
	}

	public EjbEndpointWrapper getEjbEndpointWrapper(final String requestURI) {
		return urlEndpointWrapperMap.get(requestURI);
	}

	/**
	 * Tries the context derived from the marker first, then an exact match on the whole URI, so
	 * alternative URIs registered in full still resolve.
	 */
	public ResourceRouterWrapper getResourceRouterWrapper(final String requestUri) {
		String contextPathForPublishedWsdl =  getContextPathForPublishedWsdl(requestUri);
		ResourceRouterWrapper resourceRouterWrapper = null;
		if(contextPathForPublishedWsdl != null) {
			resourceRouterWrapper = urlRouterWrapperMap.get(contextPathForPublishedWsdl);
		} 
		if(resourceRouterWrapper == null) {
			resourceRouterWrapper = urlRouterWrapperMap.get(requestUri);
		}
		return resourceRouterWrapper;
	}

	public static final String DEFAULT_PUBLISHED_WSDL_PATH = "_published_wsdl_dir_";

	/**
	 * Drops the marker, the one character just before it and one leading slash. For example,
	 * "/ctx/_published_wsdl_dir_/a.wsdl" has the marker at index 5; substring(0, 4) gives "/ctx",
	 * which becomes "ctx". A marker at index 0, or no marker, gives null.
	 */
	private String getContextPathForPublishedWsdl(String requestUri) {
		int publishedWsdlDirIndex = requestUri.indexOf(DEFAULT_PUBLISHED_WSDL_PATH);
		if(publishedWsdlDirIndex > 0) {
			String contextPath = requestUri.substring(0, publishedWsdlDirIndex - 1);
			if (contextPath.startsWith("/")) {
				contextPath = contextPath.substring(1);
			}
			return contextPath;
		} else {
			return null;
		}
	}

	public void registerContext(String context, String archiveUri) {
		// Before any register call, both security values are null.
		urlRouterWrapperMap.put(context, new ResourceRouterWrapper(archiveUri, securityPolicyID, securityDomain)); 
	}

	public void unregisterContext(String context) {
		urlRouterWrapperMap.remove(context);
	}

	public void registerAlternativeUri(String uri, String archiveUri, String relativeWsdlDir) {
		urlRouterWrapperMap.put(uri, new ResourceRouterWrapper(archiveUri, relativeWsdlDir, securityPolicyID, securityDomain)); 
	}
	
	public void unregisterAlternativeUri(String uri) {
		urlRouterWrapperMap.remove(uri);
	}
	
	/**
	 * Collects the matching keys first and removes them afterwards. Entries from registerContext
	 * share this map, so they are removed too when they match.
	 */
	public void unregisterAlternativeUriByPrefix(String prefix) {
		List urls = new ArrayList();
		Iterator urlIter = urlRouterWrapperMap.keySet().iterator();
		
		while(urlIter.hasNext()) {
			String urlkey = (String)urlIter.next();
			if(urlkey.startsWith(prefix)) {
				urls.add(urlkey);
			}
		}
		
		for(int i=0; i < urls.size(); i++) {
			this.unregisterAlternativeUri((String) urls.get(i));
		}
	}

}
