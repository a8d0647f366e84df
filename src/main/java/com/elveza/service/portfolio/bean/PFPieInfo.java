/*
 * One pie slice for the managed portfolio, read-only: the fields have no setters, and pieRate
 * stays text rather than a number.
 */
package com.elveza.service.portfolio.bean;

/**
 * 用于底部 管理组合(自己创建的组合) 的 饼图的数据
 */
public class PFPieInfo {
	private String blk; // 饼图名称
	private String zjzh;
	private String pieRate; // 饼图比率；0-1
	private String blkName;
	
	public String getBlk() {
		return blk;
	}

	public String getZjzh() {
		return zjzh;
	}

	public String getPieRate() {
		return pieRate;
	}

	public String getBlkName() {
		return blkName;
	}
}
