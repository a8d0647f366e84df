/*
 * Groups a list of FollowOrCancelStackData records with a refresh flag. It does not extend
 * BaseDto, so it has no result code or message; the list starts as null and the flag as false.
 */
package com.elveza.service.portfolio.bean.dto;

import cn.jiajixin.nuwa.Hack;

import com.elveza.service.portfolio.bean.FollowOrCancelStackData;

import java.util.List;

public class BroadFollowOrCancelDto {
	private List<FollowOrCancelStackData> listData;
	
	private boolean isNeedRefresh;

	public BroadFollowOrCancelDto() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<FollowOrCancelStackData> getListData() {
		return listData;
	}

	public void setListData(List<FollowOrCancelStackData> listData) {
		this.listData = listData;
	}

	public boolean isNeedRefresh() {
		return isNeedRefresh;
	}

	public void setNeedRefresh(boolean isNeedRefresh) {
		this.isNeedRefresh = isNeedRefresh;
	}
	
}
