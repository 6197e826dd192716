/*
 * Turns each webservice-description of a module into Axis ties and a published WSDL. The
 * constructor wraps the deployer, archive, loader and mode in a ServiceGenContext, and every later
 * step shares that context. generate(stdDD) first pairs the standard DD with the server's DD.
 * Then, for each description, it either parses the WSDL and validates the ties from a fast deploy
 * or emits new sources, and records the symbol table and the tie of each port component in the
 * context. All sources are compiled in one javac run after the loop, and only then does
 * ServiceDescriptorGenerator run on the filled context.
 */
package jeus.webservices.deploy.service;

import com.tmax.axis.wsdl.gen.Parser;
import com.tmax.axis.wsdl.symbolTable.BindingEntry;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import javax.wsdl.Port;
import javax.wsdl.Service;

import jeus.deploy.archivist.AbstractArchive;
import jeus.deploy.archivist.FileArchive;
import jeus.deploy.deployer.ModuleDeployer;
import jeus.deploy.io.runtime.WebservicesRuntimeDDFile;
import jeus.ejb.metadata.ModuleInfo;
import jeus.servlet.engine.Context;
import jeus.servlet.engine.WebContainer;
import jeus.servlet.loader.ContextLoader;
import jeus.webservices.deploy.GenClassValidator;
import jeus.webservices.deploy.WebservicesDeploymentException;
import jeus.webservices.ext.wsdlj2ee.tojava.J2eeEmitter;
import jeus.webservices.ext.wsdlj2ee.tojava.JaxRpcMapper;
import jeus.webservices.ext.wsdlj2ee.tojava.MappingLoader;
import jeus.xml.binding.j2ee.PortComponentType;
import jeus.xml.binding.j2ee.WebserviceDescriptionType;
import jeus.xml.binding.j2ee.WebservicesType;
import jeus.xml.binding.jeusDD.JeusWebservicesDdType;
import jeus.xml.binding.jeusDD.PortType;
import jeus.xml.binding.jeusDD.ServiceType;
import jeus.xml.binding.webservicesHelper.JeusWebservicesDDBindingHelper;
import jeus.xml.binding.webservicesHelper.WebservicesPair;

/**
 * Generates and compiles the Axis ties of a module's endpoints from their WSDL and JAX-RPC mapping
 * (the endpoint interfaces, beans and service interfaces with them), records the tie classes in
 * the server's webservices DD and publishes the WSDL with the endpoints' URLs. On fast deploy the
 * ties that the DD already names are checked against the WSDL instead.
 */
public class ServiceGenerator {

	/**
	 * The state shared by this generator and ServiceDescriptorGenerator: the DD pair, the symbol
	 * tables keyed by WSDL path, the port-component-to-tie map and the cache of JAX-RPC mappings.
	 */
	private final ServiceGenContext genContext;
	private final boolean fastDeploy;
	private final boolean keepGenerated;
	private final Context context;
	private final ModuleInfo moduleInfo;

	public ServiceGenerator(ModuleDeployer moduleDeployer, AbstractArchive archive, ClassLoader loader, int mode,
			boolean fastDeploy, boolean keepGenerated, Context context, ModuleInfo moduleInfo) {
		this.genContext = new ServiceGenContext(moduleDeployer, archive, loader, mode);
		this.fastDeploy = fastDeploy;
		this.keepGenerated = keepGenerated;
		this.context = context;
		this.moduleInfo = moduleInfo;
	}

	/**
	 * EJB mode: the endpoints of the EJB module's webservices.xml, read into its pair.
	 */
	public void generate() throws Exception {
		// The standard DD comes from the module info, so this overload needs a non-null
		// moduleInfo.
		WebservicesPair pair = moduleInfo.getWebservicesPair();
		generate(pair.getStdDD());
	}

	public ServiceGenContext getGenContext() {
		return genContext;
	}

	public void generate(WebservicesType stdDD) throws Exception {
		File generationDirectory = genContext.getModuleDeployer().getGenerationDirectory();
		File srcDir = new File(generationDirectory, "src");
		File classesDir = new File(generationDirectory, "classes");
		// The classes folder is created and put on the module's ContextLoader path before any tie
		// is loaded. This lets the loader find ties compiled into it, including those from an
		// earlier deploy that getTieClasses tries to load on a fast deploy.
		classesDir.mkdirs();
		if (genContext.getLoader() instanceof ContextLoader) {
			((ContextLoader) genContext.getLoader()).addClassPath(classesDir.toURI().toURL());
		}
		// The pair is stored in the context before the loop, since the DD lookups below and the
		// descriptor generator at the end take it from there.
		WebservicesPair pair = new WebservicesPair(stdDD, readExtDD());
		genContext.setWebservicesDDPair(pair);

		// Sources of every description are gathered here and compiled together once after the
		// loop.
		List<String> sources = new ArrayList<String>();
		for (WebserviceDescriptionType description : stdDD.getWebserviceDescription()) {
			String wsdlFile = description.getWsdlFile().getValue().trim();
			// The WSDL is read as a file under the archive's URI; for example "/apps/echo" and
			// "WEB-INF/wsdl/Echo.wsdl" give "/apps/echo/WEB-INF/wsdl/Echo.wsdl".
			String wsdlLocation = new File(genContext.getArchive().getArchiveUri(), wsdlFile).getPath();
			ServiceType service = JeusWebservicesDDBindingHelper.getService(pair.getExtDD(), description.getWebserviceDescriptionName().getValue());
			// Ties are only reused on a fast deploy, and only when getTieClasses finds them all; a
			// null result takes the generating branch below.
			List<String> ties = fastDeploy ? getTieClasses(description, service) : null;
			SymbolTable symbolTable;
			if (ties != null) {
				Parser parser = new Parser();
				parser.run(wsdlLocation);
				symbolTable = parser.getSymbolTable();
				// Nothing is generated on this path, so no sources are added for this description.
				GenClassValidator.validate(ties, symbolTable, genContext.getLoader());
			} else {
				J2eeEmitter emitter = new J2eeEmitter();
				emitter.setServerSide(true);
				emitter.setHelperWanted(true);
				emitter.setOutputDir(srcDir.getPath());
				emitter.setClassLoader(genContext.getLoader());
				// Servlet endpoint classes are looked up under WEB-INF/classes/ of the archive,
				// EJB endpoint classes at its root.
				emitter.setArchive(genContext.getArchive(), isServletMode() ? "WEB-INF/classes/" : "");
				emitter.setEjbEndpoint(!isServletMode());
				emitter.setJaxRpcMapper(getJaxRpcMapper(description.getJaxrpcMappingFile().getValue().trim()));
				emitter.run(wsdlLocation);
				symbolTable = emitter.getSymbolTable();
				sources.addAll(emitter.getGeneratedFileNames());
			}
			// Keyed by the trimmed DD path of the WSDL, not by the resolved location.
			genContext.getSymbolTableMap().put(wsdlFile, symbolTable);

			Map<String, String> addresses = new HashMap<String, String>();
			for (PortComponentType portComponent : description.getPortComponent()) {
				String pcName = portComponent.getPortComponentName().getValue();
				// Matched by local name across all services of the WSDL; the first service having
				// such a port wins, and none throws.
				Port port = getPort(symbolTable, portComponent.getWsdlPort().getValue().getLocalPart());
				if (ties == null) {
					BindingEntry bEntry = symbolTable.getBindingEntry(port.getBinding().getQName());
					String javaName = bEntry.getName();
					// The package keeps its trailing dot, and the tie is named from the binding
					// QName's local part, not from the Java class. For example, Java name
					// "com.acme.EchoBinding" and binding "EchoSoapBinding" give
					// "com.acme.EchoSoapBinding_Tie"; a name without a dot gives
					// "EchoSoapBinding_Tie".
					String packageName = javaName.indexOf('.') < 0 ? "" : javaName.substring(0, javaName.lastIndexOf('.') + 1);
					genContext.getPortComponent2TieMap().put(pcName, packageName + bEntry.getQName().getLocalPart() + "_Tie");
				} else {
					// On the reuse path the tie is the one the DD names, which getTieClasses has
					// already loaded.
					genContext.getPortComponent2TieMap().put(pcName, JeusWebservicesDDBindingHelper.getPort(service, pcName).getTieClass());
				}
				String urlPattern = genContext.getEndpointURLByPortComponentName(pcName);
				if (isServletMode()) {
					pair.getServletNameToUrlMap().put(portComponent.getServiceImplBean().getServletLink().getValue(), urlPattern);
				}
				addresses.put(port.getName(), getServerUrl(urlPattern) + (isServletMode() ? context.getContextPath() : "/" + pair.getContext()) + urlPattern);
			}
			// The WSDL is published for each description, whether its ties were generated or
			// reused.
			WsdlPublisher.publish(symbolTable.getDefinition(), addresses, WsdlPublisher.getPublishedWsdlFile(generationDirectory, wsdlFile));
		}
		if (!sources.isEmpty()) {
			// Compiled against the module loader, so the sources can use the module's own classes.
			compile(sources, classesDir, genContext.getLoader());
			if (!keepGenerated) {
				for (String source : sources) {
					new File(source).delete();
				}
			}
		}
		// This runs last, after compiling, because it reads the tie map filled above.
		new ServiceDescriptorGenerator(genContext).generate();
	}

	private boolean isServletMode() {
		return genContext.getMode() == ServiceGenContext.SERVLET_ENDPOINT;
	}

	/**
	 * The module's own DD (WEB-INF or META-INF), else the one written into the "__ws" folder of
	 * the generation directory.
	 */
	private JeusWebservicesDdType readExtDD() throws Exception {
		String descDir = isServletMode() ? "WEB-INF" : "META-INF";
		if (genContext.getArchive().contains(descDir + "/jeus-webservices-dd.xml")) {
			return (JeusWebservicesDdType) new WebservicesRuntimeDDFile(descDir).getDeploymentDescriptor(genContext.getArchive());
		}
		File folder = new File(genContext.getModuleDeployer().getGenerationDirectory(), "__ws");
		// Without a DD in the module, the one in the generation directory's "__ws" folder is read
		// through a folder archive.
		return (JeusWebservicesDdType) new WebservicesRuntimeDDFile(null).getDeploymentDescriptor(new FileArchive(folder));
	}

	/**
	 * The tie classes that the DD names for every port of the description and that load; null when
	 * one is missing, and the ties are generated again.
	 */
	private List<String> getTieClasses(WebserviceDescriptionType description, ServiceType service) {
		List<String> ties = new ArrayList<String>();
		for (PortComponentType portComponent : description.getPortComponent()) {
			PortType port = service == null ? null : JeusWebservicesDDBindingHelper.getPort(service, portComponent.getPortComponentName().getValue());
			// A port missing from the DD, or without a tie class, makes the whole description
			// regenerate, not just that port; a null service does the same.
			if (port == null || port.getTieClass() == null) {
				return null;
			}
			try {
				genContext.getLoader().loadClass(port.getTieClass());
			} catch (ClassNotFoundException e) {
				// A tie named in the DD but absent from the loader also forces regeneration.
				return null;
			}
			ties.add(port.getTieClass());
		}
		return ties;
	}

	/**
	 * The mapping of a mapping file of the module, read once per file.
	 */
	private JaxRpcMapper getJaxRpcMapper(String mappingFile) throws IOException {
		// Descriptions that share a mapping file reuse one mapper from the context's map, keyed by
		// the trimmed path.
		JaxRpcMapper mapper = genContext.getJaxRpcMapper(mappingFile);
		if (mapper == null) {
			mapper = new JaxRpcMapper(new MappingLoader().getMappingFromInputStream(genContext.getArchive().getInputStream(mappingFile)));
			genContext.getJaxrpcMappingMap().put(mappingFile, mapper);
		}
		return mapper;
	}

	private static Port getPort(SymbolTable symbolTable, String portName) {
		for (Iterator i = symbolTable.getDefinition().getServices().values().iterator(); i.hasNext();) {
			Port port = ((Service) i.next()).getPort(portName);
			if (port != null) {
				return port;
			}
		}
		throw new WebservicesDeploymentException("no port '" + portName + "' in the WSDL");
	}

	/**
	 * scheme://host:port of the server's HTTP listener; https where the module requires a secure
	 * transport for the pattern.
	 */
	private String getServerUrl(String urlPattern) {
		InetSocketAddress address = WebContainer.getInstance().getListenerAddress();
		String scheme = genContext.isRequiringSecureConnection(urlPattern) ? "https" : "http";
		return scheme + "://" + address.getHostString() + ":" + address.getPort();
	}

	/**
	 * Compiles the sources for Java 8 (Axis reads the classes' bytecode) against the server's and
	 * the module's classes.
	 */
	public static void compile(List<String> sources, File classesDir, ClassLoader moduleLoader) {
		// The classpath starts with the server's own path and adds the URLs of each URLClassLoader
		// from the module loader up through its parents.
		StringBuilder classpath = new StringBuilder(System.getProperty("java.class.path"));
		for (ClassLoader loader = moduleLoader; loader != null; loader = loader.getParent()) {
			if (loader instanceof URLClassLoader) {
				for (URL url : ((URLClassLoader) loader).getURLs()) {
					classpath.append(File.pathSeparator).append(new File(url.getPath()).getPath());
				}
			}
		}
		List<String> args = new ArrayList<String>();
		args.add("--release");
		args.add("8");
		args.add("-nowarn");
		args.add("-d");
		args.add(classesDir.getPath());
		args.add("-cp");
		args.add(classpath.toString());
		args.addAll(sources);
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// The null streams leave javac's diagnostics on the standard streams; a non-zero exit
		// fails the deployment and names all the sources.
		if (compiler.run(null, null, null, args.toArray(new String[0])) != 0) {
			throw new WebservicesDeploymentException("compiling the generated classes failed: " + sources);
		}
	}
}
