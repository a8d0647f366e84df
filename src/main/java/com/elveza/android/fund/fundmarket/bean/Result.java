package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 基金估值结果模型
 * 
 */
public class Result implements Serializable
{
	/**
	 * Null until setDatas runs, and the list is kept by reference, so callers must check for null
	 * before iterating.
	 */
	private List<FundEstimate> Datas;
	private int ErrCode;
	private String ErrMsg;
	private int TotalCount;
	private String Expansion;

	public int getErrCode()
	{
		return ErrCode;
	}

	public void setErrCode( int errCode )
	{
		this.ErrCode = errCode;
	}

	public String getErrMsg()
	{
		return ErrMsg;
	}

	public void setErrMsg( String errMsg )
	{
		this.ErrMsg = errMsg;
	}

	public int getTotalCount()
	{
		return TotalCount;
	}

	public void setTotalCount( int totalCount )
	{
		this.TotalCount = totalCount;
	}

	public String getExpansion()
	{
		return Expansion;
	}

	public void setExpansion( String expansion )
	{
		this.Expansion = expansion;
	}

	public List<FundEstimate> getDatas()
	{
		return Datas;
	}

	public void setDatas( List<FundEstimate> datas )
	{
		this.Datas = datas;
	}
}
