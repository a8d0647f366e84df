/*
 * Collects fully qualified class names by reading every dex source the app's ApplicationInfo
 * points to, and walks class-path directories only when that yields no names. getClassNames is the
 * entry point. scanClassPathFolders and collect serve only that fallback, and nothing is kept
 * between calls.
 */
package com.elveza.android.activity.configactivity;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * Lists the names of the classes packed into the app: the dex of the apk and the secondary
 * dexes that multidex extracts. Where the code does not run from dex (a plain JVM), the
 * class-path folders are listed instead.
 */
public class ClassNameScanner {

    /**
     * Resolved under the app's data directory, and only the .zip files in it are read.
     */
    private static final String SECONDARY_DEX_DIR = "code_cache" + File.separator + "secondary-dexes";

    public static List<String> getClassNames(Context context) throws IOException {
        ApplicationInfo info = context.getApplicationInfo();
        List<String> sources = new ArrayList<>();
        if (info.sourceDir != null) {
            sources.add(info.sourceDir);
        }
        if (info.dataDir != null) {
            File[] dexes = new File(info.dataDir, SECONDARY_DEX_DIR).listFiles();
            if (dexes != null) {
                for (File f : dexes) {
                    if (f.getName().endsWith(".zip")) {
                        sources.add(f.getAbsolutePath());
                    }
                }
            }
        }
        List<String> names = new ArrayList<>();
        try {
            for (String path : sources) {
                if (!new File(path).isFile()) {
                    continue;
                }
                // A .zip archive is opened with loadDex, which needs an output path for the
                // optimized dex; here that is the archive path plus .tmp. A plain file such as the
                // apk is opened directly.
                DexFile dexFile = path.endsWith(".zip")
                        ? DexFile.loadDex(path, path + ".tmp", 0) : new DexFile(path);
                try {
                    Enumeration<String> entries = dexFile.entries();
                    while (entries.hasMoreElements()) {
                        names.add(entries.nextElement());
                    }
                } finally {
                    // Closed in finally, so each DexFile is released even when enumerating it
                    // throws.
                    dexFile.close();
                }
            }
        } catch (IOException | RuntimeException | LinkageError e) {
            // A failure in any source drops every name found so far, so the dex listing is all or
            // nothing and the class-path scan below runs instead.
            names.clear();
        }
        if (names.isEmpty()) {
            names.addAll(scanClassPathFolders());
        }
        return names;
    }

    /**
     * Splits java.class.path on the platform separator and walks only directories, so jar entries
     * and missing paths add nothing.
     */
    private static List<String> scanClassPathFolders() {
        List<String> names = new ArrayList<>();
        String classPath = System.getProperty("java.class.path", "");
        for (String entry : classPath.split(File.pathSeparator)) {
            File root = new File(entry);
            if (root.isDirectory()) {
                collect(root, "", names);
            }
        }
        return names;
    }

    private static void collect(File dir, String prefix, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Each folder level adds its name and a dot to the prefix, so root/com/a/B.class
                // becomes com.a.B.
                collect(f, prefix + f.getName() + ".", names);
            } else if (f.getName().endsWith(".class")) {
                String n = f.getName();
                // Nested classes keep their $, so Outer$Inner.class gives Outer$Inner.
                names.add(prefix + n.substring(0, n.length() - ".class".length()));
            }
        }
    }
}
