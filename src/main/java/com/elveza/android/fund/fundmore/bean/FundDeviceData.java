/*
 * Serializable holder for a list of FundDeviceBean entries; the getter hands back the stored list
 * itself, which stays null until set.
 */
package com.elveza.android.fund.fundmore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundDeviceData implements Serializable{

	private ArrayList<FundDeviceBean> Devices;

	public ArrayList<FundDeviceBean> getDevices() {
		return Devices;
	}

	public void setDevices(ArrayList<FundDeviceBean> devices) {
		Devices = devices;
	}

}
