// Stand-in for the host server's module archive: named entries under one root.
package jeus.deploy.archivist;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;

public abstract class AbstractArchive {

    public abstract String getArchiveUri();

    public abstract boolean contains(String entryName);

    /** The names of the archive's files, such as "WEB-INF/web.xml". */
    public abstract Enumeration<String> entries();

    public abstract URL getEntryURL(String entryName) throws IOException;

    public InputStream getInputStream(String entryName) throws IOException {
        return getEntryURL(entryName).openStream();
    }

    /** The content of the named entry; FileNotFoundException when the archive has none. */
    public InputStream getEntry(String entryName) throws IOException {
        return getInputStream(entryName);
    }
}
