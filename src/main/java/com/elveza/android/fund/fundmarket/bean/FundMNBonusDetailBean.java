/*
 * Groups a fund's dividend records into two lists, a cash-dividend list and a history list, both
 * made of the nested FundMNBousDetailListBean. Each record keeps its dates, per-unit amounts,
 * split ratios and type codes as strings, with no parsing or checks.
 */
package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

public class FundMNBonusDetailBean implements Serializable {
	/**
	 * 现金分红列表
	 */
	private List<FundMNBousDetailListBean> FCINFO;
	/**
	 * 历史分红列表
	 */
	private List<FundMNBousDetailListBean> FHINFO;

	/**
	 * Returns the stored list itself rather than a copy; null until set.
	 */
	public List<FundMNBousDetailListBean> getFHINFO() {
		return FHINFO;
	}

	public void setFHINFO(List<FundMNBousDetailListBean> FHINFO) {
		this.FHINFO = FHINFO;
	}

	public List<FundMNBousDetailListBean> getFCINFO() {
		return FCINFO;
	}

	public void setFCINFO(List<FundMNBousDetailListBean> FCINFO) {
		this.FCINFO = FCINFO;
	}

	/**
	 * One dividend or split record; the same type fills both outer lists, so which list it sits in
	 * is the only thing that marks a cash entry apart from a history entry.
	 */
	public static class FundMNBousDetailListBean implements Serializable {
		/**
		 * Dates are text; they sort correctly as strings only when every value uses the same
		 * fixed-width format.
		 */
		private String FSRQ;//日期
		private String DJR;//登记日
		private String FHFCZ;//每单位份额
		private String CFBL;//合并公告每份折算
		private String FHFCBZ;//每份拆分折算
		private String CFLX;//拆分类型
		private String FFR;//法人代码
		private String FH;//法人代码
		/**
		 * Compared as text, so a check must test "0" or "1" with equals, not ==.
		 */
		private String DTYPE;//按日付息方式（0-月付息 ,1-季付息）

		public String getFSRQ() {
			return FSRQ;
		}

		public void setFSRQ(String FSRQ) {
			this.FSRQ = FSRQ;
		}

		public String getDJR() {
			return DJR;
		}

		public void setDJR(String DJR) {
			this.DJR = DJR;
		}

		public String getFHFCZ() {
			return FHFCZ;
		}

		public void setFHFCZ(String FHFCZ) {
			this.FHFCZ = FHFCZ;
		}

		public String getCFBL() {
			return CFBL;
		}

		public void setCFBL(String CFBL) {
			this.CFBL = CFBL;
		}

		public String getFHFCBZ() {
			return FHFCBZ;
		}

		public void setFHFCBZ(String FHFCBZ) {
			this.FHFCBZ = FHFCBZ;
		}

		public String getCFLX() {
			return CFLX;
		}

		public void setCFLX(String CFLX) {
			this.CFLX = CFLX;
		}

		public String getFFR() {
			return FFR;
		}

		public void setFFR(String FFR) {
			this.FFR = FFR;
		}

		public String getFH() {
			return FH;
		}

		public void setFH(String FH) {
			this.FH = FH;
		}

		public String getDTYPE() {
			return DTYPE;
		}

		public void setDTYPE(String DTYPE) {
			this.DTYPE = DTYPE;
		}
	}


}
