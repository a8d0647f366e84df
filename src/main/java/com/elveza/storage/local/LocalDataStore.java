package com.elveza.storage.local;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text kept under a name in the app's private files (UTF-8), such as the cached message lists.
 */
public class LocalDataStore {
    private static final String CHARSET = "UTF-8";

    private final File dir;

    public LocalDataStore(Context context) {
        this.dir = context.getFilesDir();
    }

    /** Stores the text under the name, replacing what was there. */
    public void write(String name, String text) throws IOException {
        OutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write((text == null ? "" : text).getBytes(CHARSET));
        } finally {
            out.close();
        }
    }

    /** The text stored under the name, or null when nothing was stored. */
    public String read(String name) throws IOException {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return new String(buf.toByteArray(), CHARSET);
        } finally {
            in.close();
        }
    }
}
