/*
 * Result of an upload attempt: a retry flag and an ip string.
 */
package com.elveza.android.lib.tracking.data;

public class UploadResultEntity {

	public boolean reTry;
	public String ip;

}
