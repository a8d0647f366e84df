package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

/**
 * Serializable record of one index, holding its code, name and initials plus a selected flag, with
 * accessors that pass values through unchanged.
 */
public class FundThemeBean implements Serializable {

	private String INDEXCODE;// 指数代码
	private String INDEXNAME;// 指数名称
	private String IndexInitial;// 指数简拼
	/**
	 * The accessors are isSelected and setSelected, so getter-based bean tools see a property
	 * named selected, not isSelected; the flag starts false.
	 */
	private boolean isSelected = false;

	public String getINDEXCODE() {
		return INDEXCODE;
	}

	public void setINDEXCODE(String iNDEXCODE) {
		INDEXCODE = iNDEXCODE;
	}

	public String getINDEXNAME() {
		return INDEXNAME;
	}

	public void setINDEXNAME(String iNDEXNAME) {
		INDEXNAME = iNDEXNAME;
	}

	public String getIndexInitial() {
		return IndexInitial;
	}

	public void setIndexInitial(String indexInitial) {
		IndexInitial = indexInitial;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

}
