/*
 * Splits one list of purchase beans into three groups by fundTypeEx code and returns a group for a
 * period string. "7" maps to 203, "14" to 201 and "30" to 202, while "-1" or any other value gets
 * the whole list.
 */
package com.elveza.android.fund.bean.palmbeans;

import java.util.ArrayList;

public class PalmPurchaseBeanGroups {
	private ArrayList<FundIndexPalmPurchaseBean> allBeans = new ArrayList<FundIndexPalmPurchaseBean>();
	private ArrayList<FundIndexPalmPurchaseBean> beans203 = new ArrayList<FundIndexPalmPurchaseBean>();
	private ArrayList<FundIndexPalmPurchaseBean> beans201 = new ArrayList<FundIndexPalmPurchaseBean>();
	private ArrayList<FundIndexPalmPurchaseBean> beans202 = new ArrayList<FundIndexPalmPurchaseBean>();
	
	public ArrayList<FundIndexPalmPurchaseBean> getBeansByPeriod(String periodType){
		if(periodType.equals("-1")){
			return allBeans;
		} else if(periodType.equals("7")){
			return beans203;
		} else if(periodType.equals("14")){
			return beans201;
		} else if(periodType.equals("30")){
			return beans202;
		} else{
			return allBeans;
		}
	}
	
	/**
	 * allBeans keeps the caller's list itself, not a copy, so a later clearAll empties that list.
	 * Beans whose code is not 201, 202 or 203 appear only in allBeans.
	 */
	public void setBeans(ArrayList<FundIndexPalmPurchaseBean> b){
		clearAll();
		allBeans = b;
		for(int i = 0;i<b.size();i++){
			if(b.get(i).getFundTypeEx().equals("203")){
				beans203.add(b.get(i));
			} else if(b.get(i).getFundTypeEx().equals("201")){
				beans201.add(b.get(i));
			}else if(b.get(i).getFundTypeEx().equals("202")){
				beans202.add(b.get(i));
			}
		}
	}
	
	public void clearAll(){
		allBeans.clear();
		beans203.clear();
		beans201.clear();
		beans202.clear();
	}
	
	public int size(){
		return allBeans.size();
	}
}
