package com.elveza.android.fund.util.adutil;

import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads one file: params[0] is the address, params[1] the path to save it to. The result
 * says whether it was saved.
 */
public class DownloadAsyncTask extends AsyncTask<String, Void, Boolean> {
	@Override
	protected Boolean doInBackground(String... params) {
		if (params == null || params.length < 2 || params[0] == null || params[0].length() == 0) return false;
		try (InputStream in = new URL(params[0]).openStream(); OutputStream out = new FileOutputStream(params[1])) {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
