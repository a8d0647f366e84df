/*
 * Parses a hot-bar response into a HotGubaDto. The rc, me and count fields go to code, resultHint
 * and count. Each object in re becomes a HotGubaData with its stockbar fields copied. Empty or
 * null input, or any exception, gives null.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.HotGubaData;
import com.elveza.android.gubainfo.network.bean.HotGubaDto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespHotGubaList
{

    public RespHotGubaList()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static HotGubaDto getFollowRequestResult(String jsonResult)
    {
        HotGubaDto entry = null;

        if (!TextUtils.isEmpty(jsonResult))
        {
            entry = new HotGubaDto();

            try
            {
                JSONObject jsonObject = new JSONObject(jsonResult);
                entry.code = jsonObject.optString("rc");
                entry.resultHint = jsonObject.optString("me");
                // optInt returns 0 for a missing or non-numeric count, so 0 can mean either no
                // count sent or a count of zero.
                entry.count = jsonObject.optInt("count");

                JSONArray jsonArray = jsonObject.optJSONArray("re");
                if (jsonArray == null || jsonArray.length() <= 0)
                {
                    // no result: the list stays unset
                    return entry;
                }

                // The list is built locally and attached only after the loop, so a failure partway
                // through never leaves a partial list on entry.
                List<HotGubaData> specialArticle = new ArrayList<HotGubaData>();
                JSONObject itemObject = null;
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    HotGubaData item = new HotGubaData();
                    itemObject = jsonArray.getJSONObject(i);
                    // Absent numeric fields default to 0 and absent text fields to an empty
                    // string, so a sparse item still adds an entry.
                    item.stockbar_fans_count = itemObject.optInt("stockbar_fans_count");
                    item.stockbar_post_count = itemObject.optInt("stockbar_post_count");
                    item.stockbar_type = itemObject.optInt("stockbar_type");
                    item.stockbar_code = itemObject.optString("stockbar_code");
                    item.stockbar_name = itemObject.optString("stockbar_name");
                    item.stockbar_market = itemObject.optString("stockbar_market");
                    item.stockbar_quote = itemObject.optInt("stockbar_quote");
                    item.stockbar_exchange = itemObject.optInt("stockbar_exchange");
                    item.stockbar_search_type = itemObject.optString("stockbar_search_type");

                    specialArticle.add(item);
                }
                entry.list = specialArticle;

            }
            catch (Exception e)
            {
                // Any failure, including a non-object entry in re, also drops code, resultHint and
                // count, not just the list.
                entry = null;
                e.printStackTrace();
            }
        }

        return entry;
    }

}
