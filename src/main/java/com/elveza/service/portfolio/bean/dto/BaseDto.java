/*
 * Holds the status part shared by the response classes that extend it: a numeric result code kept
 * as text, a message and list metadata.
 */
package com.elveza.service.portfolio.bean.dto;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

/**
 * 基础Dto
 *
 */
public class BaseDto {
	private String result;
	private String message;
	private String isList;
	private String listSize;
	private boolean isSuccess;

	public BaseDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Any code of 0 or more counts as success, so -1 from empty text and -9999 from unparseable
	 * text both count as failure.
	 */
	public  boolean isSuccess() {
		return getResult() >= 0;
	}

	/**
	 * Null or "" gives -1 and "0" gives 0. Text that parseInt rejects, such as "ok", throws before
	 * the assignment and leaves -9999.
	 */
	public int getResult() {
		int code = -9999;
		try {
			code = TextUtils.isEmpty(result) ? -1 : Integer.parseInt(result);
		} catch (Exception e) { }
		return code;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMessage() {
		// A null message is replaced by "" and stored, so this getter never returns null.
		if(message==null){
			message="";
		}
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsList() {
		return isList;
	}

	public void setIsList(String isList) {
		this.isList = isList;
	}

	public String getListSize() {
		return listSize;
	}

	public void setListSize(String listSize) {
		this.listSize = listSize;
	}

}
