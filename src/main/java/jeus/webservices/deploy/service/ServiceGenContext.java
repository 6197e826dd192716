/*
 * Holds the state shared while endpoint classes are generated: symbol tables keyed by WSDL file
 * name, mappers keyed by mapping file name, the descriptor pair, the web descriptor, the archive
 * and a mode selecting servlet or EJB handling. Setting the web descriptor also fills three URL
 * pattern tables from its security constraints, and isRequiringSecureConnection later queries
 * those tables. getEndpointURLByPortComponentName reads the servlet mapping in servlet mode and
 * the descriptor pair otherwise, so in servlet mode webStdDD must be set before endpoint URLs are
 * requested.
 */
package jeus.webservices.deploy.service;

import com.tmax.axis.wsdl.symbolTable.SymbolTable;

import java.util.HashMap;
import java.util.Iterator;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.servlet.util.URLResolver;
import jeus.webservices.ext.wsdlj2ee.tojava.JaxRpcMapper;
import jeus.xml.binding.BindingHelper;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.SecurityConstraintType;
import jeus.xml.binding.j2ee.ServletMappingType;
import jeus.xml.binding.j2ee.UrlPatternType;
import jeus.xml.binding.j2ee.UserDataConstraintType;
import jeus.xml.binding.j2ee.WebAppType;
import jeus.xml.binding.j2ee.WebResourceCollectionType;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * Contains context information needed to generate java class skeletons of 
 * WebService Endpoint classes.
 * 
 */
public class ServiceGenContext {
	//CONTEXT OF SERVLET_ENDPOINT or EJB
	public static final int SERVLET_ENDPOINT = 1;
	/**
	 * Branches compare only against SERVLET_ENDPOINT, so any mode other than 1 is handled like
	 * EJB_ENDPOINT.
	 */
	public static final int EJB_ENDPOINT = 2;
	private ModuleDeployer moduleDeployer;
	private HashMap symbolTableMap;//key:wsdlFileName, value:SymbolTable
	private HashMap jaxrpcMappingMap;//key:mappingFileName, value:JaxRpcMapper
	private WebservicesPair webservicesDDPair;
	private WebAppType webStdDD;
	private AbstractArchive archive;
	private ClassLoader loader;
	private int mode;
	private String webBaseUrl;
	/**
	 * Callers fill this with port component name to tie class name; ServiceDescriptorGenerator
	 * reads it through getPortComponent2TieMap.
	 */
	private HashMap portComponent2Tie = new HashMap();
    // URL amd secured mapping.
    private HashMap urlExactMatch;
    /**
     * These tables stay null until initSecureUrls runs, and isRequiringSecureConnection reads a
     * null table as having no secure URLs.
     */
    private HashMap urlPrefixMatch;
    private HashMap urlExtensionMatch;
    
    private String hiddenWebUrl;
	
	
	public ServiceGenContext(ModuleDeployer moduleDeployer, AbstractArchive arc, ClassLoader cl, int mode){
		this.moduleDeployer = moduleDeployer;
		this.archive = arc;
		this.loader = cl;
		this.mode = mode;
		// Both maps start empty; callers fill them through the getters, which return these same
		// map objects.
		symbolTableMap = new HashMap();
		jaxrpcMappingMap = new HashMap();
	}

	public ModuleDeployer getModuleDeployer() {
		return moduleDeployer;
	}

	public HashMap getJaxrpcMappingMap() {
		return jaxrpcMappingMap;
	}

	public HashMap getSymbolTableMap() {
		return symbolTableMap;
	}

	public AbstractArchive getArchive() {
		return archive;
	}

	public ClassLoader getLoader() {
		return loader;
	}
	
	/**
	 * Returns null when no symbol table was registered under the key.
	 */
	public SymbolTable getSymbolTable(String key){
		return (SymbolTable)symbolTableMap.get(key);
	}
	
	public JaxRpcMapper getJaxRpcMapper(String key){
		return (JaxRpcMapper)jaxrpcMappingMap.get(key);
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public WebservicesPair getWebservicesDDPair() {
		return webservicesDDPair;
	}

	public void setWebservicesDDPair(WebservicesPair webservicesDDPair) {
		this.webservicesDDPair = webservicesDDPair;
	}

	public WebAppType getWebStdDD() {
		return webStdDD;
	}
    
	/**
	 * Creates fresh tables each time, so any URLs added by addSecureUrl beforehand are discarded.
	 */
	public void initSecureUrls()
	{
		urlExactMatch = new HashMap();
        urlExtensionMatch = new HashMap();
	    urlPrefixMatch = new HashMap();
	}

	public void setWebStdDD(WebAppType webStdDD) {
		this.webStdDD = webStdDD;
		// A null descriptor keeps the previous secure URL tables as they were.
		if (webStdDD == null)
			return;
		this.initSecureUrls();
		// search for url that need secure connection
		Iterator i = BindingHelper
				.getSubList(webStdDD.getModuleNameOrDescriptionAndDisplayName(),
							SecurityConstraintType.class).iterator();
		while (i.hasNext()) {
			SecurityConstraintType entry = (SecurityConstraintType) i.next();
			UserDataConstraintType userDataConstraint = entry.getUserDataConstraint();
			// Only constraints with a user-data-constraint whose transport guarantee is not "NONE"
			// count; a CONFIDENTIAL constraint adds its URL patterns, while a NONE constraint is
			// skipped.
			if ((userDataConstraint != null) && !userDataConstraint.getTransportGuarantee().getValue().equals("NONE")) {
				// security constraint entry
				Iterator iter = entry.getWebResourceCollection().iterator();
				while (iter.hasNext()) {
					WebResourceCollectionType collection = (WebResourceCollectionType) iter.next();
					Iterator iterator = collection.getUrlPattern().iterator();
					while (iterator.hasNext()) {
						UrlPatternType url = (UrlPatternType) iterator.next();
						this.addSecureUrl(url.getValue());
					}
				}
			}
		}
	}

	public void addSecureUrl(String url)
	{
		// URLResolver decides which of the three tables receives the pattern; the stored value
		// "mapped" is only a marker, since lookups test for a non-null entry.
		URLResolver.addUrlMapping(urlPrefixMatch, urlExtensionMatch, urlExactMatch,
                url, "mapped");
	}
	
	/**
	 * In servlet mode the servlet-link is followed to its servlet mapping and the first URL
	 * pattern is taken; a mapping with "/hello" then "/hi" yields "/hello".
	 */
	public String getEndpointURLByPortComponentName(String pcName){
		PortComponentType pc = webservicesDDPair.getPortComponent(pcName);
		String endpointURL = null;
		String linkName = null;
		if(mode == ServiceGenContext.SERVLET_ENDPOINT){
			linkName = pc.getServiceImplBean().getServletLink().getValue();
			ServletMappingType servletMapping = WebservicesPair.getServletMapping(webStdDD, linkName);
			endpointURL = servletMapping.getUrlPattern().get(0).getValue();
		}else{
			endpointURL = webservicesDDPair.getEndpointURLByPortComponentName(pcName);
		}
		return endpointURL;
	}
	
	/**
	 * The given string is used directly as the key in the exact, prefix and extension tables in
	 * turn; the first table holding it returns true, and the first null table ends the search with
	 * false.
	 */
	public boolean isRequiringSecureConnection(String urlPattern) {
        // search for exact match.
        if (urlExactMatch == null)
            return false;
        Object result = urlExactMatch.get(urlPattern);
        if (result != null)
            return true;

        // search for prefix match.
        if (urlPrefixMatch == null)
            return false;
        if (urlPrefixMatch.get(urlPattern) != null)
            return true;

        // search for extension match.
        if (urlExtensionMatch == null)
            return false;

        if (urlExtensionMatch.get(urlPattern) != null)
            return true;

        return false;
	}

	public String getWebBaseUrl() {
		return webBaseUrl;
	}

	public void setWebBaseUrl(String webBaseUrl) {
		this.webBaseUrl = webBaseUrl;
	}

	/**
	 * Returns the live map, so entries put by callers are visible to every other holder of this
	 * context.
	 */
	public HashMap getPortComponent2TieMap() {
		return portComponent2Tie;
	}

	public String getHiddenWebUrl() {
		return hiddenWebUrl;
	}

	public void setHiddenWebUrl(String hiddenWebUrl) {
		this.hiddenWebUrl = hiddenWebUrl;
	}
}
