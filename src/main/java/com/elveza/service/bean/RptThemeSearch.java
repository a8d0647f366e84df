/*
 * Parses theme search results from an InvestResp.Data block into objects holding theme, pinyin
 * initials, parent and flags. The follow field becomes a boolean that setIsFollowed can later
 * change. equals and hashCode both use only the category code and name, so two results with the
 * same pair count as one in sets and maps.
 */
package com.elveza.service.bean;

import java.util.ArrayList;
import java.util.List;

public class RptThemeSearch {
	public static final String TAG = "RptThemeSearch";

	private String CategoryCode; // 题材代码

	private String CategoryName; // 题材名称

	private String IsImportant; // 是否主题

	private String ThemePinyin; // 题材首字母拼音
	
	private String ParentCode; // 题材父代码

	private String ParentName; // 题材父名称

	private String ParentIsImportant; // 父题材是否主题

	private boolean isFollowed; //是否已关注
	
	/**
	 * Returns null for a null block or record array. Each record needs eight fields; one that
	 * throws is printed and skipped.
	 */
	public static List<RptThemeSearch> parseToList(InvestResp.Data data) {
		List<RptThemeSearch> list = null;
		if (data != null && data.getDatas() != null) {
			String[] dataList = data.getDatas();

			list = new ArrayList<RptThemeSearch>(dataList.length);
			for (String record : dataList) {
				try{
					List<String> splitData = InvestResp.splitBySymbol(record, data.getSplitSymbol());
					RptThemeSearch item = new RptThemeSearch();
					
					// Code题材代码>Name题材名称@IsImportant是否主题@ThemePinyin首字母拼音*21父题材代码>ParentCategoryName父题材名称@是否主题>IsFoused是否关注 
					item.CategoryCode = splitData.get(0);
					item.CategoryName = splitData.get(1);
					item.IsImportant = splitData.get(2); // 1:是主题 0:不是主题
					item.ThemePinyin = splitData.get(3); // 如果题材名称名称是中文，直接获取首字母拼音，英文或数字，名称首字母+名称
					item.ParentCode = splitData.get(4);
					item.ParentName = splitData.get(5);
					item.ParentIsImportant = splitData.get(6);
					// Only an exact "1" marks the theme as followed; anything else, including an
					// empty field, gives false.
					item.isFollowed = "1".equals(splitData.get(7));
					list.add(item);
				}catch(Exception ex){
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


	public String getIsImportant() {
		return IsImportant;
	}


	public String getThemePinyin() {
		return ThemePinyin;
	}


	public String getParentCode() {
		return ParentCode;
	}


	public String getParentName() {
		return ParentName;
	}


	public String getParentIsImportant() {
		return ParentIsImportant;
	}


	public boolean isFollowed() {
		return isFollowed;
	}


	public void setIsFollowed(boolean isFollowed) {
		this.isFollowed = isFollowed;
	}


	/** 是否为顶级题材 */
	public boolean isTopTheme() {
		return "1".equals(IsImportant);
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof RptThemeSearch)){
			return false;
		}
		// Equality ignores the follow flag, pinyin and parent, so a result toggled by
		// setIsFollowed still equals its untouched copy.
		if(this.CategoryCode.equals(((RptThemeSearch) obj).CategoryCode) 
				&& this.CategoryName.equals(((RptThemeSearch) obj).CategoryName))
			return true;
		return false;
	}

	@Override
	public int hashCode() {
		int result = CategoryCode == null ? 0 : CategoryCode.hashCode();
		// Combines the same two fields as equals, with null treated as 0, so equal objects hash
		// alike.
		return 31 * result + (CategoryName == null ? 0 : CategoryName.hashCode());
	}

}
