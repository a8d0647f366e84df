package com.elveza.android.fund.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/** Reads a whole text file by its path; a missing file reads as empty. */
public class FileOperation {
	private String fileName;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getContent() {
		if (fileName == null || !new File(fileName).isFile()) return "";
		StringBuilder sb = new StringBuilder();
		try (Reader r = new InputStreamReader(new FileInputStream(fileName), "UTF-8")) {
			char[] buf = new char[4096];
			int n;
			while ((n = r.read(buf)) > 0) sb.append(buf, 0, n);
		} catch (Exception e) {
			return "";
		}
		return sb.toString();
	}
}
