/*
 * Carries one index search result as nine string fields, each read and written through a plain
 * getter and setter with no conversion or checks; implementing Serializable lets instances travel
 * through Java serialization as a whole.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import java.io.Serializable;

public class FundSearchZSBean implements Serializable {
	/**
	 * Field names keep their capitalized spelling and the accessors pair with them by name, so
	 * getSYL_Type reads SYL_Type and setBKID writes BKID.
	 */
	private String IndexCode;
	private String IndexName;
	private String BKID;
	private String BkName;
	private String BkGroup;
	private String INDEXVALUA;
	private String Y;
	private String SYL;
	private String SYL_Type;

	public String getIndexCode() {
		return IndexCode;
	}

	public void setIndexCode(String indexCode) {
		IndexCode = indexCode;
	}

	public String getIndexName() {
		return IndexName;
	}

	public void setIndexName(String indexName) {
		IndexName = indexName;
	}

	public String getBKID() {
		return BKID;
	}

	public void setBKID(String bKID) {
		BKID = bKID;
	}

	public String getBkName() {
		return BkName;
	}

	public void setBkName(String bkName) {
		BkName = bkName;
	}

	public String getBkGroup() {
		return BkGroup;
	}

	public void setBkGroup(String bkGroup) {
		BkGroup = bkGroup;
	}

	public String getINDEXVALUA() {
		return INDEXVALUA;
	}

	public void setINDEXVALUA(String indexValua) {
		INDEXVALUA = indexValua;
	}

	public String getY() {
		return Y;
	}

	public void setY(String y) {
		Y = y;
	}

	public String getSYL() {
		return SYL;
	}

	public void setSYL(String sYL) {
		SYL = sYL;
	}

	public String getSYL_Type() {
		return SYL_Type;
	}

	public void setSYL_Type(String sYLType) {
		SYL_Type = sYLType;
	}

}
