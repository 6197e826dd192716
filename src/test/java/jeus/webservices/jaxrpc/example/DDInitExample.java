package jeus.webservices.jaxrpc.example;

import java.io.File;
import java.nio.file.Files;

import jeus.deploy.archivist.FileArchive;
import jeus.tool.ddinit.DDInitializer;
import jeus.webservices.deploy.service.ServiceDdInitializer;

/**
 * The DD-init tool's part for the module folder given on the command line (a web module with
 * WEB-INF/web.xml or an EJB module with META-INF/ejb-jar.xml): when its webservices.xml has no
 * server webservices DD beside it, makes one and writes it there, then prints it.
 */
public class DDInitExample {

    public static void main(String[] args) throws Exception {
        File written = init(new File(args[0]));
        System.out.println(written == null ? "The module needs no new DD." : written + ":\n" + new String(Files.readAllBytes(written.toPath()), "UTF-8"));
    }

    /** The DD written, or null when the module has it already or has no webservices.xml. */
    public static File init(File folder) throws Exception {
        DDInitializer initializer = new ServiceDdInitializer();
        initializer.setSourceArchive(new FileArchive(folder));
        if (initializer.doesAllJEUSDDExist()) {
            return null;
        }
        initializer.writeDescriptor(new Object[0], initializer.initJeusDescriptor());
        File dd = new File(folder, "WEB-INF/jeus-webservices-dd.xml");
        return dd.exists() ? dd : new File(folder, "META-INF/jeus-webservices-dd.xml");
    }
}
