/*
 * Has the same four fields as TrendChartData, but each getter returns the raw string with no
 * parsing and no scaling by 100. Callers get the unconverted value and must handle null or empty
 * strings themselves.
 */
package com.elveza.service.portfolio.bean;

public class YKNewData {
	private String yk_date;
	private String totalRate;
	private String indexRate;
	private String indexRate2;// 指数2

	public String getYk_date(){
	    return yk_date;
	}
	public void setYk_date(String yk_date){
	    this.yk_date = yk_date;
	}
	public String getTotalRate(){
	    return totalRate;
	}
	public void setTotalRate(String totalRate){
	    this.totalRate = totalRate;
	}
	public String getIndexRate(){
	    return indexRate;
	}
	public void setIndexRate(String indexRate){
	    this.indexRate = indexRate;
	}
	public String getIndexRate2(){
	    return indexRate2;
	}
	public void setIndexRate2(String indexRate2){
	    this.indexRate2 = indexRate2;
	}

}
