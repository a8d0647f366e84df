package com.elveza.android.fund.fundmarket.bean.detail;

import java.util.List;

/**
 * Wraps a list of FundDetailPairBean entries, stored by reference and null until setGroups runs.
 */
public class FundDetailGroupsBean {
	private List<FundDetailPairBean> groups;

	public List<FundDetailPairBean> getGroups() {
		return groups;
	}

	public void setGroups(List<FundDetailPairBean> groups) {
		this.groups = groups;
	}
	
	
}
