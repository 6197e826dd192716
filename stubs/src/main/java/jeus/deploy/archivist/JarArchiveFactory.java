// Stand-in for the host deployer's factory of archives read from a jar file.
package jeus.deploy.archivist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class JarArchiveFactory {

    public static AbstractArchive openArchiveStatic(String path) throws IOException {
        final File file = new File(path);
        final JarFile jar = new JarFile(file);
        return new AbstractArchive() {
            public String getArchiveUri() {
                return file.getPath();
            }

            public boolean contains(String entryName) {
                return jar.getEntry(entryName) != null;
            }

            public Enumeration<String> entries() {
                List<String> names = new ArrayList<String>();
                for (JarEntry entry : Collections.list(jar.entries())) {
                    if (!entry.isDirectory()) {
                        names.add(entry.getName());
                    }
                }
                return Collections.enumeration(names);
            }

            public URL getEntryURL(String entryName) throws IOException {
                if (!contains(entryName)) {
                    throw new FileNotFoundException(entryName + " in " + file);
                }
                return new URL("jar:" + file.toURI() + "!/" + entryName);
            }
        };
    }
}
