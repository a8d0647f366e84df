package com.elveza.android.fund.util.image;

import java.io.File;

/**
 * Where {@link ImageLoader2} keeps downloaded images: one file per URL.
 */
public interface FileCache {

	File getFile(String url);

	void clear();
}
