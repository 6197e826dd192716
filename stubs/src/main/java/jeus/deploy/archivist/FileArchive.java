// Stand-in for the host server's archive of a deployed folder.
package jeus.deploy.archivist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

public class FileArchive extends AbstractArchive {

    private final File root;

    public FileArchive(File root) {
        this.root = root;
    }

    @Override
    public String getArchiveUri() {
        return root.getAbsolutePath();
    }

    @Override
    public boolean contains(String entryName) {
        return new File(root, entryName).exists();
    }

    /** Throws FileNotFoundException when the folder has no such entry. */
    @Override
    public URL getEntryURL(String entryName) throws IOException {
        File entry = new File(root, entryName);
        if (!entry.exists()) {
            throw new FileNotFoundException(entry.getPath());
        }
        return entry.toURI().toURL();
    }
}
