/*
 * Stores one chart point's date and rates as strings. Each rate getter returns a float percentage,
 * scaling the stored value by 100 on every read.
 */
package com.elveza.service.portfolio.bean;

import android.text.TextUtils;

public class TrendChartData {
	private String yk_date;
	private String totalRate;
	private String indexRate;
	private String indexRate2;// 指数2

	public float getIndexRate2(){
	    // Null, empty or unparseable text yields 0, so a failed parse looks the same as a real
	    // zero. For example, "0.0125" gives about 1.25.
	    float indexRate2 = 0;
	    if(!TextUtils.isEmpty(this.indexRate2)){
		try{
		    indexRate2 = Float.parseFloat(this.indexRate2) * 100;
		}catch(Exception e){}
	    }
	    return indexRate2;
	}

	public void setIndexRate2(String indexRate2){
	    this.indexRate2 = indexRate2;
	}
	public String getYk_date(){
	    return yk_date;
	}
	public void setYk_date(String yk_date){
	    this.yk_date = yk_date;
	}

	public float getTotalRate(){
	    float totalRate = 0;
	    if(!TextUtils.isEmpty(this.totalRate)){
		try{
		    // Same conversion as getIndexRate2(): the string is parsed and multiplied by 100, and
		    // any exception leaves the result at 0.
		    totalRate = Float.parseFloat(this.totalRate) * 100;
		}catch(Exception e){}
	    }
	    return totalRate;
	}

	public void setTotalRate(String totalRate){
	    this.totalRate = totalRate;
	}

	public float getIndexRate(){
	    float indexRate = 0;
	    if(!TextUtils.isEmpty(this.indexRate)){
		try{
		    indexRate = Float.parseFloat(this.indexRate) * 100;
		}catch(Exception e){}
	    }
	    return indexRate;
	}

	public void setIndexRate(String indexRate){
	    this.indexRate = indexRate;
	}

}
