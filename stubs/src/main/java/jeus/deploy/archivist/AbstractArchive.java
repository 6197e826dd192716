// Stand-in for the host server's module archive: named entries under one root.
package jeus.deploy.archivist;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public abstract class AbstractArchive {

    public abstract String getArchiveUri();

    public abstract boolean contains(String entryName);

    public abstract URL getEntryURL(String entryName) throws IOException;

    public InputStream getInputStream(String entryName) throws IOException {
        return getEntryURL(entryName).openStream();
    }
}
