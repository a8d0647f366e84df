/*
 * Holds a message header's size, message id, owner id and magic id as plain serializable values,
 * with accessors and a one-line text dump.
 */
package com.elveza.android.network.trade;

import cn.jiajixin.nuwa.Hack;

import java.io.Serializable;

public class TradeHeaderPackage implements Serializable
{

	private static final long serialVersionUID = -5809782578272943999L;
	
	private int mPkgSize;
	
	/**
	 * The message id is a short, so callers of setmMsgId must narrow wider ids themselves.
	 */
	private short mMsgId;
	
	private int mOwnerId;
	
	private int mMagicId;

	public TradeHeaderPackage()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String toString()
	{
		return "mPkgSize="+mPkgSize+",mMsgId="+mMsgId+","+"mOwnerId="+mOwnerId+","+"mMagicId="+mMagicId;
	}
	
	public int getmPkgSize() {
		return mPkgSize;
	}

	public void setmPkgSize(int mPkgSize) {
		this.mPkgSize = mPkgSize;
	}

	public short getmMsgId() {
		return mMsgId;
	}

	public void setmMsgId(short mMsgId) {
		this.mMsgId = mMsgId;
	}

	public int getmOwnerId() {
		return mOwnerId;
	}

	public void setmOwnerId(int mOwnerId) {
		this.mOwnerId = mOwnerId;
	}

	public int getmMagicId() {
		return mMagicId;
	}

	public void setmMagicId(int mMagicId) {
		this.mMagicId = mMagicId;
	}

	/**
	 * 消息包头长度
	 * @return 消息包头长度
	 */
	public int getLength()
	{
		// The length is the fixed sum 4+2 = 6 and does not depend on the values stored in any
		// field.
		return 4+2;
	}
}
