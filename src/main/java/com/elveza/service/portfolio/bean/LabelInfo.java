/*
 * Read-only holder for a stock code with its block code and name; no setters exist, so only
 * field-level population can fill it.
 */
package com.elveza.service.portfolio.bean;

import cn.jiajixin.nuwa.Hack;

public class LabelInfo {

	private String fullcode;

	public LabelInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getFullcode() {
		return fullcode;
	}

	public String getBlkCode() {
		return blkCode;
	}

	public String getBlkName() {
		return blkName;
	}

	private String blkCode;
	private String blkName;

}
