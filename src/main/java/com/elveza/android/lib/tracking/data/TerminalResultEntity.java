package com.elveza.android.lib.tracking.data;

/**
 * One receipt of the deploy page's socket (TerminalMessageUtils.handleReceipt): success is "1" on
 * success, message says why not, data carries the config of an UploadConfigData receipt.
 */
public class TerminalResultEntity extends BaseEntity {

	public String serviceName;
	public String success;
	public String message;
	public TrackDataEntity data;

}
