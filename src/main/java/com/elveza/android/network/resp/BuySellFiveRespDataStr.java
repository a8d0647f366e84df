package com.elveza.android.network.resp;

import cn.jiajixin.nuwa.Hack;

/**
 * Five-level bid and ask snapshot. Prices are kept as display strings and volumes as ints. An
 * empty string and a zero count mean no data for that level.
 */
public class BuySellFiveRespDataStr
{
	public String yesClosePrice = "";								// 昨日收盘价
	public String buy5 = "";										// 买5
	public int buy5_count = 0;										// 买5数量
	public String buy4 = "";										// 买4
	public int buy4_count = 0;										// 买4数量
	public String buy3 = "";										// 买3
	public int buy3_count = 0;										// 买3数量
	public String buy2 = "";										// 买2
	public int buy2_count = 0;										// 买2数量
	public String buy1 = "";										// 买1
	public int buy1_count = 0;										// 买1数量

	/**
	 * Ask levels mirror the bid fields above.
	 */
	public String sale1 = "";										// 卖1
	public int sale1_count = 0;										// 卖1数量
	public String sale2 = "";										// 卖2
	public int sale2_count = 0;										// 卖2数量
	public String sale3 = "";										// 卖3
	public int sale3_count = 0;										// 卖3数量
	public String sale4 = "";										// 卖4
	public int sale4_count = 0;										// 卖4数量
	public String sale5 = "";										// 卖5
	public int sale5_count = 0;										// 卖5数量

	public BuySellFiveRespDataStr()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}
}
