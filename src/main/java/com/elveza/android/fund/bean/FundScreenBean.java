/*
 * Holds one full-screen image entry: image strings, a display time, a link, start and end times, a
 * weight and a storage string. Nothing here parses the time strings, compares weights or checks
 * dates. Selection and scheduling are left to callers reading these fields.
 */
package com.elveza.android.fund.bean;

import java.io.Serializable;

public class FundScreenBean implements Serializable {

	/**
	 * Kept separate from ImageUrl. Each has its own accessor pair, and neither one falls back to
	 * the other.
	 */
	private String Image;
	/**
	 * The class states no unit for this value, and it reads as 0 until set.
	 */
	private int ShowTime;
	private FundHomeMoreLinkItem Link;
	/**
	 * 开始时间
	 */
	private String StartTime;
	/**
	 * 结束时间
	 */
	private String EndTime;

	/**
	 * 权重
	 */
	private int Weight;

	private String ImageUrl;

	/**
	 * The only lowercase field name, which any name-based mapping into this bean must match
	 * exactly.
	 */
	private String storage;

	public String getStorage() {
		return storage;
	}

	public void setStorage(String storage) {
		this.storage = storage;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		ImageUrl = imageUrl;
	}

	public int getWeight() {
		return Weight;
	}

	public void setWeight(int weight) {
		Weight = weight;
	}

	public void setImage(String image) {
		Image = image;
	}

	public void setShowTime(int showTime) {
		ShowTime = showTime;
	}

	public String getImage() {
		return Image;
	}

	public int getShowTime() {
		return ShowTime;
	}

	public FundHomeMoreLinkItem getLink() {
		return Link;
	}

	public void setLink(FundHomeMoreLinkItem link) {
		Link = link;
	}

}
