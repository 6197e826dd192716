package jeus.webservices.jaxrpc.deployment;

import static jeus.webservices.util.message.JeusMessage_Webservices1.*;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

import jeus.deploy.JeusDeploymentException;
import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.deploy.io.DeploymentDescriptorFile;
import jeus.deploy.io.runtime.AppClientRuntimeDDFile;
import jeus.deploy.io.runtime.EjbRuntimeDDFile;
import jeus.deploy.io.runtime.WebRuntimeDDFile;
import jeus.management.j2ee.DeploymentContext;
import jeus.servlet.loader.ContextLoader;
import jeus.util.logging.JeusLogger;
import jeus.webservices.jaxrpc.ClientType;
import jeus.webservices.jaxrpc.tools.wscompile.CompileTool;
import jeus.webservices.jaxws.util.DeploymentUtil;
import jeus.webservices.ws4ee12.PortComponentLinkProcessor;
import jeus.webservices.wsee.DeploymentConfiguration;
import jeus.xml.binding.jeusDD.ContextType;
import jeus.xml.binding.jeusDD.JeusClientDdType;
import jeus.xml.binding.jeusDD.JeusEjbDdType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.util.JeusBindingInterface;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

/**
 * <code>ClientStubGenerator</code> is a helper class for generating JAX-RPC client stubs.
 */
public class ClientStubGenerator
{
    /**
     * Logger name; the instance constructor logs the client type and class loader on creation.
     */
    public static final String className = ClientStubGenerator.class.getName();
    private static JeusLogger logger = (JeusLogger) JeusLogger.getLogger(className);

    private static final String fs = File.separator;
    private static final String fps = File.pathSeparator;

    // used as the type template for toArray
    private static final String[] EMPTY_ARRAY = new String[0];

    private static ObjectFactory objectFactory = new ObjectFactory();

    private ClientType type;
    private ClassLoader classLoader;
    private List<String> args;

    /**
     * A single instance serves every service reference of one generate call, so per-call state is
     * rebuilt on each use.
     */
    private ClientStubGenerator(ClientType type, ClassLoader classLoader)
    {
	this.type = type;
	this.classLoader = classLoader;

	logger.log(_2303_LEVEL,_2303, new Object[] { type, classLoader }); 
    }

    /**
     * Returns false only for an empty list. Otherwise it returns true, even when every reference
     * is skipped for lack of a WSDL. The first failing reference aborts the rest, and the
     * exception is rethrown as a JeusDeploymentException.
     */
    public static boolean generate(
	ModuleDeployer moduleDeployer,
	List<ServiceRefPair> serviceRefPairs,
	ClientType type,
	boolean isKeepGenerated,
	JeusBindingInterface jeusBindingInterface )
	throws JeusDeploymentException {

	// Nothing is created and no descriptor is written when there are no references.
	if( serviceRefPairs.isEmpty() )
	    return false;
	
	ClassLoader classLoader = moduleDeployer.getClassLoader();
	AbstractArchive archive = moduleDeployer.getDeploymentRootArchive();

	File fSrcDir;

	// Find generation directory according to client type
	if( type == ClientType.SERVLET_CLIENT)
	{
	    fSrcDir = moduleDeployer.getGenerationDirectory();
	} else if( type == ClientType.EJB_CLIENT ) {
	    DeploymentContext dc = DeploymentContext.currentContext();
	    fSrcDir = dc.getClientViewHome().getFile();
	} else {
	    // Any other client type generates straight into the deployment root archive.
	    fSrcDir = moduleDeployer.getDeploymentRootArchive().getFile();
	}
        // The directory must exist before it is used as the -d target and as a classpath entry.
        if( fSrcDir.exists() == false )
        {
            fSrcDir.mkdirs();
        }
	
	String srcDir = fSrcDir.getAbsolutePath();
        String classpath = DeploymentUtil.getCanonicalClasspath(classLoader);
	String baseDir = archive.getArchiveUri();

	String nonClassDir, classesDir;

	// set nonClassDir, classesDir, classpath according to type of client
	if(type == ClientType.SERVLET_CLIENT)
	{
	    // if client is servlet, specify class files directory to generation directory
	    // which is also classpath to find stub classes
	    nonClassDir = baseDir + fs + "WEB-INF";
	    classesDir = srcDir;
	    try
	    {
		((ContextLoader)classLoader).addClassPath(new File(classesDir).toURI().toURL());
	    }
	    catch(MalformedURLException ex)
	    {
		throw new JeusDeploymentException(ex.getMessage(), ex);
	    }
	} else {	
	    // if client is EJB client or application client,
            // use 'META-INF' as nonClassDir and add the base directory to the classpath
	    nonClassDir = baseDir + fs + "META-INF";
	    classesDir = srcDir;
	    // The archive root goes on the compile classpath so stubs can compile against the module's
	    // own classes.
	    classpath = baseDir + fps + classpath;
	}
	// The output directory always comes first. For example, an EJB client gets
	// "<clientView>:<baseDir>:<loaderClasspath>" and a servlet client gets
	// "<genDir>:<loaderClasspath>".
	classpath = classesDir + fps + classpath;

	// create ClientStubGenerator
	ClientStubGenerator clientStubGenerator = new ClientStubGenerator(type, classLoader);
		
	try
	{
	    // generate stub classes for each Web service client
	    Iterator<ServiceRefPair> iterator = serviceRefPairs.iterator();
	    while( iterator.hasNext() )
	    {
		ServiceRefPair serviceRefPair = iterator.next();

		String wsdlLocation = null;

		// when wsdlOverride is supplied, wsdlLocation should be set as that replaces
		// a WSDL specified in wsdlFile.
		if( serviceRefPair.getWsdlOverride() != null )
		{
		    String wsdlOverride = serviceRefPair.getWsdlOverride().trim();
		    logger.log(_2304_LEVEL,_2304, wsdlOverride); 
		    
		    // WSDL can directly identify URI for the WSDL file
		    // in this case, leading 'file:' should be removed
		    if( wsdlOverride.startsWith( "file:" ) )
		    {
			wsdlLocation = wsdlOverride.substring("file:".length());
			// File.toURI resolves a relative path against the working directory and
			// percent-encodes it. For example, "file:/tmp/my svc.wsdl" becomes
			// "/tmp/my%20svc.wsdl".
			wsdlLocation = new File(wsdlLocation).toURI().getRawSchemeSpecificPart();
		    }
		    else
		    {
			// other URLs assume to be absolute
			wsdlLocation = wsdlOverride;
		    }
		}


		// if wsdlOverride is not specified, find WSDL file specifed by wsdlFile
		if( wsdlLocation == null && serviceRefPair.getWsdlFile() != null )
		{
		    String wsdlFile = serviceRefPair.getWsdlFile().trim();
		    logger.log(_2305_LEVEL,_2305, wsdlFile); 
		    
		    // specify absolute path name
		    if( wsdlFile.startsWith( "/" ) == false )
			wsdlFile = "/" + wsdlFile;
		    wsdlLocation = new File( baseDir+wsdlFile ).toURI().getRawSchemeSpecificPart();
		}

		// when WSDL is not specified, skip this service reference
		if( wsdlLocation == null )
		    continue;
		
                
		// Once a WSDL is found, a mapping file is required. A missing one fails here and is
		// rethrown below.
		String jaxrpcMappingFile = serviceRefPair.getJaxrpcMappingFile().trim();
		logger.log(_2306_LEVEL,_2306, jaxrpcMappingFile); 
		
		// specify absolute path name
		if( jaxrpcMappingFile.startsWith( "/" ) == false )
				jaxrpcMappingFile = "/" + jaxrpcMappingFile;
		String jaxrpcMappingLocation  = new File( baseDir+jaxrpcMappingFile ).toURI().getRawSchemeSpecificPart();

		// generate stub classes
		String serviceImplClass =
		    clientStubGenerator.generate( serviceRefPair.getServiceQName(),
		    nonClassDir,
		    classesDir,
		    srcDir,
		    isKeepGenerated,
		    classpath,
		    wsdlLocation,
		    jaxrpcMappingLocation );

		// remember the stub implementation class name
		serviceRefPair.setServiceImplClass( serviceImplClass );
		
		if( serviceRefPair.getPortComponentRefPairs() != null )
		{
		    // The runtime webservices descriptor is written before linking, once for each
		    // reference that has port component references.
		    DeploymentConfiguration.writeJeusWebservicesDD(moduleDeployer); // write jeus-webservices-dd
		    PortComponentLinkProcessor.link(serviceRefPair, moduleDeployer.getModuleName());
		}
	    }	    
	}
	catch( Exception ex )
	{
	    // The descriptor below is not marshalled if any reference failed.
	    ex.printStackTrace();
	    throw new JeusDeploymentException(ex.getMessage(), ex);
	}
 	
	// update JEUS runtime deployment descriptor 
	marshalDescriptor(jeusBindingInterface, archive);

	return true;
    }

    /**
     * Returns the generated service implementation class name, or null if the tool reported none.
     * A failed generation (such as a mapping file that is missing) is refused.
     */
    private String generate( QName serviceQName, 
		String nonClassDir,
	      	String classesDir,
		String srcDir,
		boolean isKeepGenerated,
		String classpath,
		String wsdlLocation,
		String jaxrpcMappingLocation) throws JeusDeploymentException
    {
	// clear argument list
	args = new ArrayList<String>();

	// set argument for compiler
	// -d specifies base directory for newly created compiled files
	args.add( "-d" );
	args.add( classesDir );

        // -g specifies following: generate debugging info
        args.add( "-g" );

        // -gen specifies producing client-side or server-side class
	args.add( "-gen:client" );

	Boolean keep = Boolean.valueOf( isKeepGenerated );
	// keep compiler specifies not to delete java file and class file when compilation succeeds
	logger.log(_2307_LEVEL,_2307, keep); 
	// The source directory is passed only together with -keep.
	if( isKeepGenerated == true )
	{
	    args.add( "-keep" );

			// Set source directory name
			args.add( "-s" );
			args.add( srcDir );

			logger.log(_2308_LEVEL,_2308, srcDir); 		    
	}

	// specify -nd for non class directory
	args.add( "-nd" );
	// specify base directory for newly created META-INF
	args.add( nonClassDir );
	logger.log(_2309_LEVEL,_2309, nonClassDir); 

	// set compiler verbose option and print stack traces
	args.add( "-verbose" );
	args.add( "-Xprintstacktrace" );

	args.add( "-classpath" );
	args.add( classpath );
	logger.log(_2310_LEVEL,_2310, classpath); 

            args.add( "-f:donotoverride" );

	// set source file to use
	args.add( jaxrpcMappingLocation );

	// Tool output goes to System.out, not to the logger.
	CompileTool tool = new CompileTool(System.out,"ClientGenerator");
	
	// set WSDL location and mapping file location
	logger.log(_2311_LEVEL,_2311, wsdlLocation); 
	tool.setWsdlLocation( wsdlLocation );
	
	logger.log(_2312_LEVEL,_2312, jaxrpcMappingLocation); 
	tool.setJaxrpcMappingLocation( jaxrpcMappingLocation );

	// set compilation operation after generating java file
	tool.setDoCompile( true );

	// execute compiling
	logger.log(_2801_LEVEL,_2801); 
	if( !tool.run( args.toArray(EMPTY_ARRAY) ) )
	    throw new JeusDeploymentException("wscompile failed to generate the client stubs of " + wsdlLocation + " with " + jaxrpcMappingLocation);

	// get the stub impl class
	String serviceImplClass = null;
	// A null or unmatched QName falls back to whichever value the map's iterator yields first. An
	// empty map leaves the result null.
	if(serviceQName != null)
	    serviceImplClass = tool.getServiceImplClassMap().get(serviceQName);
	if(serviceImplClass == null)
	{
	    Iterator<String> iterator = tool.getServiceImplClassMap().values().iterator();
	    if( iterator.hasNext() ) {
		serviceImplClass = iterator.next();
	    }
	}

	logger.log(_2802_LEVEL,_2802, serviceImplClass); 
	return serviceImplClass;
    }

    /**
     * A descriptor is rewritten only if that file already exists in the archive. Other binding
     * types are ignored without error.
     */
    private static void marshalDescriptor(
	JeusBindingInterface jeusBindingInterface, AbstractArchive archive) throws JeusDeploymentException {

	try {
	    if( jeusBindingInterface instanceof JeusClientDdType) 
	    {
		// marshall jeus-client-dd.xml
		DeploymentDescriptorFile deploymentDescriptorFile = new AppClientRuntimeDDFile() ;
		if( deploymentDescriptorFile.existsDescriptorFile(archive) )
		{
		    JeusClientDdType clientDD = (JeusClientDdType)jeusBindingInterface;
		    deploymentDescriptorFile.marshalDescriptor(objectFactory.createJeusClientDd(clientDD), archive);
		}
	    }
	    else if( jeusBindingInterface instanceof ContextType )
	    {
		// marshall jeus-web-dd.xml
		DeploymentDescriptorFile deploymentDescriptorFile = new WebRuntimeDDFile(null);
		if( deploymentDescriptorFile.existsDescriptorFile(archive) )
		{
		    ContextType webDD = (ContextType)jeusBindingInterface;
		    deploymentDescriptorFile.marshalDescriptor(objectFactory.createJeusWebDd(webDD), archive);
		}		
	    }
	    else if( jeusBindingInterface instanceof JeusEjbDdType )
	    {
		// marshall jeus-ejb-dd.xml
		DeploymentDescriptorFile deploymentDescriptorFile = new EjbRuntimeDDFile();
		if( deploymentDescriptorFile.existsDescriptorFile(archive) )
		{
		    JeusEjbDdType ejbDD = (JeusEjbDdType)jeusBindingInterface;
		    deploymentDescriptorFile.marshalDescriptor(objectFactory.createJeusEjbDd(ejbDD), archive);
		}
	    }
	} catch( Exception ex) {
	    ex.printStackTrace();
	    throw new JeusDeploymentException(ex.getMessage(), ex);
	}
    }    
}
