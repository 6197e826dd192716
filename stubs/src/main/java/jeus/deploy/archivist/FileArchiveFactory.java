// Stand-in for the host deployer's factory of archives of a folder.
package jeus.deploy.archivist;

import java.io.File;
import java.io.IOException;

public class FileArchiveFactory {

    /** The folder need not exist yet: entries written into the archive create it. */
    public static FileArchive createArchiveStatic(String path) throws IOException {
        return new FileArchive(new File(path));
    }
}
