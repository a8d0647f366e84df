/*
 * Parses a JSON response listing users into a BaseDTO. Its commonSelectStockUserLists holds one
 * CommonSelectStockUserList per object in the re array. The rc and me fields become code and
 * resultHint. For each item, the text fields are copied with optString, the stock list goes into a
 * String array, and the two follow flags become booleans. Empty or null input, or any exception
 * while parsing, gives null.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.CommonSelectStockUserList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespCommonSelectStockUserList
{

    public RespCommonSelectStockUserList()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static BaseDTO getRespData(String jsonResult)
    {
        BaseDTO commonSelectStockList = null;
        if (!TextUtils.isEmpty(jsonResult))
        {
            commonSelectStockList = new BaseDTO();
            List<CommonSelectStockUserList> commonSelectStockUserListList = new ArrayList<CommonSelectStockUserList>();
            try
            {
                JSONObject jsonObject = new JSONObject(jsonResult);
                // optString yields an empty string for a missing key, so code, resultHint and
                // every user text field below are never null after a successful parse.
                commonSelectStockList.code = jsonObject.optString("rc");
                commonSelectStockList.resultHint = jsonObject.optString("me");

                JSONArray jsonArray_guba = jsonObject.optJSONArray("re");
                if (jsonArray_guba == null || jsonArray_guba.length() <= 0)
                {
                    // no result: an empty list, not a null list
                    commonSelectStockList.commonSelectStockUserLists = commonSelectStockUserListList;
                    return commonSelectStockList;
                }
                // Both variables are reassigned on each pass, and each pass creates a new user
                // object, so the list entries are distinct.
                CommonSelectStockUserList gubaUser = null;
                JSONObject itemObject = null;
                for (int i = 0; i < jsonArray_guba.length(); i++)
                {
                    gubaUser = new CommonSelectStockUserList();
                    itemObject = jsonArray_guba.getJSONObject(i);
                    // 如果有common select stock 则赋值于其中
                    JSONArray user_common_select_stock_array = itemObject.optJSONArray("user_common_select_stock");
                    // With the array absent or empty, userCommonSelectStock is not assigned at
                    // all.
                    if (user_common_select_stock_array != null && user_common_select_stock_array.length() > 0)
                    {
                        // Order is kept: element j of the JSON array lands at index j, so
                        // ["a","b"] becomes {"a","b"}.
                        String[] stockClosePriceCompaerd = new String[user_common_select_stock_array.length()];
                        for (int j = 0; j < user_common_select_stock_array.length(); j++)
                        {
                            stockClosePriceCompaerd[j] = user_common_select_stock_array.getString(j);
                        }
                        gubaUser.userCommonSelectStock = stockClosePriceCompaerd;
                    }
                    gubaUser.userIntroduce = itemObject.optString("user_introduce");
                    gubaUser.userFollowingCount = itemObject.optString("user_following_count");
                    gubaUser.userFansCount = itemObject.optString("user_fans_count");
                    gubaUser.userSelectStockCount = itemObject.optString("user_select_stock_count");
                    gubaUser.userPostCount = itemObject.optString("user_post_count");
                    gubaUser.userId = itemObject.optString("user_id");
                    gubaUser.userName = itemObject.optString("user_name");
                    gubaUser.userNickName = itemObject.optString("user_nickname");
                    gubaUser.userType = itemObject.optString("user_type");
                    gubaUser.userV = itemObject.optString("user_v");
                    gubaUser.userLevel = itemObject.optString("user_level");
                    gubaUser.userFirstEnName = itemObject.optString("user_first_en_name");
                    // Only the exact text true sets the flag. A JSON boolean true reads back as
                    // "true" through optString, while "1", "True" or a missing key all give false.
                    if ("true".equals(itemObject.optString("user_is_following")))
                    {
                        gubaUser.userIsFollowing = true;
                    }
                    else
                    {
                        gubaUser.userIsFollowing = false;
                    }
                    if ("true".equals(itemObject.optString("user_is_following_each")))
                    {
                        gubaUser.userIsFollowEach = true;
                    }
                    else
                    {
                        gubaUser.userIsFollowEach = false;
                    }
                    commonSelectStockUserListList.add(gubaUser);
                }
                // The list is attached only after every item has been read.
                commonSelectStockList.commonSelectStockUserLists = commonSelectStockUserListList;
                return commonSelectStockList;

            }
            catch (Exception e)
            {
                // Any exception, such as malformed JSON or a non-object entry in re, throws away
                // everything parsed so far, and the method returns null rather than a partial
                // list.
                commonSelectStockList = null;

            }

        }
        return commonSelectStockList;
    }

}
