package com.elveza.android.network.nsm;

public class FileSum {
	/**
	 * These checksum strings are stored exactly as passed to their setters, with no check on null,
	 * length or format.
	 */
	private String md5ServerListIni;
	private String md5MarketsDefineXml;
	private String md5MarketInfoV2Xml;
	private String md5AHSwitchListXml;
	private String md5PhoneQuoteRemark;

	/**
	 * Held in milliseconds after parsing; it stays 0 until a setter succeeds, and the getter then
	 * raises it to the minimum.
	 */
	private long refreshInterval;
	private int disablePushRtIos;
	private int disablePushRtAndroid;
	private int requestNewServerList = 1; // 1:启用新服务器列表
	/**
	 * Starts at the minimum of 8, so the delay is valid even if its setter is never called.
	 */
	private int requestNewServerListDelay = MIN_REQUEST_DELAY;

	private final static long MIN_REFRESH_INTERVAL = 60000;
	private final static int MIN_REQUEST_DELAY = 8;

	public String getMd5ServerListIni() {
		return md5ServerListIni;
	}

	public void setMd5ServerListIni(String md5ServerListIni) {
		this.md5ServerListIni = md5ServerListIni;
	}

	public String getMd5MarketsDefineXml() {
		return md5MarketsDefineXml;
	}

	public void setMd5MarketsDefineXml(String md5MarketsDefineXml) {
		this.md5MarketsDefineXml = md5MarketsDefineXml;
	}

	public String getMd5MarketInfoV2Xml() {
		return md5MarketInfoV2Xml;
	}

	public void setMd5MarketInfoV2Xml(String md5MarketInfoV2Xml) {
		this.md5MarketInfoV2Xml = md5MarketInfoV2Xml;
	}

	public String getMd5AHSwitchListXml() {
		return md5AHSwitchListXml;
	}

	public void setMd5AHSwitchListXml(String md5AHSwitchListXml) {
		this.md5AHSwitchListXml = md5AHSwitchListXml;
	}

	public String getMd5PhoneQuoteRemark() {
		return md5PhoneQuoteRemark;
	}

	public void setMd5PhoneQuoteRemark(String md5PhoneQuoteRemark) {
		this.md5PhoneQuoteRemark = md5PhoneQuoteRemark;
	}

	public long getRefreshInterval() {
		// The getter writes the clamped value back into the field, so reading it changes state:
		// after setRefreshInterval("30") the field holds 30000, and the first get stores and
		// returns 60000.
		if (refreshInterval < MIN_REFRESH_INTERVAL) {
			refreshInterval = MIN_REFRESH_INTERVAL;
		}
		return refreshInterval;
	}

	public void setRefreshInterval(String refreshInterval) {
		try {
			// The input is scaled by 1000, so "60" becomes 60000 and just meets the minimum;
			// unparsable or null input leaves the previous value in place.
			this.refreshInterval = Long.parseLong(refreshInterval) * 1000;
		} catch (Exception e) {

		}
	}

	public int getDisablePushRtIos() {
		return disablePushRtIos;
	}

	public void setDisablePushRtIos(String disablePushRtIos) {
		try {
			// A parse failure here, and in the Android setter, keeps the earlier value rather than
			// resetting it.
			this.disablePushRtIos = Integer.parseInt(disablePushRtIos);
		} catch (Exception e) {

		}
	}

	public int getDisablePushRtAndroid() {
		return disablePushRtAndroid;
	}

	public void setDisablePushRtAndroid(String disablePushRtAndroid) {
		try {
			this.disablePushRtAndroid = Integer.parseInt(disablePushRtAndroid);
		} catch (Exception e) {

		}
	}

	public int getRequestNewServerList() {
		return requestNewServerList;
	}

	public void setRequestNewServerList(String requestNewServerList) {
		try {
			this.requestNewServerList = Integer.parseInt(requestNewServerList);
		} catch (Exception e) {
			// Unlike the other setters, bad input resets this to 1 instead of keeping the last
			// value.
			this.requestNewServerList = 1;
		}
	}

	public int getRequestNewServerListDelay() {
		return requestNewServerListDelay;
	}

	public void setRequestNewServerListDelay(String requestNewServerListDelay) {
		// Unparsable input falls back to 8, and anything below the minimum is raised, so "3"
		// stores 8 while "20" stores 20.
		int _requestNewServerListDelay = 8;
		try {
			_requestNewServerListDelay = Integer
					.parseInt(requestNewServerListDelay);
		} catch (Exception e) {

		}
		if (_requestNewServerListDelay < MIN_REQUEST_DELAY) {
			this.requestNewServerListDelay = MIN_REQUEST_DELAY;
		} else {
			this.requestNewServerListDelay = _requestNewServerListDelay;
		}
	}

	@Override
	public String toString() {
		return "FileSum [md5ServerListIni=" + md5ServerListIni
				+ ", md5MarketsDefineXml=" + md5MarketsDefineXml
				+ ", md5MarketInfoV2Xml=" + md5MarketInfoV2Xml
				+ ", md5AHSwitchListXml=" + md5AHSwitchListXml
				+ ", md5PhoneQuoteRemark=" + md5PhoneQuoteRemark
				+ ", refreshInterval=" + refreshInterval
				+ ", disable_push_rt_ios=" + disablePushRtIos
				+ ", disable_push_rt_android=" + disablePushRtAndroid
				+ ", request_new_serverlist=" + requestNewServerList
				+ ", request_new_serverlist_delay=" + requestNewServerListDelay
				+ "]";
	}

}
