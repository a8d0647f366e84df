/*
 * Holds the MIME type strings that FileUtils.getMimeType chooses from; the private constructor
 * keeps the class from being instantiated.
 */
package com.elveza.android.fund.retrofit.download;

final class ContentTypes {

	public final static String OCTET_STREAM = "application/octet-stream";
	public final static String PDF = "application/pdf";
	public final static String JPEG = "image/jpeg";
	public final static String AVI = "video/avi";

	private ContentTypes() {
		super();
	}

}
