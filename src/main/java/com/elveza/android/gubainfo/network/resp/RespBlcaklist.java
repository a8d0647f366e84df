/*
 * Turns a blacklist response into a BlackList. Empty or null text gives null; any other text goes
 * to BlackList.parseData, and its return value is passed back unchanged.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.BlackList;

public class RespBlcaklist
{

    public RespBlcaklist()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static BlackList getRespData(String jsonResult)
    {
        BlackList gubaBlacklist = null;
        if (TextUtils.isEmpty(jsonResult))
        {
            return null;
        }
        else
        {
            gubaBlacklist = new BlackList();
            gubaBlacklist = BlackList.parseData(jsonResult);
            return gubaBlacklist;
        }
    }
}
