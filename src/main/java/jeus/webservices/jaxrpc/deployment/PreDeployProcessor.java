/*
 * Prepares JAX-RPC server endpoint artifacts for a deployed module. The constructor fixes the
 * descriptor directory and, when a server instance exists, a __ws generation archive.
 * loadDescriptors must run first: it reads webservices.xml and the optional
 * jeus-webservices-dd.xml, then defers to the subclass hook redescribe. generateService then walks
 * the port components. For each one it applies port security from the JEUS descriptor, runs
 * ServiceTieGenerator to produce a tie class, and records that class on the matching JEUS port
 * entry. Finally it writes the JEUS descriptor back. The static helpers look up services and ports
 * by name.
 */
package jeus.webservices.jaxrpc.deployment;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jeus.deploy.JeusDeploymentException;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.archivist.FileArchiveFactory;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.deploy.io.WebservicesDeploymentDescriptorFile;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;
import jeus.server.Server;
import jeus.servlet.loader.ContextLoader;
import jeus.webservices.jaxrpc.ServerType;
import jeus.webservices.jaxrpc.security.ServerSecurityGenerator;
import jeus.webservices.jaxws.util.DeploymentUtil;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.ServiceImplBeanType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.SecurityType;
import jeus.xml.binding.jeusDD.ServiceType;

/**
 * <code>PreDeployProcessor</code> is a helper class to generate deploy artifacts for EJB/Servlet Endpoint.
 *
 */
public abstract class PreDeployProcessor
{
    private static final String fs = File.separator;
    private static final String fps = File.pathSeparator;

    private static ObjectFactory objectFactory = new ObjectFactory();

    /**
     * archive is the module's deployment root; genDirArchive is the __ws folder under the
     * generation directory, or null when no server instance exists, and is the fallback location
     * of jeus-webservices-dd.xml.
     */
    protected FileArchive archive;
    protected FileArchive genDirArchive;

    /**
     * Both are set by loadDescriptors; jeusWebservicesDD may stay null because the JEUS descriptor
     * is optional.
     */
    protected WebservicesType webservicesDD;
    protected JeusWebservicesDdType jeusWebservicesDD;

    private ServerType type;
    private ModuleDeployer moduleDeployer;
    /**
     * META-INF for EJBWS, WEB-INF for any other type; it prefixes every descriptor entry read from
     * or written to the root archive.
     */
    private String descDir;  

    public PreDeployProcessor(ServerType type, ModuleDeployer moduleDeployer) throws IOException {
	this.type = type;
	this.moduleDeployer = moduleDeployer;
		
	this.archive = moduleDeployer.getDeploymentRootArchive();

	// Without a server instance there is no generation archive, so descriptor lookup and
	// write-back use the root archive only.
	genDirArchive = 
	    (Server.getInstance() != null) ?
	    FileArchiveFactory.createArchiveStatic(
	    moduleDeployer.getGenerationDirectoryArchive().getArchiveUri() + File.separator + "__ws" + File.separator ) :
	    null;

	if( type == ServerType.EJBWS ) {
	    descDir = "META-INF";
	} else {
	    descDir = "WEB-INF";
	}

    }

    /**
     * Returns false when descDir holds no webservices.xml, leaving both descriptors unset;
     * otherwise returns the result of redescribe. Any read failure is wrapped in
     * JeusDeploymentException.
     */
    public boolean loadDescriptors() throws JeusDeploymentException {
	try {
	    if( !archive.contains( descDir + fs + "webservices.xml" ) )
	    {
		return false;
	    }

	    webservicesDD = (WebservicesType) new WebservicesDeploymentDescriptorFile( descDir ).getDeploymentDescriptor( archive );

	    // The root archive's copy wins; the __ws copy is read only when the root has none, and
	    // marshalDescriptor writes back to the same place.
	    if( archive.contains( descDir + fs + "jeus-webservices-dd.xml" ) ) 
	    {
		jeusWebservicesDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile( descDir ).getDeploymentDescriptor( archive );
	    }
	    else 
	    {
		if( null != genDirArchive )
		{
		    if (genDirArchive.contains("jeus-webservices-dd.xml") ) {
			jeusWebservicesDD = (JeusWebservicesDdType) new WebservicesRuntimeDDFile( null ).getDeploymentDescriptor( genDirArchive );
		    }
		}
	    }
	}
	catch( Exception e ) {
	    throw new JeusDeploymentException( e );
	}

	return redescribe();
    }

    /**
     * Subclass hook run after the descriptors are loaded; its result becomes the result of
     * loadDescriptors.
     */
    protected abstract boolean redescribe() throws JeusDeploymentException;

    /**
     * Returns false when webservices.xml was not loaded or lists no webservice-description. With
     * isFastDeploy, security handlers are still configured and the descriptor is still written
     * back, but no tie classes are generated.
     */
    public boolean generateService(ClassLoader classLoader, boolean isFastDeploy, boolean isKeepGenerated) throws JeusDeploymentException {
	if( ( webservicesDD == null ) ) {
	    return false;
	}

	if( webservicesDD.getWebserviceDescription().isEmpty() )
	{
	    return false;
	}

	String baseDir = archive.getArchiveURI().getPath();
	// This avoids a doubled separator. Both "/app/" and "/app" yield "/app/" for the entries that
	// webservices.xml names, and "/app/<descDir>".
	String entryDir = baseDir.endsWith("/") ? baseDir : baseDir + fs;
	String nonClassDir = entryDir + descDir;
        String classpath = DeploymentUtil.getCanonicalClasspath(classLoader);
	String classesDir, srcDir;
	// Without a server, EJBWS writes into the module root and other types into
	// <root>/<descDir>/classes. With a server, EJBWS writes into <generation>/classes and other
	// types into <generation>/__ws.
	if( type == ServerType.EJBWS ) {
	    if( Server.getInstance() == null ) {
		srcDir = baseDir;	    
	    } else {
		srcDir = moduleDeployer.getGenerationDirectory().getAbsolutePath() + fs + "classes";
	    }
	} else {
	    if( Server.getInstance() == null ) {
		srcDir = baseDir + fs + descDir + fs + "classes";
	    } else {
		srcDir = moduleDeployer.getGenerationDirectory().getAbsolutePath() + fs + "__ws";
	    }
	}

	File srcDirFile = new File(srcDir);
	if( srcDirFile.exists() == false )
	{
	    srcDirFile.mkdirs();
	}

	// For servlet endpoints the output directory is added to the class loader itself, which is
	// cast to ContextLoader; other types instead put the module root on the tool classpath.
	if( type == ServerType.ServletWS ) {
	    classesDir = srcDir;

	    if (classLoader != null) {
			try {
			    ((ContextLoader)classLoader).addClassPath( new File(classesDir).toURI().toURL() );
			} catch( MalformedURLException ex ) {
			    throw new JeusDeploymentException(ex.getMessage(), ex);
			}
	    }
	} else {
	    classesDir = srcDir;
	    classpath = baseDir + fps + classpath;
	}
	// The output directory always comes first; e.g. EJBWS with classesDir /gen/classes, root /app
	// and loader classpath a.jar gives /gen/classes:/app:a.jar on Unix.
	classpath = classesDir + fps + classpath;

	// Maps port-component-name to the SecurityType of each JEUS port that declares security; a
	// later port with the same name replaces an earlier one.
	HashMap securityMap = new HashMap();  
	// the JEUS Web services descriptor is optional
	if( jeusWebservicesDD != null )
	{
	    Iterator iter = jeusWebservicesDD.getService().iterator();
	    while( iter.hasNext() ) {
		ServiceType serviceType = (ServiceType)iter.next();
		List port = serviceType.getPort();
		Iterator j = port.iterator();
		while ( j.hasNext() ) {
		    PortType portType = (PortType) j.next();
		    if ( portType.isSetSecurity() ) {
			String portComponentName = portType.getPortComponentName();
			SecurityType security = portType.getSecurity();		    
			securityMap.put(portComponentName, security);
		    }
		}
	    }
	}

	Iterator i = webservicesDD.getWebserviceDescription().iterator();
	while ( i.hasNext() )
	{
	    WebserviceDescriptionType webserviceDescription =
		(WebserviceDescriptionType)i.next();

	    String wsdlFileName = webserviceDescription.getWsdlFile().getValue();
	    String jaxrpcMappingFile = webserviceDescription.getJaxrpcMappingFile().getValue();
	    String wsdlLocation;
			
	    //wsdlFileName이 "file:" 등과 같은 schema 정보를 포함하는 절대Path정보를 가지면 그대로 사용한다.
	    //그렇치 않으면 webservices.xml에 명시된 상대Path이다. 따라서, 전체 경로를 구한다.
	    try {
		// Only a colon after the first character counts as a scheme, and new URL rejects unknown
		// protocols. Relative names are joined to entryDir, e.g. WEB-INF/wsdl/a.wsdl under /app
		// gives /app/WEB-INF/wsdl/a.wsdl.
		if(wsdlFileName.indexOf(":") > 0) {
		    wsdlLocation = new URL(wsdlFileName).toExternalForm();
		} else {
		    wsdlLocation = entryDir + wsdlFileName;
		}
	    } catch( Exception ex ) {
		throw new JeusDeploymentException(ex.getMessage(), ex);
	    }

	    Iterator j = webserviceDescription.getPortComponent().iterator();

	    while ( j.hasNext() )
	    {
		PortComponentType portComponent =
		    (PortComponentType)j.next();

		// Port components linked to neither an EJB nor a servlet are skipped before security or
		// generation.
		String linkName = getLinkName( portComponent );
		if( linkName == null )
		    continue;

		String portComponentName = 
		    portComponent.getPortComponentName().getValue();

		if( securityMap.keySet().contains(portComponentName) )
		{
		    SecurityType security = (SecurityType) securityMap.get(portComponentName);
		    if( security != null )
			ServerSecurityGenerator.configSecurityHandler(portComponent.getHandler(), security);
		}

		// Fast deploy stops here, after security configuration, so no tie class is produced or
		// recorded.
		if( isFastDeploy )
		{
		    continue;
		}

		// TBD : check wsdl:port existent
		QName portQName;
		if ( portComponent.getWsdlPort() != null ) 
		{
		    portQName = portComponent.getWsdlPort().getValue();
		} else {
		    portQName = null;
		}

		// A new generator is made for each port; the mapping file is always resolved under
		// entryDir, unlike the WSDL, which may be a URL.
		ServiceTieGenerator generator = new ServiceTieGenerator(type, classLoader);

		String tieImplClass = generator.generate(
		    portQName,
		    portComponent,
		    nonClassDir,
		    classesDir,
		    srcDir,
		    isKeepGenerated,
		    classpath,
		    wsdlLocation,
		    entryDir + jaxrpcMappingFile);

		// The tie class is kept only if the JEUS descriptor has a service with this description
		// name and, in it, a port with this component name; otherwise it is dropped.
		PortType port = getPortType(
		    portComponent.getPortComponentName().getValue(),
		    getServiceType( webserviceDescription.getWebserviceDescriptionName().getValue(), jeusWebservicesDD )
		    );

		if( port != null )
		{
		    port.setTieClass( tieImplClass );
		}
	    }
	}

	marshalDescriptor();
	return true;
    }
	
    /**
     * Linear search returning the first service whose description name equals the given one; null
     * when the descriptor is null or nothing matches.
     */
    public static ServiceType getServiceType( String  webserviceDescriptionName, JeusWebservicesDdType jeusWebservicesDd )
    {
	ServiceType service = null;
	if( jeusWebservicesDd != null ) {
	    Iterator i =   jeusWebservicesDd.getService().iterator();
	    while ( i.hasNext() )
	    {
		service = (ServiceType)i.next();
		if( service.getWebserviceDescriptionName().equals(webserviceDescriptionName) )
		{
		    return service;
		}
	    }
	}
	return null;
    }

    /**
     * Same search over the service's ports by port-component name; a null service yields null, so
     * it chains directly after getServiceType.
     */
    public static PortType getPortType( String portComponentName, ServiceType service )
    {
	if( service != null ) {
	    Iterator j =   service.getPort().iterator();
	    while ( j.hasNext() )
	    {
		PortType port = (PortType)j.next();
		if( port.getPortComponentName().equals(portComponentName) )
		{
		    return port;
		}
	    }
	}
	return null;
    }
    
    /**
     * ejb-link takes precedence over servlet-link; null when the implementation bean names
     * neither.
     */
    public static String getLinkName( PortComponentType portComp )
    {
	ServiceImplBeanType bean = portComp.getServiceImplBean();
	if( bean.getEjbLink() != null )
	{
	    return bean.getEjbLink().getValue();
	}
	else if( bean.getServletLink() != null )
	{
	    return bean.getServletLink().getValue();
	}
	return null;
    }

    /**
     * Writes jeusWebservicesDD to where it was loaded from; if neither the root archive nor the
     * __ws archive has jeus-webservices-dd.xml, nothing is written.
     */
    private void marshalDescriptor() throws JeusDeploymentException {
	try {
	    if( archive.contains( descDir + fs + "jeus-webservices-dd.xml" ) ) 
	    {
		WebservicesRuntimeDDFile webservicesRuntimeDDFile = new WebservicesRuntimeDDFile( descDir ) ;
		webservicesRuntimeDDFile.marshalDescriptor(objectFactory.createJeusWebservicesDd(jeusWebservicesDD), archive);
	    } 
	    else 
	    {
		if( null != genDirArchive ) 
		{
		    if( genDirArchive.contains("jeus-webservices-dd.xml") )
		    {
			WebservicesRuntimeDDFile webservicesRuntimeDDFile = new WebservicesRuntimeDDFile( null ) ;
			webservicesRuntimeDDFile.marshalDescriptor(objectFactory.createJeusWebservicesDd(jeusWebservicesDD), genDirArchive);
		    }
		}
	    }
	} catch( Exception ex) {
	    ex.printStackTrace();
	    throw new JeusDeploymentException(ex.getMessage(), ex);
	}
    }
}
