/*
 * Response wrapper for a list of recent author items. It carries string error fields (ErrCode,
 * ErrMsg, Error), a Succeed flag and a Datas list of FundRecentlyItemBean. getDatas returns the
 * stored list itself, so changes made through it affect this wrapper.
 */
package com.elveza.android.fund.news.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class FundCFHRecentNewsBean implements Serializable {

	/**
	 * Unlike the other result wrappers, the error code here is a String, not an int.
	 */
	private String ErrCode;

	private String ErrMsg;

	private boolean Succeed;

	private String Error;

	private ArrayList<FundRecentlyItemBean> Datas;

	public String getErrCode() {
		return ErrCode;
	}

	public void setErrCode(String errCode) {
		this.ErrCode = errCode;
	}

	public String getErrMsg() {
		return ErrMsg;
	}

	public void setErrMsg(String errMsg) {
		this.ErrMsg = errMsg;
	}

	public boolean isSucceed() {
		return Succeed;
	}

	public void setSucceed(boolean succeed) {
		this.Succeed = succeed;
	}

	public String getError() {
		return Error;
	}

	public void setError(String error) {
		this.Error = error;
	}

	public ArrayList<FundRecentlyItemBean> getDatas() {
		return Datas;
	}

	public void setDatas(ArrayList<FundRecentlyItemBean> datas) {
		this.Datas = datas;
	}
}
