package com.elveza.android.ImageLoad;

import android.content.Context;

import java.io.File;

/** Where downloaded images are kept: the app's cache folder, ending with a slash. */
public class FileManager {
	public static String getSaveFilePath(Context context) {
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
