/*
 * Turns a followed-bar list response into a StockBarList. Empty or null text gives null; any other
 * text goes to StockBarList.parserData, and its result is returned as it is.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.StockBarList;

public class RespSelfSelctedList
{

    public RespSelfSelctedList()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static StockBarList getRespData(String jsonResult)
    {
        StockBarList gubaUserList = null;

        if (TextUtils.isEmpty(jsonResult))
        {
            return null;
        }
        else
        {
            gubaUserList = new StockBarList();
            gubaUserList = StockBarList.parserData(jsonResult);
            return gubaUserList;
        }
    }

}
