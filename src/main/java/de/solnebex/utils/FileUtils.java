/*
 * Deletes a directory tree depth first, so each directory is empty before its own delete is tried.
 */
package de.solnebex.utils;

import java.io.File;

public class FileUtils {

    /**
     * Recursively deletes dir with everything inside it. A missing dir counts as removed.
     */
    public static boolean removeDir(File dir) {
        if (dir == null || !dir.exists())
            return true;
        // listFiles gives null for a plain file or on an I/O error; then only dir.delete runs, so
        // a plain file passed in is deleted as well.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    removeDir(file);
                else
                    file.delete();
            }
        }
        // The nested results are not collected; if a child stayed behind, the directory is not
        // empty and this returns false.
        return dir.delete();
    }
}
