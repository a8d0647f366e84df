/*
 * Holds one grid module: type number, code, titles and a list of FundSudokuItems. It also keeps
 * two static boolean arrays that record, by index, which front and background images have finished
 * downloading. The arrays are shared by every instance and are never created in this class, so
 * they must be allocated before download completions can be recorded.
 */
package com.elveza.android.fund.bean;

import com.elveza.android.util.helper.DebugLog;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 基金吧首页九图Bean
 */
public class FundSudokuBean implements Serializable {

	private int ModuldType;
	private String ModuleCode;
	private String Title;
	private String SubTitle;
	private ArrayList<FundSudokuItems> Items;

	/**
	 * 占坑
	 */
	public static boolean[] hasFrontPageDownloadOver;
	/**
	 * 占坑
	 */
	public static boolean[] hasBackImageDownloadOver;

	/**
	 * Logs first, so the index is printed even while the array is null and no flag is set. An
	 * index outside the array throws; with a length-3 array, index 2 marks the last slot and index
	 * 3 throws ArrayIndexOutOfBoundsException.
	 */
	public static void tagFrontImageDownloadOver(int index) {
		DebugLog.info("AAA", "IndexFront:" + index);
		if (hasFrontPageDownloadOver != null) {
			hasFrontPageDownloadOver[index] = true;
		}
	}

	/**
	 * Mirrors the front-image method but writes the background array. A completion reported before
	 * allocation is dropped except for its log line.
	 */
	public static void tagBackImageDownLoadOver(int index) {
		DebugLog.info("AAA", "IndexBack:" + index);
		if (hasBackImageDownloadOver != null) {
			hasBackImageDownloadOver[index] = true;
		}
	}

	public int getModuldType() {
		return ModuldType;
	}

	public void setModuldType(int moduldType) {
		ModuldType = moduldType;
	}

	public String getModuleCode() {
		return ModuleCode;
	}

	public void setModuleCode(String moduleCode) {
		ModuleCode = moduleCode;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getSubTitle() {
		return SubTitle;
	}

	public void setSubTitle(String subTitle) {
		SubTitle = subTitle;
	}

	public ArrayList<FundSudokuItems> getItems() {
		return Items;
	}

	public void setItems(ArrayList<FundSudokuItems> items) {
		Items = items;
	}

	@Override
	public String toString() {
		// Lists its Items through ArrayList.toString, so each FundSudokuItems entry adds its own
		// long description.
		return "FundSudokuBean{" +
				"ModuldType=" + ModuldType +
				", ModuleCode='" + ModuleCode + '\'' +
				", Title='" + Title + '\'' +
				", SubTitle='" + SubTitle + '\'' +
				", Items=" + Items +
				'}';
	}
}
