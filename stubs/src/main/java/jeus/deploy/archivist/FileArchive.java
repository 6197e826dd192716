// Stand-in for the host server's archive of a deployed folder.
package jeus.deploy.archivist;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class FileArchive extends AbstractArchive {

    private final File root;

    public FileArchive(File root) {
        this.root = root;
    }

    public File getFile() {
        return root;
    }

    @Override
    public String getArchiveUri() {
        return root.getAbsolutePath();
    }

    public URI getArchiveURI() {
        return root.toURI();
    }

    @Override
    public Enumeration<String> entries() {
        List<String> names = new ArrayList<String>();
        list(root, "", names);
        return Collections.enumeration(names);
    }

    private static void list(File folder, String prefix, List<String> names) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    list(file, prefix + file.getName() + "/", names);
                } else {
                    names.add(prefix + file.getName());
                }
            }
        }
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
