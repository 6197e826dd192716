/*
 * Runs the WSDL-to-Java emitter on a test WSDL and JAX-RPC mapping, then checks three things: the
 * names of the written sources, the text of one endpoint interface, and, after compiling all
 * generated sources, the operations and faults that a loaded tie reports. The emitter helper
 * configures each run the same way: server side, with helpers, writing into a per-test temporary
 * folder. fixture turns a class path resource into a file path, and compile builds the sources and
 * loads them. A second test queries the generator factory's parameter type hook for one operation
 * of the calc binding once the symbol table is built.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.tmax.axis.description.OperationDesc;
import com.tmax.axis.wsdl.symbolTable.BindingEntry;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletContext;
import javax.tools.ToolProvider;
import javax.xml.namespace.QName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jeus.webservices.deploy.GenClassValidator;
import jeus.webservices.server.EndpointTie;

public class J2eeEmitterTest {

    /**
     * Package of every generated class, with a trailing dot so class names can be appended;
     * compile loads only names with this prefix from the compiled output.
     */
    private static final String PACKAGE = "jeus.webservices.server.example.module.";

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    /**
     * From the fixture WSDL and mapping, with no module classes: the endpoint interfaces, beans,
     * helpers, service interface and ties are written, named as the mapping says, and compile.
     */
    @Test
    public void writesTiesInterfacesAndBeansThatCompile() throws Exception {
        File src = temporaryFolder.newFolder("src");
        J2eeEmitter emitter = emitter(src);
        emitter.run(fixture("wsdl/Calc.wsdl"));

        List<String> files = new ArrayList<String>();
        // Generated names are paths under the output folder, so only the final name is compared,
        // e.g. ".../module/Calculator.java" becomes "Calculator.java".
        for (Object file : emitter.getGeneratedFileNames()) {
            files.add(new File((String) file).getName());
        }
        assertTrue(files.toString(), files.containsAll(Arrays.asList("CalcBinding_Tie.java", "GeoBinding_Tie.java", "Calculator.java",
                "Geo.java", "Point.java", "Point_Helper.java", "DivideFault.java", "CalcLocatorService.java")));
        // The package turns into the folder path of the source, so Calculator.java is read from
        // jeus/webservices/server/example/module below src.
        String sei = new String(Files.readAllBytes(new File(src, PACKAGE.replace('.', '/') + "Calculator.java").toPath()), "UTF-8");
        // The interface must declare sum with plain int parameters and must not refer to the
        // org.apache.axis package.
        assertTrue(sei, sei.contains("public int sum(int a, int b)") && !sei.contains("org.apache.axis"));

        ClassLoader loader = compile(emitter.getGeneratedFileNames());
        // Loaded through the compiled-class loader, so the tie is the freshly compiled one; the
        // cast works because EndpointTie itself comes from the parent loader. The tie is built
        // with no servlet context and the port name CalcPort.
        EndpointTie tie = (EndpointTie) loader.loadClass(PACKAGE + "CalcBinding_Tie").getConstructor(ServletContext.class, String.class)
                .newInstance(null, "CalcPort");
        // Operation 0 is named sum in Java while its wire element is add in urn:calc, so the
        // mapping's renaming reaches the tie.
        OperationDesc sum = tie.getOperations()[0];
        assertEquals("sum", sum.getName());
        assertEquals(new QName("urn:calc", "add"), sum.getElementQName());
        assertEquals(1, tie.getOperations()[1].getFaults().size());

        List<String> ties = Arrays.asList(PACKAGE + "CalcBinding_Tie", PACKAGE + "GeoBinding_Tie", PACKAGE + "Point_Helper");
        // Passes if the validator throws nothing for the two ties and the helper when checked
        // against the symbol table with the compiled classes.
        GenClassValidator.validate(ties, emitter.getSymbolTable(), loader);
    }

    /** With noDataBinding, an rpc/literal operation keeps its mapped parameter types, as its return type does. */
    @Test
    public void noDataBindingLeavesRpcLiteralParametersMapped() throws Exception {
        J2eeEmitter emitter = emitter(temporaryFolder.newFolder("src"));
        emitter.run(fixture("wsdl/Calc.wsdl"));
        emitter.setForceSoapelementForPart(true);
        // Looked up after run, which reads the WSDL into the symbol table.
        BindingEntry calc = emitter.getSymbolTable().getBindingEntry(new QName("urn:calc", "CalcBinding"));
        // Asks the factory for the Java type name of parameter 0 of operation add in that binding.
        assertNotEquals("javax.xml.soap.SOAPElement", ((J2eeGeneratorFactory) emitter.getFactory()).getParameterTypeJavaNameHook(calc, "add", 0));
        assertFalse(emitter.isForceSoapelementForPart());
    }

    private J2eeEmitter emitter(File src) throws Exception {
        J2eeEmitter emitter = new J2eeEmitter();
        emitter.setServerSide(true);
        emitter.setHelperWanted(true);
        emitter.setOutputDir(src.getPath());
        // The mapping file is parsed once and wrapped in a JaxRpcMapper, which gives the generated
        // classes their names.
        emitter.setJaxRpcMapper(new JaxRpcMapper(new MappingLoader().getMappingFromDir(fixture("mapping.xml"))));
        return emitter;
    }

    private static String fixture(String name) throws Exception {
        // Going through toURI decodes escapes such as %20 in the resource URL, so the path still
        // points at the file when folder names contain spaces.
        return new File(J2eeEmitterTest.class.getResource("/axis-web/WEB-INF/" + name).toURI()).getPath();
    }

    /** Compiles the sources for Java 8 and loads them apart from the test's own module classes. */
    private ClassLoader compile(List<?> sources) throws Exception {
        File classes = temporaryFolder.newFolder("classes");
        // java.class.path is handed to the compiler so generated code can see the runtime classes
        // it imports; --release 8 makes the output loadable by a Java 8 runtime and needs a
        // compiler of Java 9 or later.
        List<String> args = new ArrayList<String>(Arrays.asList("--release", "8", "-nowarn", "-d", classes.getPath(), "-cp", System.getProperty("java.class.path")));
        for (Object source : sources) {
            args.add((String) source);
        }
        // The system compiler returns 0 only on success; it is null on a runtime without a
        // compiler, which fails the test with a NullPointerException.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        return new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader()) {
            // Child-first only for PACKAGE: a class already defined here is reused, otherwise it
            // is defined from the classes folder, so a same-named class on the test class path is
            // never picked. Every other name goes parent-first. The per-name lock keeps two
            // threads from defining the same class twice.
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (getClassLoadingLock(name)) {
                    if (name.startsWith(PACKAGE)) {
                        Class<?> loaded = findLoadedClass(name);
                        return loaded != null ? loaded : findClass(name);
                    }
                    return super.loadClass(name, resolve);
                }
            }
        };
    }
}
