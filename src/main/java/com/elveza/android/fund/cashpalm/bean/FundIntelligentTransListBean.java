/*
 * Plan for an intelligent transfer between money funds: a trade context id, the fast redemption
 * amount, and two lists of funds to move out of and into. Both lists use the nested TransListBean,
 * whose TransOutVol or TransInVol is the value that matters on each side.
 */
package com.elveza.android.fund.cashpalm.bean;

import java.io.Serializable;
import java.util.List;

public class FundIntelligentTransListBean implements Serializable {

	/**
	 * Context id that ties this plan to the trade that follows it; callers keep it to refer back
	 * to the same transaction.
	 */
	private String ContextId;// 交易上下文id
	private String FastVol;// 快速申赎金额
	/**
	 * Both directions share TransListBean, so an out-list entry carries an unused TransInVol and
	 * an in-list entry an unused TransOutVol.
	 */
	private List<TransListBean> TransOutList;
	private List<TransListBean> TransInList;


	public String getContextId() {
		return ContextId;
	}

	public void setContextId(String contextId) {
		ContextId = contextId;
	}

	public String getFastVol() {
		return FastVol;
	}

	public void setFastVol(String fastVol) {
		FastVol = fastVol;
	}

	public List<TransListBean> getTransOutList() {
		return TransOutList;
	}

	public void setTransOutList(List<TransListBean> transOutList) {
		TransOutList = transOutList;
	}

	public List<TransListBean> getTransInList() {
		return TransInList;
	}

	public void setTransInList(List<TransListBean> transInList) {
		TransInList = transInList;
	}

	/**
	 * One fund row in either list: name, code, available volume and the amounts out and in, all
	 * kept as strings.
	 */
	public static class TransListBean implements Serializable {
		private String FundName;// 货基名称
		private String FundCode;// 货基代码
		private String AvaVol;// 货基可用份额
		private String TransOutVol;// 转出份额
		private String TransInVol;// 转入份额


		public String getFundName() {
			return FundName;
		}

		public void setFundName(String fundName) {
			FundName = fundName;
		}

		public String getFundCode() {
			return FundCode;
		}

		public void setFundCode(String fundCode) {
			FundCode = fundCode;
		}

		public String getAvaVol() {
			return AvaVol;
		}

		public void setAvaVol(String avaVol) {
			AvaVol = avaVol;
		}

		public String getTransOutVol() {
			return TransOutVol;
		}

		public void setTransOutVol(String transOutVol) {
			TransOutVol = transOutVol;
		}

		public String getTransInVol() {
			return TransInVol;
		}

		public void setTransInVol(String transInVol) {
			TransInVol = transInVol;
		}

	}
}
