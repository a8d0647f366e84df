/*
 * Takes the host part of UrlParser.FUND_L_URL and resolves it to an IP address string.
 */
package com.elveza.android.fund.util;

import com.elveza.android.fund.network.utils.UrlParser;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class DomainUtil {
	/**
	 * Does a blocking name lookup; a failed lookup is printed and gives null.
	 */
	public static String domainTransferIP(String domain) {
		String domainIp = null;
		try {
			InetAddress inetAddress = InetAddress.getByName(domain);
			domainIp = inetAddress.getHostAddress();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return domainIp;
	}
	
	public static String getDomainIP(){
		String domain;
		if(UrlParser.FUND_L_URL.lastIndexOf(":") > 6){
			domain = UrlParser.FUND_L_URL.substring(UrlParser.FUND_L_URL.indexOf("//") + 2,UrlParser.FUND_L_URL.lastIndexOf(":"));
		}else{
			 domain = UrlParser.FUND_L_URL.substring(UrlParser.FUND_L_URL.indexOf("//") + 2);
		}
		
		String domainIp = domainTransferIP(domain);
		return domainIp;
	}
}
