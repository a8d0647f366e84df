/*
 * Provides file helpers for downloads: a MIME type from a URL suffix, copying a stream into a
 * file, and joining or deleting the parts of a segmented download. Parts are named by appending an
 * underscore and an index to the target path, as in path_0 and path_1.
 */
package com.elveza.android.fund.retrofit.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

/**
 * <p>
 * 类描述：工具类<br>
 */
public final class FileUtils {

	/**
	 * mimeType
	 * 
	 * @param url
	 * @return
	 */
	public static String getMimeType(String url) {

		String mimeType = ContentTypes.OCTET_STREAM;
		if (url != null) {
			// Matches the raw suffix with no dot and no case folding, so a.PDF or a.jpg fall back
			// to octet-stream.
			if (url.endsWith("pdf")) {
				mimeType = ContentTypes.PDF;
			} else if (url.endsWith("jpeg")) {
				mimeType = ContentTypes.JPEG;
			} else if (url.endsWith("avi")) {
				mimeType = ContentTypes.AVI;
			}
		}
		return mimeType;
	}

	public static void mergeSegments(String file, int count) throws Exception {

		// 把第一个文件重命名
		File destFile = new File(file);
		File firstFile = new File(file + "_0");
		// If renaming part 0 to the target fails, nothing is merged and all parts stay on disk.
		if (!firstFile.renameTo(destFile)) {
			throw new IOException("Rename segment to file failed!");
		}

		// 把剩下的文件合并到第一个中去
		FileOutputStream fos = new FileOutputStream(file, true);
		try {
			for (int i = 1; i < count; i++) {
				File segFile = new File(file + "_" + i);
				FileInputStream fis = new FileInputStream(segFile);
				try {
					byte content[] = new byte[BUFFER_SIZE];
					int len = -1;
					while ((len = fis.read(content)) != -1) {
						fos.write(content, 0, len);
					}
					fos.flush();
				} finally {
					fis.close();
				}
				// A part is deleted only after it has been fully copied.
				segFile.delete();
			}
		} finally {
			fos.close();
		}

	}

	public static void deleteSegments(String file, int count) {

		for (int i = 0; i < count; i++) {
			File segFile = new File(file + "_" + i);
			segFile.delete();
		}

	}

	public static void writeStreamToPath(InputStream is, String path) throws Exception {

		File dest = new File(path);

		writeStreamToFile(is, dest);
	}

	public static void writeStreamToFile(InputStream is, File file) throws Exception {

		File dir = file.getParentFile();
		if (!dir.exists() && !dir.mkdirs()) {
			throw new InvalidParameterException("Can not make dir: " + dir.getAbsolutePath());
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			byte content[] = new byte[BUFFER_SIZE];
			int len = -1;
			while ((len = is.read(content)) != -1) {
				fos.write(content, 0, len);
			}
			fos.flush();
		} finally {
			// The caller's input stream is closed here as well.
			try {
				if (is != null)
					is.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	private static final int BUFFER_SIZE = 8 * 1024;

}
