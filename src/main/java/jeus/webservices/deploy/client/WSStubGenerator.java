package jeus.webservices.deploy.client;

import com.tmax.axis.constants.Use;
import com.tmax.axis.wsdl.symbolTable.ServiceEntry;
import com.tmax.axis.wsdl.symbolTable.SymbolTable;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.xml.namespace.QName;

import jeus.deploy.archivist.FileArchive;
import jeus.servlet.loader.ContextLoader;
import jeus.webservices.deploy.service.ServiceGenerator;
import jeus.webservices.ext.wsdlj2ee.tojava.J2eeEmitter;
import jeus.webservices.ext.wsdlj2ee.tojava.JaxRpcMapper;
import jeus.webservices.ext.wsdlj2ee.tojava.MappingLoader;
import jeus.xml.binding.webservicesHelper.ServiceRefPair;

/**
 * Generates the Axis client classes of a module's service-refs (endpoint interfaces, beans, stubs,
 * the service interface and its locator) from their WSDL and JAX-RPC mapping files, and compiles
 * them. Subclasses tell where the module's root and classes are.
 */
public abstract class WSStubGenerator {

	protected ClassLoader classLoader;
	protected List pairs;
	protected FileArchive archive;
	/** The module's folder or jar. */
	protected String sourcePath;
	protected String rootDir;
	/** The folder of the module's own classes. */
	protected String classDir;
	/** The module is a jar: its classes are read from the jar itself. */
	protected boolean isJarMode = true;

	public WSStubGenerator(ClassLoader classLoader, List pairs, FileArchive archive) {
		this.classLoader = classLoader;
		this.pairs = pairs;
		this.archive = archive;
		this.sourcePath = archive.getArchiveUri();
	}

	/**
	 * Sets rootDir, classDir and isJarMode from sourcePath.
	 */
	protected abstract void init() throws Exception;

	/**
	 * Writes the sources of every service-ref that has a WSDL and a mapping file into
	 * outputDir/src and compiles them into outputDir/classes, which the module's loader then reads;
	 * each such service-ref gets the locator of its service as its service class. The sources stay
	 * only with keep. Fast deployment changes nothing here: the client classes are always made.
	 */
	public void generate(String outputDir, boolean fast, boolean keep) throws Exception {
		init();
		File srcDir = new File(outputDir, "src");
		File classesDir = new File(outputDir, "classes");
		classesDir.mkdirs();
		if (classLoader instanceof ContextLoader) {
			((ContextLoader) classLoader).addClassPath(classesDir.toURI().toURL());
		}
		String classesPrefix = isJarMode || classDir.equals(rootDir) ? "" : classDir.substring(rootDir.length() + 1).replace(File.separatorChar, '/') + "/";
		List<String> sources = new ArrayList<String>();
		for (Iterator i = pairs.iterator(); i.hasNext();) {
			ServiceRefPair pair = (ServiceRefPair) i.next();
			if (pair.getWsdlFile() == null || pair.getJaxrpcMappingFile() == null) {
				continue;
			}
			J2eeEmitter emitter = new J2eeEmitter();
			emitter.setServerSide(false);
			emitter.setOutputDir(srcDir.getPath());
			emitter.setClassLoader(classLoader);
			emitter.setArchive(archive, classesPrefix);
			emitter.setJaxRpcMapper(new JaxRpcMapper(new MappingLoader().getMappingFromInputStream(archive.getInputStream(pair.getJaxrpcMappingFile().trim()))));
			emitter.run(archive.getEntryURL(pair.getWsdlFile().trim()).toExternalForm());
			sources.addAll(emitter.getGeneratedFileNames());
			ServiceEntry serviceEntry = getServiceEntry(emitter.getSymbolTable(), pair.getServiceQName());
			pair.setServiceImplClass(serviceEntry.getName() + "Locator");
			for (Object port : serviceEntry.getService().getPorts().values()) {
				boolean literal = emitter.getSymbolTable().getBindingEntry(((Port) port).getBinding().getQName()).hasLiteral();
				pair.getPortUses().put(((Port) port).getName(), literal ? Use.LITERAL : Use.ENCODED);
			}
		}
		if (!sources.isEmpty()) {
			// The module's own classes are compiled against too.
			URL moduleClasses = new File(isJarMode ? sourcePath : classDir).toURI().toURL();
			ServiceGenerator.compile(sources, classesDir, new URLClassLoader(new URL[] { moduleClasses }, classLoader));
			if (!keep) {
				for (String source : sources) {
					new File(source).delete();
				}
			}
		}
	}

	/**
	 * The service of the given name, or the WSDL's only service when no name is given.
	 */
	private static ServiceEntry getServiceEntry(SymbolTable symbolTable, QName serviceQName) {
		if (serviceQName != null) {
			return symbolTable.getServiceEntry(serviceQName);
		}
		Service service = (Service) symbolTable.getDefinition().getServices().values().iterator().next();
		return symbolTable.getServiceEntry(service.getQName());
	}
}
