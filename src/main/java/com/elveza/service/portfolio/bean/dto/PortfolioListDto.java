/*
 * Adds a list of PortfolioListData to BaseDto's status fields.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import java.util.ArrayList;
import java.util.List;

public class PortfolioListDto extends BaseDto {
	private List<PortfolioListData> listData;

	public PortfolioListDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Creates and keeps an empty ArrayList when the list is null, so callers can loop over it
	 * without a null check.
	 */
	public List<PortfolioListData> getListData() {
		if(listData==null){
			listData=new ArrayList<PortfolioListData>();
		}
		return listData;
	}

	public void setListData(List<PortfolioListData> listData) {
		this.listData = listData;
	}
}
