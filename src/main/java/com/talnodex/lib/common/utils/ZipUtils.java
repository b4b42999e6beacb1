/*
 * Unpacks a zip archive into a directory with java.util.zip. It streams each entry through one
 * shared buffer and makes the directories each entry needs.
 */
package com.talnodex.lib.common.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * Extracts every entry of zip under dir; an entry whose path leads outside dir is refused.
     */
    public static void unzip(File zip, File dir) throws IOException {
        // The trailing separator keeps a sibling such as "out2" from passing as inside "out".
        // Canonical paths resolve "..", so an entry named "../x" lands outside the directory and
        // is refused.
        String root = dir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    throw new IOException("entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                // An existing file at the target is overwritten. copy stops at the end of the
                // current entry, because ZipInputStream reads one entry at a time.
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, buffer);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
    }
}
