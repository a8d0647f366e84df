/*
 * Resolves the host of FundApiUrls.tradeApiBaseUrl to an IP address string through InetAddress,
 * returning null when resolution fails.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.util.api.FundApiUrls;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class HostUtil {
	public static String resolveHost(String hostName) {
		String result = null;
		InetAddress ipA = null;
		try {
			ipA = InetAddress.getByName(hostName);
			result = ipA.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String getCurrentHost() {
		String url = FundApiUrls.tradeApiBaseUrl;
		String hostName ;
		if(url.lastIndexOf(":")>6){
			hostName = FundApiUrls.tradeApiBaseUrl.substring(FundApiUrls.tradeApiBaseUrl.indexOf("//")+2, FundApiUrls.tradeApiBaseUrl.lastIndexOf(":"));
		}else{
			hostName = FundApiUrls.tradeApiBaseUrl.substring(FundApiUrls.tradeApiBaseUrl.indexOf("//")+2);
		}
		String currentIP = resolveHost(hostName);

		return currentIP;
	}
}
