/*
 * Parses early-stage incubating themes from an InvestResp.Data block, one object per record,
 * holding the theme, its parent, incubation time, reason and two "1"/"0" flags. isTopTheme and
 * isFollow read the flags. setFocused writes the follow flag in the same form, so isFollow
 * reflects it afterwards.
 */
package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 早产儿题材实体对象
 */
public class PrematureIncubation {
	public static final String TAG = "PrematureIncubation";

	private String CategoryCode;

	private String CategoryName;

	private String ParentCode;

	private String ParentName;

	private String Date;

	private String Reason;

	private String IsImportant; // 是否顶级题材

	private String IsFoused; // 是否关注

	/**
	 * Returns null for a null block or record array. Each record needs eight fields, and one that
	 * throws is printed and skipped.
	 */
	public static List<PrematureIncubation> parseToList(InvestResp.Data data) {
		List<PrematureIncubation> list = null;

		if (data != null && data.getDatas() != null) {
			String[] datas = data.getDatas();
			list = new ArrayList<PrematureIncubation>(datas.length);
			for (String record : datas) {
				try {
					List<String> splitData = InvestResp.splitBySymbol(record, data.getSplitSymbol());
					PrematureIncubation prematureIncubation = new PrematureIncubation();
					// Code阿凡达题材代码>Name阿凡达题材名称>ParentCode父题材代码>ParentName父题材名称>Date孵化时间>Reason孵化原因>IsImportant是否顶级题材>IsFoused是否关注
					prematureIncubation.CategoryCode = splitData.get(0);
					prematureIncubation.CategoryName = splitData.get(1);
					prematureIncubation.ParentCode = splitData.get(2);
					prematureIncubation.ParentName = splitData.get(3);
					prematureIncubation.Date = splitData.get(4);
					prematureIncubation.Reason = splitData.get(5);
					prematureIncubation.IsImportant = splitData.get(6);
					prematureIncubation.IsFoused = splitData.get(7);
					list.add(prematureIncubation);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}

		return list;
	}

	public String getCategoryCode() {
		return CategoryCode;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public String getParentName() {
		return ParentName;
	}

	public String getReason() {
		return Reason;
	}

	public String getDate() {
		return Date;
	}
	
	/**
	 * 是否关注
	 */
	public boolean isFollow() {
		// Only the exact string "1" counts as followed; null, "0" or any other value reads as not
		// followed.
		return "1".equals(IsFoused);
	}

	/**
	 * 是否为顶级题材
	 */
	public boolean isTopTheme() {
		return "1".equals(IsImportant);
	}
	
	/** 设置该对象是否关注 */
	public void setFocused(boolean isFoused) {
		if (isFoused) {
			IsFoused = "1";
		} else {
			IsFoused = "0";
		}
	}

}
