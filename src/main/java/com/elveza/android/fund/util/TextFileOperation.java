package com.elveza.android.fund.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文本文件读写: the self-selected fund lists live as small text files (e.g. "fundxjb.txt") in the
 * app's files folder; crash logs go to the storage folder (StorageDirs).
 */
public class TextFileOperation {

	private static File filesDir() {
		Context context = AppContextHolder.getContext();
		return context == null ? null : context.getFilesDir();
	}

	/** Replaces the file's text; false when there is no app context or the write fails. */
	public static boolean save(String fileName, String content) {
		File dir = filesDir();
		return dir != null && write(new File(dir, fileName), content);
	}

	/** Writes a crash log beside the app's other stored files. */
	public static boolean saveTsdCard(String fileName, String content) {
		Context context = AppContextHolder.getContext();
		if (context == null) {
			return false;
		}
		File dir = new File(StorageDirs.getStorageDir(context));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return write(new File(dir, fileName), content);
	}

	/** The file's text, or null when it does not exist or cannot be read. */
	public static String readFile(String fileName) {
		File dir = filesDir();
		if (dir == null) {
			return null;
		}
		File file = new File(dir, fileName);
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			return new String(bytes, 0, read, "UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			close(in);
		}
	}

	private static boolean write(File file, String content) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file, false);
			out.write((content == null ? "" : content).getBytes("UTF-8"));
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
