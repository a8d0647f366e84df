/*
 * Holds chart series as float arrays (one total-rate series and two index-rate series) plus two
 * time strings. The arrays are stored and returned by reference, so a caller that edits a returned
 * array changes the data every other holder sees.
 */
package com.elveza.service.portfolio.bean;

public class SOTrendChartData {
	private String soTime;
	/**
	 * Nothing checks that the three arrays have the same length or are non-null.
	 */
	private float[] soTotalRate;
	private float[] soIndexRate;
	private float[] soIndexRate2;// 指数2
	private String soStartTime;

	public String getSoStartTime() {
		return soStartTime;
	}

	public void setSoStartTime(String soStartTime) {
		this.soStartTime = soStartTime;
	}

	public float[] getSoIndexRate2() {
		return soIndexRate2;
	}

	public void setSoIndexRate2(float[] soIndexRate2) {
		this.soIndexRate2 = soIndexRate2;
	}

	public String getSoTime() {
		return soTime;
	}

	public void setSoTime(String soTime) {
		this.soTime = soTime;
	}

	public float[] getSoTotalRate() {
		return soTotalRate;
	}

	public void setSoTotalRate(float[] soTotalRate) {
		this.soTotalRate = soTotalRate;
	}

	public float[] getSoIndexRate() {
		return soIndexRate;
	}

	public void setSoIndexRate(float[] soIndexRate) {
		this.soIndexRate = soIndexRate;
	}

}
