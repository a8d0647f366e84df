/*
 * Holds fixed-investment choice lists keyed by a period string, one list each for "7", "14", "30"
 * and "60" plus an "all" list under "-1". Callers fetch or replace a list by its period string.
 * The getter hands back the stored list object itself, so changes made to it change the held data.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.util.ArrayList;

/**
 * 定投选择方式，按周期（"-1" 全部、"7"、"14"、"30"、"60"）分别保存列表
 */

public class FixedFundChooseLists {
	// 定投方式
	private ArrayList<FixedFundChooseData> allChooseData = new ArrayList<FixedFundChooseData>();
	private ArrayList<FixedFundChooseData> chooseData7 = new ArrayList<FixedFundChooseData>();
	private ArrayList<FixedFundChooseData> chooseData14 = new ArrayList<FixedFundChooseData>();
	private ArrayList<FixedFundChooseData> chooseData30 = new ArrayList<FixedFundChooseData>();
	private ArrayList<FixedFundChooseData> chooseData60 = new ArrayList<FixedFundChooseData>();

	public FixedFundChooseLists(){
	}
	
	/**
	 * An unrecognized period falls back to the all list, so "90" returns allChooseData. The period
	 * must not be null, since equals is called on it.
	 */
	public ArrayList<FixedFundChooseData> getChooseDataByPeriod(String period){
		if(period.equals("-1")){ //全部列表
			return allChooseData;
		}
		else if(period.equals("7")){
			return chooseData7;
		}
		else if(period.equals("14")){
			return chooseData14;
		}
		else if(period.equals("30")){
			return chooseData30;
		}
		else if(period.equals("60")){
			return chooseData60;
		}
		return allChooseData;
	}
	
	/**
	 * Replaces only the list reference. An unrecognized period is silently ignored and changes
	 * nothing.
	 */
	public void setChooseDataByPeriod(ArrayList<FixedFundChooseData> data, String period){
		if(period.equals("-1")){
			allChooseData = data;
		}
		else if(period.equals("7")){
			chooseData7 = data;
		}
		else if(period.equals("14")){
			chooseData14 = data;
		}
		else if(period.equals("30")){
			chooseData30 = data;
		}
		else if(period.equals("60")){
			chooseData60 = data;
		}
	}
	
	/**
	 * Clears whatever list objects are currently held, including any passed in through
	 * setChooseDataByPeriod, so a caller still holding such a list sees it emptied.
	 */
	public void clearAll(){
		allChooseData.clear();
		chooseData7.clear();
		chooseData14.clear();
		chooseData30.clear();
		chooseData60.clear();
	}
	public int getAllCount(){
		return allChooseData.size();   //此处是全部的size，则返回全部的长度
	}
}
