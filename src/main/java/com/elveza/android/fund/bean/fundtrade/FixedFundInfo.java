/*
 * Holds one fund's display values as strings, plus a list of FixedFundTradeRecord entries. Most
 * string defaults end with a static counter that all instances share. The constructor adds three
 * records and then advances that counter, so the next object gets the next suffix.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 定投宝每个基金的基本信息
 *  
 */
public class FixedFundInfo implements Serializable {
	private static final long serialVersionUID = 1L;	
	
	/**
	 * Read by the field initializers below, which run before the constructor body. Because it is
	 * static, it is not saved when an instance is serialized.
	 */
	private static int i = 0;
	private String fundName = "汇添富价值" + i;//基金名称
	/**
	 * Example: with i at 0 this is "000000"; with i at 12 it is "0000012", so the length is not
	 * fixed.
	 */
	private String fundCode = "00000" + i;//基金代码
	private String wfProfit = "1.023"  + i;//万份收益
	/**
	 * Has no default, so it stays null until setSevenDaysProfitRate runs.
	 */
	private String sevenDaysProfitRate;//7日年化（%）
	private String date = "02-0" + i;//日期
	private String shareCanGet = "12223123.2" + i;//可赎回份额（份）
	private String shareTotal = "123465466.1" + i;//持有份额（份）
	private String profitTotal = "234654651.4" + i;//持有收益（元）		
	
	private ArrayList<FixedFundTradeRecord> records = new ArrayList<FixedFundTradeRecord>();//交易信息
	
	public FixedFundInfo() {
		//test 测试数据
		for(int i = 0; i < 3; i++) {
			FixedFundTradeRecord record = new FixedFundTradeRecord();
			this.records.add(record);
		}
		
		// Here i is the static counter again. This object keeps the suffix it was built with, and
		// only objects created later see the increment.
		i++;
	}

	public String getFundName() {
		return fundName;
	}

	public void setFundName(String fundName) {
		this.fundName = fundName;
	}

	public String getFundCode() {
		return fundCode;
	}

	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}

	public String getWfProfit() {
		return wfProfit;
	}

	public void setWfProfit(String wfProfit) {
		this.wfProfit = wfProfit;
	}

	public String getSevenDaysProfitRate() {
		return sevenDaysProfitRate;
	}

	public void setSevenDaysProfitRate(String sevenDaysProfitRate) {
		this.sevenDaysProfitRate = sevenDaysProfitRate;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getShareCanGet() {
		return shareCanGet;
	}

	public void setShareCanGet(String shareCanGet) {
		this.shareCanGet = shareCanGet;
	}

	public String getShareTotal() {
		return shareTotal;
	}

	public void setShareTotal(String shareTotal) {
		this.shareTotal = shareTotal;
	}

	public String getProfitTotal() {
		return profitTotal;
	}

	public void setProfitTotal(String profitTotal) {
		this.profitTotal = profitTotal;
	}

	public ArrayList<FixedFundTradeRecord> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<FixedFundTradeRecord> records) {
		this.records = records;
	}

	@Override
	public String toString() {
		return "FixedFundInfo [fundName=" + fundName + ", fundCode="
				+ fundCode + ", wfProfit=" + wfProfit + ", sevenDaysProfitRate="
				+ sevenDaysProfitRate + ", date=" + date + ", shareCanGet=" + shareCanGet
				+ ", shareTotal=" + shareTotal + ", profitTotal=" + profitTotal
				+ ", records=" + records + "]";
	}
}
