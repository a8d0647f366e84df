/*
 * Static helpers for local files: seed a new file with one line, append a line by rewriting the
 * file, read bytes, text or Base64, overwrite, list, copy and delete. Caught failures surface as
 * false or null where a method returns a value; only appendLine lets an IOException from its
 * closing calls escape. createFileIfAbsent creates the file before calling appendLine, which must
 * read the existing file first.
 */
package com.elveza.android.lib.tracking.utils;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class FileUtils {
    /**
     * 如果文件不存在就创建文件，并写入一行文本
     */
    public static boolean createFileIfAbsent(String filePath, String text) {
        // A path without a parent directory makes getParentFile() null; the exception lands in the
        // catch and false is returned.
        File file = new File(filePath);
        Boolean isCreate = false;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // Only a new file receives the text, so repeating the call with the same path writes
            // nothing and returns false.
            if (!file.exists()) {
                file.createNewFile();
                isCreate = true;
                appendLine(filePath, text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // True means the file was created here, even if appendLine then failed, since its result
        // is ignored.
        return isCreate;
    }

    /**
     * 将文本作为新的一行追加到文件末尾
     */
    public static boolean appendLine(String filePath, String content)
            throws IOException {
        Boolean isSuccess = false;
        // New text ends in CRLF, but existing lines are rejoined with the system separator; where
        // that is "\n", a file "a\r\nb" plus "c" becomes "a\nb\nc\r\n".
        content = content + "\r\n";
        FileInputStream fileIn = null;
        StringBuffer sb = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        FileOutputStream out = null;
        PrintWriter pw = null;
        try {
            File file = new File(filePath);
            fileIn = new FileInputStream(file);
            reader = new InputStreamReader(fileIn);
            br = new BufferedReader(reader);
            String line = null;
            int index = 0;
            sb = new StringBuffer();
            // readLine strips terminators, so the file is rebuilt in memory line by line, and a
            // last line lacking one gains one.
            while ((line = br.readLine()) != null) {
                sb = sb.append(line).append(
                        System.getProperty("line.separator"));// 保留原来的格式
                index++;
            }

            sb = sb.append(content);
            // write to file
            out = new FileOutputStream(file);
            pw = new PrintWriter(out);
            pw.write(sb.toString().toCharArray());
            pw.flush();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // These closes sit outside the catch, so a failing close escapes as the declared
            // IOException.
            if (pw != null)
                pw.close();
            if (out != null)
                out.close();
            if (br != null)
                br.close();
            if (reader != null)
                reader.close();
            if (fileIn != null)
                fileIn.close();
        }
        return isSuccess;
    }

    /**
     * Reads with one call into a buffer sized by available() and encodes only the bytes read;
     * Base64.DEFAULT wraps lines, and any I/O failure gives null.
     */
    public static String readFileAsBase64(File file) {
        String result = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[fis.available()];
            int length = fis.read(buffer);
            result = Base64.encodeToString(buffer, 0, length,
                    Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("FileUtils", "Exception:" + e.getMessage());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Reads length() bytes, cast to int, with one read call; null when the path is missing or
     * reading fails.
     */
    public static byte[] readFileBytes(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            java.io.InputStream stream = null;
            try {
                stream = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                stream.read(bytes);
                stream.close();
                return bytes;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }


    /**
     * Same read as readFileBytes, decoded with the platform default charset.
     */
    public static String readFileText(String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            java.io.InputStream stream = null;
            try {
                stream = new FileInputStream(file);
                byte[] bytes = new byte[(int) file.length()];
                stream.read(bytes);
                stream.close();
                return new String(bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Deletes if present and ignores all failures, including File.delete returning false for a
     * non-empty directory.
     */
    public static void deleteFile(String path) {
        try {
            File file = new File(path);
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {

        }
    }


    public static void deleteFile(File file) {
        try {
            if (file != null && file.exists()) {
                file.delete();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 将文本写入文件，覆盖原有内容
     */
    public static void writeFile(File file, String content) {
        FileWriter writer = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            writer = new FileWriter(file);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 文件遍历，如果是文件夹就返回文件夹下的所有文件
     */
    public static File[] listFiles(String path) {
        // Null for a missing path, one element for a plain file, a directory's direct children
        // otherwise, which File.listFiles can itself return as null.
        File file = new File(path);
        File[] result = null;
        if (file != null && file.exists()) {
            if (file.isDirectory()) {
                result = file.listFiles();
            } else {
                result = new File[]{file};
            }
        }
        return result;
    }

    /**
     * Copies in 1 KB chunks after creating the target's directories and file, overwriting existing
     * content; if the source cannot be opened, a newly created target stays empty.
     */
    public static void copyFile(File oldFile, File newFile) {
        int byteRead = 0;
        InputStream in = null;
        OutputStream out = null;
        try {

            if (newFile!=null&&!newFile.getParentFile().exists()) {
                newFile.getParentFile().mkdirs();
            }
            if (newFile!=null&&!newFile.exists()) {
                newFile.createNewFile();
            }
            in = new FileInputStream(oldFile);
            out = new FileOutputStream(newFile);
            byte[] buffer = new byte[1024];
            while ((byteRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteRead);
            }
            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
