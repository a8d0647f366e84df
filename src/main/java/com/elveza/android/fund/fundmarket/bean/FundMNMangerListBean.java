/*
 * Carries one fund manager's record for a fund: the manager's id and name, the fund code, tenure
 * days, start and leave dates, the return over the tenure and a photo link. All values are
 * strings, stored and returned without conversion.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;

public class FundMNMangerListBean implements Serializable {
	private String MGRID;//基金经理代码
	private String MGRNAME;//基金经理名字
	private String FCODE;//基金代码
	/**
	 * Tenure length as text; parse before any arithmetic and allow for null when unset.
	 */
	private String DAYS;//天数
	private String FEMPDATE;//就职日期
	private String LEMPDATE;//离职日期
	private String PENAVGROWTH;//从业回报率
	/**
	 * Link kept exactly as given; nothing here checks its form, so code that loads it must handle
	 * a null or malformed value.
	 */
	private String NEWPHOTOURL;//经理头像链接

	public String getMGRID() {
		return MGRID;
	}

	public void setMGRID(String MGRID) {
		this.MGRID = MGRID;
	}

	public String getMGRNAME() {
		return MGRNAME;
	}

	public void setMGRNAME(String MGRNAME) {
		this.MGRNAME = MGRNAME;
	}

	public String getFCODE() {
		return FCODE;
	}

	public void setFCODE(String FCODE) {
		this.FCODE = FCODE;
	}

	public String getDAYS() {
		return DAYS;
	}

	public void setDAYS(String DAYS) {
		this.DAYS = DAYS;
	}

	public String getFEMPDATE() {
		return FEMPDATE;
	}

	public void setFEMPDATE(String FEMPDATE) {
		this.FEMPDATE = FEMPDATE;
	}

	public String getLEMPDATE() {
		return LEMPDATE;
	}

	public void setLEMPDATE(String LEMPDATE) {
		this.LEMPDATE = LEMPDATE;
	}

	public String getPENAVGROWTH() {
		return PENAVGROWTH;
	}

	public void setPENAVGROWTH(String PENAVGROWTH) {
		this.PENAVGROWTH = PENAVGROWTH;
	}

	public String getNEWPHOTOURL() {
		return NEWPHOTOURL;
	}

	public void setNEWPHOTOURL(String NEWPHOTOURL) {
		this.NEWPHOTOURL = NEWPHOTOURL;
	}
}
