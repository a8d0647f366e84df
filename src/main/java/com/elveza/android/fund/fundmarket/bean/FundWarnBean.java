/*
 * Serializable pair of a warning text in WARN and a FundHomeMoreLinkItem in Link; both accessors
 * store and return values unchanged, and either may be null.
 */
package com.elveza.android.fund.fundmarket.bean;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 基金紧急信息
 * 
 */
public class FundWarnBean implements Serializable
{
	private String WARN;
	private FundHomeMoreLinkItem Link;

	public String getWARN()
	{
		return WARN;
	}

	public void setWARN( String wARN )
	{
		this.WARN = wARN;
	}

	public FundHomeMoreLinkItem getLink()
	{
		return Link;
	}

	public void setLink( FundHomeMoreLinkItem link )
	{
		Link = link;
	}
}
