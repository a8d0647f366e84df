/*
 * Chooses one server IP from fixed single-entry host arrays by the carrier code that
 * NetWorkManager.getCarrierCode returns. Code 1 always gets the telecomHosts entry. Every other
 * code, 3 included, gets one of three hosts picked at random with equal chance.
 */
package com.elveza.android.fund.util.serverchoose;

import android.content.Context;

public class ServerIpPicker {
	
	// telecom
	public static final String[] telecomHosts = {"203.0.113.42"};
	
	public static final String[] randomHostA = {"203.0.113.43"};
	public static final String[] randomHostB = {"203.0.113.44"};
	public static final String[] randomHostC = {"203.0.113.45"};
		
	public static String pickServerIp(Context context) {
		
		
		String serverIp = "";
		
		byte carrierCode = NetWorkManager.getCarrierCode(context);
		switch (carrierCode) {
		case 1: // telecom
			serverIp = telecomHosts[0];
			break;
		
		case 3: // mobile
			// Math.random() lies in [0,1), so multiplying by 3 and truncating gives 0, 1 or 2; for
			// example 0.71 becomes 2.13, then 2, which selects randomHostC.
			switch ((int) (Math.random() * 3)) {
			case 0:
				serverIp = randomHostA[0];
				break;
			case 1:
				serverIp = randomHostB[0];
				break;
			case 2:
				serverIp = randomHostC[0];
				break;
			default:
				serverIp = randomHostA[0];
			}
			break;
		
		default:
			switch ((int) (Math.random() * 3)) {
			case 0:
				serverIp = randomHostA[0];
				break;
			case 1:
				serverIp = randomHostB[0];
				break;
			case 2:
				serverIp = randomHostC[0];
				break;
			default:
				serverIp = randomHostA[0];
			}
			break;
		}
		
		return serverIp;
	}
	
	/** 默认ip */
	public String getDefaultAddress(){
		return "0.0.0.0";
	}
}
