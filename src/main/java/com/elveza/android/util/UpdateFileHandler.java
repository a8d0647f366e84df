package com.elveza.android.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Keeps a record of updated files: each processed name is appended to the record file as one
 * "name:state" line (e.g. 'o' once a file has been unpacked).
 */
public class UpdateFileHandler {

    private String path;

    public void setPath(String path) {
        this.path = path;
    }

    /** Appends the line; throws when no record path is set or the file cannot be written. */
    public void process(String name, char state) throws IOException {
        if (path == null) {
            throw new IOException("no record file set");
        }
        Writer writer = new FileWriter(path, true);
        try {
            writer.write(name + ":" + state + "\n");
        } finally {
            writer.close();
        }
    }
}
