/*
 * Reads the outcome of a follow action into a CommonResult, copying error, rc and me. Empty or
 * null input gives null. Text that is not a JSON object still returns a CommonResult, but none of
 * the three setters is called on it.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.CommonResult;

import org.json.JSONException;
import org.json.JSONObject;

public class RespFollowResult
{

    public RespFollowResult()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static CommonResult getFollowRequestResult(String jsonResult)
    {
        CommonResult entry = null;
        if (TextUtils.isEmpty(jsonResult))
        {
            return null;
        }
        else
        {
            entry = new CommonResult();
            try
            {
                JSONObject jsonObject = new JSONObject(jsonResult);
                entry.setError(jsonObject.optString("error"));
                // optInt gives 0 when rc is missing or not numeric.
                entry.setRc(jsonObject.optInt("rc"));
                entry.setMe(jsonObject.optString("me"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            return entry;
        }

    }

}
