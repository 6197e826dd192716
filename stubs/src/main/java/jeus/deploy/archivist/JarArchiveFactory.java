// Stand-in for the host deployer's factory of archives read from a jar file.
package jeus.deploy.archivist;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

public class JarArchiveFactory {

    public static AbstractArchive openArchiveStatic(String path) throws IOException {
        final JarFile jar = new JarFile(path);
        return new AbstractArchive() {
            public InputStream getEntry(String name) throws IOException {
                ZipEntry entry = jar.getEntry(name);
                if (entry == null) {
                    throw new FileNotFoundException(name + " in " + jar.getName());
                }
                return jar.getInputStream(entry);
            }
        };
    }
}
