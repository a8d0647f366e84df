/*
 * Keeps text in one private app file, resolved by name through Context.getFileStreamPath. write
 * appends UTF-8 bytes, read returns the whole content as a string, and clear deletes the file, so
 * data builds up across writes until it is cleared. The methods share no state beyond the file
 * itself. I/O failures are swallowed and show up only as a false or null result.
 */
package com.elveza.android.analyse;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHelper {

    private final static String FILE_NAME = "myfile_z";
    /**
     * 写入文件
     *
     * @param context
     * @param message
     */
    public static boolean write(Context context, String message) {
        File file = context.getFileStreamPath(FILE_NAME);
        boolean result = false;

        if(!file.exists()){
            file = new File(file.getAbsolutePath());
        }
        OutputStream output = null;
        try {
            // The true flag opens the stream in append mode, and FileOutputStream creates the file
            // if it is absent.
            output = new FileOutputStream(file,true);
            output.write(message.getBytes("utf-8"));
            // This line runs only if both the open and the write succeeded; the empty catch blocks
            // leave result false.
            result = true;

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // success is reported only when the write and the close both succeeded
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    result = false;
                }
            }
        }

        return result;
    }

    public static void clear(Context context) {
        File file = context.getFileStreamPath(FILE_NAME);
        if (file.exists())
            file.delete();
    }

    public static String read(Context context) {
        File file = context.getFileStreamPath(FILE_NAME);
        // Stays null when the file does not exist or when opening or reading it throws.
        String result = null;
        if (file.exists()) {
            InputStream input = null;
            try {
                input = new FileInputStream(file);
                // The buffer is sized from available() and filled by a single read call, then
                // decoded as UTF-8 to match write.
                byte[] buffer = new byte[input.available()];
                input.read(buffer);
                result = new String(buffer, "utf-8");
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {

                    }
                }
            }
        }
        return result;
    }
}
