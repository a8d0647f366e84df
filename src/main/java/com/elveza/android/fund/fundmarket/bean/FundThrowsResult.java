package com.elveza.android.fund.fundmarket.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable response wrapper pairing a Datas list of FundThrowsBean with ErrCode, ErrMsg,
 * TotalCount and an Expansion string. Each accessor stores or returns its field as given, and the
 * list is kept by reference and is null until set.
 */
public class FundThrowsResult implements Serializable
{
	private List<FundThrowsBean> Datas;
	private int ErrCode;
	private String ErrMsg;
	/**
	 * Set on its own rather than computed from Datas, so it can differ from the number of entries
	 * in the list held here.
	 */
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

	public List<FundThrowsBean> getDatas()
	{
		return Datas;
	}

	public void setDatas( List<FundThrowsBean> datas )
	{
		this.Datas = datas;
	}
}
