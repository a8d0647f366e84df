package com.elveza.android.lib.tracking.data;

/**
 * One message of the app to the deploy page's socket (TerminalMessageUtils.buildMessage).
 */
public class TerminalEntity extends BaseEntity {

	public String serviceName;
	public UploadViewEntity data;

}
