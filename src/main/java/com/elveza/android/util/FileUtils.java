/*
 * Static helpers for files on disk: checking whether external storage is mounted, measuring files
 * and directory trees, turning byte counts into unit values or short text, copying streams into
 * files, and deleting files or whole trees. Two measuring paths exist: getSizeInUnit uses
 * getFileSize and getFileSizes and converts through convertSize, while getTotalSizeText uses
 * getTotalSize and formats through formatFileSize. No state is kept between calls.
 */
package com.elveza.android.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileUtils {

	// sd卡是否已挂载
	public static boolean isSdCardMounted() {
		// Only the exact MEDIA_MOUNTED state counts; other states, such as a read-only mount, give
		// false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());

	}

	/**
	 * 删除一个文件（目录只有为空时才能删除）
	 * 
	 * @param fullName 文件路径
	 * @return 是否删除成功，文件不存在时返回true
	 */
	public static boolean deleteFile(String fullName) {
		File file = new File(fullName);
		// A missing file counts as deleted, so callers can treat true as "no longer there"; a
		// non-empty directory makes delete() return false.
		if (!file.exists())
			return true;

		return file.delete();
	}

	/*
	 * 取得文件大小
	 */
	public static long getFileSize(File f) {
		long size = 0;
		try {
			if (f.exists()) {
				FileInputStream fis = new FileInputStream(f);
				try {
					// The size is the available() count of a freshly opened stream; a missing file
					// or any exception leaves the result at 0.
					size = fis.available();
				} finally {
					fis.close();
				}
			} else {
				Log.e("获取文件大小", "文件不存在!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}

	/*
	 * 取得文件夹大小
	 */
	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		File flist[] = f.listFiles();
		// Recurses into subdirectories and adds each regular file through getFileSize; exceptions
		// are thrown up to getSizeInUnit.
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	public static final String ZERO_SIZE = "0K";

	public static final int UNIT_BYTE = 1;
	/**
	 * 1KB=1024B
	 */
	public static final int UNIT_KB = 2;
	/**
	 * 1MB=1024KB=1024*1024B
	 */
	public static final int UNIT_MB = 3;
	/**
	 * 1GB=1024MB=1024*1024*1024B
	 */
	public static final int UNIT_GB = 4;

	/*
	 * 获取目录大小
	 */
	public static double getSizeInUnit(String path, int unit) {
		// A null or empty path returns 0 without touching the file system.
		if (TextUtils.isEmpty(path)) {
			return 0;
		}

		File f = new File(path);
		long fileSize = 0;

		try {
			// If measuring throws, fileSize stays 0 and the converted result is 0.
			fileSize = f.isDirectory() ? getFileSizes(f) : getFileSize(f);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("获取文件大小", "获取失败!");
		}
		return convertSize(fileSize, unit);
	}
	
	/**
	 * 字节转换成其他单位
	 * @param sizeOfByte 字节大小
	 * @param unit 要转换的单位
	 * @return 转换结果
	 */
	public static double convertSize(long sizeOfByte,int unit){
		// US symbols keep '.' as the decimal point, so Double.valueOf can parse the two-decimal
		// text; for example, 1536 bytes in UNIT_KB gives 1.5, formatted "1.50", returned as 1.5.
		DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
		   switch (unit) {
		    
		    case UNIT_BYTE:
			return Double.valueOf(df.format((double) sizeOfByte));
		    case UNIT_KB:
			return Double.valueOf(df.format((double) sizeOfByte / 1024));
		    case UNIT_MB:
			return Double.valueOf(df.format((double) sizeOfByte / (1024 * 1024)));
		    case UNIT_GB:
			return Double.valueOf(df.format((double) sizeOfByte / (1024 * 1024 * 1024)));
		    }
		// Any unit other than the four constants gives 0.
		return 0;
	}

	public static boolean copyFile(File srcFile, File destinationFile) {
		try {
			InputStream instream = new FileInputStream(srcFile);
			try {
				// The source stream is closed in the finally block, and a source that cannot be
				// opened gives false.
				return writeStreamToFile(instream, destinationFile);
			} finally {
				instream.close();
			}
		} catch (IOException exception) {
			return false;
		}
	}

	/**
	 * Writes the contents of an InputStream to a file.
	 * 
	 * @param inputStream
	 *            The stream to read from. The caller is responsible for
	 *            closing this stream when finished using it.
	 * @param destination
	 *            The file to write the data to.
	 * @return Whether writing to the destination file was successful.
	 */
	public static boolean writeStreamToFile(InputStream inputStream, File destination) {
		try {
			if (destination.exists()) {
				// The result of delete() is ignored, and opening the output stream truncates the
				// file anyway.
				destination.delete();
			}
			FileOutputStream outputStream = new FileOutputStream(destination);
			try {
				byte[] buffer = new byte[4096];
				// Copies 4096-byte chunks until read() returns -1.
				for (int len; (len = inputStream.read(buffer)) >= 0;) {
					outputStream.write(buffer, 0, len);
				}
			} finally {
				// Flushing and syncing the descriptor before close pushes the data to storage; a
				// failed sync does not change the return value.
				outputStream.flush();
				try {
					outputStream.getFD().sync();
				} catch (IOException e) {
					// Ignore
				}
				outputStream.close();
			}
		} catch (IOException exception) {
			return false;
		}
		return true;
	}

	public static String getTotalSizeText(String... filePaths) {
		// A null array gives "0K"; each path is measured with getTotalSize and the sum is
		// formatted once.
		if (filePaths == null)
			return ZERO_SIZE;
		long totalSize = 0;
		for (String filePath : filePaths) {
			totalSize += getTotalSize(new File(filePath));
		}
		return formatFileSize(totalSize);

	}

	/**
	 * 只统计文件，不包含目录大小，单位是byte
	 */
	public static long getTotalSize(File file) {
		// Adds length() of every regular file under the path; a missing path gives 0, and a
		// directory whose listing is null adds nothing.
		if (!file.exists())
			return 0;
		long totalSize = 0;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File childFile : files) {
					totalSize += getTotalSize(childFile);
				}
			}
		} else {
			totalSize += file.length();
		}
		return totalSize;
	}

	public static String formatFileSize(long fileS) {
		// Zero or negative sizes give "0K". Unlike convertSize, this uses the default locale's
		// symbols. For example, 500 gives "500.00B" and 1536 gives "1.50K".
		if (fileS <= 0)
			return ZERO_SIZE;
		java.text.DecimalFormat df = new java.text.DecimalFormat("#.00");
		String fileSizeString;
		if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "K";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "G";
		}
		return fileSizeString;
	}

	public static void deleteFiles(String... filePaths) {
		// A null array deletes nothing.
		if (filePaths == null)
			return;
		for (String filePath : filePaths) {
			deleteRecursively(new File(filePath));
		}
	}

	/**
	 * Deletes this file. If the file is a directory, all its contents will also
	 * be deleted.
	 */
	private static void deleteRecursively(File file) {
		if (!file.exists())
			return;
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File childFile : files) {
					// Children are deleted first so the directory is empty when its own delete()
					// runs; each delete result is ignored.
					deleteRecursively(childFile);
				}
			}
		}
		file.delete();
	}

	public static byte[] readFileBytes(String filePath) {
		try {
			File file = new File(filePath);
			FileInputStream stream = new FileInputStream(file);
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			// Reads 1024-byte chunks into memory until end of stream; a missing file or a read
			// error returns null.
			while ((n = stream.read(b)) != -1)
				bout.write(b, 0, n);
			stream.close();
			bout.close();
			return bout.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
