/*
 * Turns a collected-bar response into a StockBarList, giving null for empty or null text.
 * Otherwise the text goes to StockBarList.parserData.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.StockBarList;

public class RespUserCollectedBars
{

    public RespUserCollectedBars()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static StockBarList getUserCollectedBarList(String jsonResult)
    {
        if (TextUtils.isEmpty(jsonResult))
            return null;
        else
        {
            return StockBarList.parserData(jsonResult);
        }
    }
}
