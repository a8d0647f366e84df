package com.elveza.android.fund.fundmarket.util.paintview;

/** One point of the net value estimate chart: its time (HH:mm) and its change in percent. */
public class NetWorthPoint {
	public String time;
	public float value;

	public NetWorthPoint(String time, float value) {
		this.time = time;
		this.value = value;
	}
}
