// Stand-in for the host deployer's view of a module archive.
package jeus.deploy.archivist;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractArchive {

    /** The content of the named entry; FileNotFoundException when the archive has none. */
    public abstract InputStream getEntry(String name) throws IOException;
}
