/*
 * Adds a list of CorrelationPortfolioData to BaseDto's status fields.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.CorrelationPortfolioData;

import java.util.ArrayList;
import java.util.List;

public class CorrelationPortfolioDto extends BaseDto {
	private List<CorrelationPortfolioData> listData;

	public CorrelationPortfolioDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * A null list is replaced by an empty ArrayList and kept, so callers can iterate without a
	 * null check.
	 */
	public List<CorrelationPortfolioData> getListData() {
		if(listData==null){
			listData=new ArrayList<CorrelationPortfolioData>();
		}
		return listData;
	}

	public void setListData(List<CorrelationPortfolioData> listData) {
		this.listData = listData;
	}
}
