// Stand-in for the host server's file helpers.
package jeus.servlet.util;

import java.io.File;
import java.util.List;

public class FileUtil {

    /** Adds the path of each file under the folder, at any depth, to the list. */
    public static void listFiles(String folder, List list) {
        File[] files = new File(folder).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                listFiles(file.getPath(), list);
            } else {
                list.add(file.getPath());
            }
        }
    }
}
