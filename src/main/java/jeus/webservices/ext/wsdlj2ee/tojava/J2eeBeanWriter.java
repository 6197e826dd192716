/*
 * Decides, for one schema type, whether to write a Java bean class, only its helper, or nothing.
 * generate first skips types with no package or with a java. or javax. package. It then asks the
 * emitter's class loader for the class and the emitter's archive for its name. A type found in the
 * archive or on the class loader gets only its helper, plus the base preprocess step in the
 * archive case; portable-only mode skips both. A type found in neither gets the full base bean
 * generation, with the helper flag set first.
 */
package jeus.webservices.ext.wsdlj2ee.tojava;

import com.tmax.axis.wsdl.symbolTable.TypeEntry;
import com.tmax.axis.wsdl.toJava.Emitter;
import com.tmax.axis.wsdl.toJava.JavaBeanWriter;
import com.tmax.axis.wsdl.toJava.JavaWriter;

import java.io.IOException;
import java.util.Vector;

import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Webservices;

public class J2eeBeanWriter extends JavaBeanWriter {

    private J2eeEmitter emitter;

    protected static final JeusLogger logger = (JeusLogger) JeusLogger.getLogger("jeus.webservices.wsdl");

    protected J2eeBeanWriter(Emitter ej, TypeEntry type, Vector elements, TypeEntry baseType, Vector attributes, JavaWriter helper) {
        super(ej, type, elements, baseType, attributes, helper);
        // The emitter must be a J2eeEmitter; any other Emitter makes this cast throw
        // ClassCastException.
        emitter=(J2eeEmitter)ej;
    }

    public void generate() throws IOException {

        String pkgname = getPackage();

        if (pkgname == null || "".equals(pkgname)) return;

        if (pkgname.startsWith("java.") || pkgname.startsWith("javax.")) return;

        boolean exist = false;
        String FQCN = packageName + "." + className;


        ClassLoader cl = emitter.getClassLoader();

        Class usersClass = null;

        if (cl != null) {
            try {
                usersClass = cl.loadClass(FQCN);
            } catch (ClassNotFoundException cnfe) {
            }
        }

        if (usersClass != null) {
            if (emitter.isVerbose() && logger.isLoggable(JeusMessage_Webservices._0670_LEVEL)) {
                logger.log(JeusMessage_Webservices._0670_LEVEL, JeusMessage_Webservices._0670, usersClass);
            }
            exist = true;
        }

        // The archive check wins over the class loader result, so a name found in both takes this
        // branch.
        if (emitter.existsInArchive(FQCN)) {
            if (!emitter.isPortableOnly()) {
                super.preprocess();

                helper.generate();
            }
        } else if (!exist) {
            emitter.setHelperWanted(true);
            super.generate();

        } else {

            if (!emitter.isPortableOnly()) {

                // the user's class exists, so only the helper is generated
                helper.generate();
            }
        }
    }
}
