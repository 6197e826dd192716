package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.toJava.Emitter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;

import jeus.deploy.archivist.AbstractArchive;

/**
 * The WSDL-to-Java emitter of the J2EE deployment: the endpoint interface, beans and service
 * interface named as the JAX-RPC mapping says and, on the server side, the ties of the bindings.
 */
public class J2eeEmitter extends Emitter {

	private JaxRpcMapper jaxRpcMapper;
	private boolean forceSoapelementForPart;
	private ClassLoader classLoader;
	private AbstractArchive archive;
	private String classesDir = "";
	private boolean portableOnly;
	private boolean ejbEndpoint;

	public J2eeEmitter() {
		setFactory(new J2eeGeneratorFactory(this));
	}

	/**
	 * Axis writes the class names of its own package into the sources; the relocated copy is
	 * com.tmax.axis, so the written files are made to name it.
	 */
	public void run(String wsdlURL) throws Exception {
		super.run(wsdlURL);
		for (Iterator i = getGeneratedFileNames().iterator(); i.hasNext();) {
			File file = new File((String) i.next());
			String source = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			Files.write(file.toPath(), source.replace("org.apache.axis.", "com.tmax.axis.").getBytes(StandardCharsets.UTF_8));
		}
	}

	public JaxRpcMapper getJaxRpcMapper() {
		return jaxRpcMapper;
	}

	/**
	 * The mapping's packages also name the packages of the namespaces.
	 */
	public void setJaxRpcMapper(JaxRpcMapper jaxRpcMapper) {
		this.jaxRpcMapper = jaxRpcMapper;
		if (jaxRpcMapper != null) {
			getNamespaceMap().putAll(jaxRpcMapper.getPackageMap());
		}
	}

	public boolean isForceSoapelementForPart() {
		return forceSoapelementForPart;
	}

	public void setForceSoapelementForPart(boolean forceSoapelementForPart) {
		this.forceSoapelementForPart = forceSoapelementForPart;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}

	public void setClassLoader(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	/**
	 * The module whose classes are looked up, and the folder of its classes ("WEB-INF/classes/" in
	 * a web module, "" in an EJB module).
	 */
	public void setArchive(AbstractArchive archive, String classesDir) {
		this.archive = archive;
		this.classesDir = classesDir;
	}

	public boolean existsInArchive(String className) {
		return archive != null && archive.contains(classesDir + className.replace('.', '/') + ".class");
	}

	/**
	 * Only the portable artifacts (interfaces, beans) are written: no ties or helpers.
	 */
	public boolean isPortableOnly() {
		return portableOnly;
	}

	public void setPortableOnly(boolean portableOnly) {
		this.portableOnly = portableOnly;
	}

	public boolean isEjbEndpoint() {
		return ejbEndpoint;
	}

	public void setEjbEndpoint(boolean ejbEndpoint) {
		this.ejbEndpoint = ejbEndpoint;
	}
}
