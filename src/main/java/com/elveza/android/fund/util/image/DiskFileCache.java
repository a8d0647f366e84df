package com.elveza.android.fund.util.image;

import android.content.Context;

import java.io.File;

/**
 * A {@link FileCache} in the app's cache folder; a URL's file is named by the URL's hash code.
 */
public class DiskFileCache implements FileCache {

	private final File cacheDir;

	public DiskFileCache(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	@Override
	public File getFile(String url) {
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	@Override
	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
