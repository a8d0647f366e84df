/*
 * File and stream helpers for reading text and bytes from streams and assets, writing bytes or
 * strings to files, downloading over HTTP, copying files, and creating directories. The asset
 * helpers read through a Context that is captured once. The read, write and copy helpers all log
 * failures and return "", an empty array, false or null instead of throwing. writeStream is the
 * single write path used by writeString, writeBytes, downloadFile and copyAssetToFile.
 */
package com.elveza.android.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件/IO操作功能类
 */
public class IOUtil {
    /**
     * Captured when the class loads, so AppContext must already be ready when IOUtil is first
     * used.
     */
    private static Context appContext = AppContext.getContext();

    // 读取输入流的内容（可用于本地和网络）
    public static String readStream(InputStream is, String charset) throws IOException {
        // Lines are joined with "\n" and no trailing newline; readLine also strips "\r". Example:
        // "a\r\nb\n" gives "a\nb". The stream is left open for the caller.
        StringBuilder ret = new StringBuilder();
        BufferedReader rd = new BufferedReader(new InputStreamReader(is, charset));
        boolean isFirst = true;
        String line;
        while ((line = rd.readLine()) != null) {
            if (!isFirst) {
                ret.append("\n");
            }
            ret.append(line);
            isFirst = false;
        }
        return ret.toString();
    }

    // 读取输入流的所有字节
    public static byte[] readBytes(InputStream input) throws IOException {
        final int BUFFER_SIZE = 1024;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buf = new byte[BUFFER_SIZE];
        int bytesRead;
        // Reads 1024-byte chunks until end of stream. The input stream is not closed here.
        while ((bytesRead = input.read(buf, 0, buf.length)) != -1) {
            output.write(buf, 0, bytesRead);
            output.flush();
        }
        return output.toByteArray();
    }

    // 读取asset的文本文件(utf-8)
    public static String readAssetText(String assetPath) {
        return readAssetTextWithEncoding(assetPath, "UTF-8");
    }

    // (对于无法读取的文件，返回空字符串)
    public static String readAssetTextWithEncoding(String assetPath, String encoding) {
        InputStream input = null;
        try {
            input = appContext.getAssets().open(assetPath);
            return readStream(input, encoding);
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }
    }

    // 读取asset的二进制文件
    public static byte[] readAssetBytes(String path) {
        // An empty array is returned on failure as well as for an empty asset.
        InputStream input = null;
        try {
            input = appContext.getAssets().open(path);
            return readBytes(input);
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }

        return new byte[] {};
    }

    // 写入字符串到文件
    public static boolean writeString(File file, String string, String charset) {
        try {
            // An unknown charset or a null string is caught and reported as false.
            byte[] bytes = string.getBytes(charset);
            return writeBytes(file, bytes);
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
        }

        return false;
    }

    // 写入二进制内容到文件
    public static boolean writeBytes(File file, byte[] bytes) {
        ByteArrayInputStream input = new ByteArrayInputStream(bytes);
        return writeStream(file, input);
    }

    // 写入流内容到文件
    public static boolean writeStream(File file, InputStream inputStream) {
        // The target file is overwritten, not appended. The source stream stays open for the
        // caller to close. true means every byte was copied and no exception occurred.
        boolean r = false;
        FileOutputStream output = null;
        final int BUFFER_SIZE = 1024;
        try {
            output = new FileOutputStream(file);

            byte[] buf = new byte[BUFFER_SIZE];
            int bytesRead;
            while ((bytesRead = inputStream.read(buf, 0, buf.length)) != -1) {
                output.write(buf, 0, bytesRead);
                output.flush();
            }

            r = true;
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }

        return r;
    }

    // 下载文件
    public static File downloadFile(String fileUrl, String downDirName, String savedFileName) {
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {

            // Uses a 3-second connect timeout and a 3-second read timeout. getInputStream throws
            // for HTTP error statuses, which ends in the null return below.
            URL url = new URL(fileUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();

            inputStream = conn.getInputStream();

            // With no name given, the name is derived from the URL path (see fileNameFromUrl).
            if (savedFileName == null) {
                savedFileName = fileNameFromUrl(fileUrl);
            }
            File targetFile = new File(downDirName, savedFileName);
            ensureDirectory(downDirName);

            if (!writeStream(targetFile, inputStream)) {
                return null;
            }

            return targetFile;

        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
        } finally {
            try {
                if (conn != null) {
                    conn.disconnect();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                Log.e("IOUtil", e.getMessage(), e);
            }
        }
        return null;
    }

    // 拷贝asset下的文件到本地目录
    public static File copyAssetToFile(String assetFileName, String destDirName) {
        // The local file takes the asset's name inside destDir. The directory is created before
        // the asset is opened.
        File targetFile = new File(destDirName, assetFileName);
        InputStream inputStream = null;
        try {
            ensureDirectory(destDirName);
            inputStream = appContext.getAssets().open(assetFileName);
            boolean r = writeStream(targetFile, inputStream);
            if (!r) {
                return null;
            }
        } catch (FileNotFoundException e) {
            // A missing asset is logged without a stack trace and gives null.
            Log.e("IOUtil", "assert not exist! -> " + assetFileName);
            return null;
        } catch (Exception e) {
            Log.e("IOUtil", e.getMessage(), e);
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("IOUtil", e.getMessage(), e);
                }
            }
        }

        return targetFile;
    }

    // 从url获取文件名
    public static String fileNameFromUrl(String url) {
        if (url == null) {
            return null;
        }

        String protocolSeparator = "//";
        int sepIndex = url.indexOf(protocolSeparator);
        if (sepIndex == -1) {
            sepIndex = 0;
        }
        int cursor = sepIndex + protocolSeparator.length();

        int pathStartIdx = url.indexOf('/', cursor);
        if (pathStartIdx == -1) {
            pathStartIdx = 0;
        }

        String filename = url.substring(pathStartIdx);
        filename = filename.replaceAll("[^\\w\\-_]", "");

        return filename;
    }

    // 确保目录存在
    public static boolean ensureDirectory(String dirPath) {
        File dir = new File(dirPath);
        // mkdirs returns false when the directory already exists, so the second check counts an
        // existing directory as success. An existing regular file at that path gives false.
        return dir.mkdirs() || (dir.exists() && dir.isDirectory());
    }

    // 复制文件
    public static boolean copyFile(String oldPath, String newPath) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing source gives false without creating the destination. An existing
            // destination is overwritten.
            if (oldfile.exists()) { //文件存在时
                fis = new FileInputStream(oldPath); //读入原文件
                fos = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = fis.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteread);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

}
