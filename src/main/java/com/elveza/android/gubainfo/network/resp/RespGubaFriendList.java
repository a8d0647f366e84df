/*
 * Turns a user-list JSON reply into a BaseDTO with "rc" and "me" as code and resultHint. Its
 * gubaFriendList holds one GubaFriendList per object in "re". Fields are copied as strings through
 * optString, so a missing key becomes an empty string, and three fields are decoded as booleans.
 * Null or empty input, malformed JSON and a non-object array element all give null instead of a
 * partial result.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespGubaFriendList {
  public static BaseDTO getRespData(String jsonStr) {

    BaseDTO baseDTO;
    JSONObject json;
    JSONArray jsonArray;
    JSONObject jsonObject;

    if (TextUtils.isEmpty(jsonStr))
      return null;

    baseDTO = new BaseDTO();
    List<GubaFriendList> gubaFriendList = new ArrayList<GubaFriendList>();

    try {
      json = new JSONObject(jsonStr);
      baseDTO.code = json.optString("rc");
      baseDTO.resultHint = json.optString("me");
      jsonArray = json.optJSONArray("re");
      // A missing, non-array or empty "re" still yields a BaseDTO with an empty list, not null.
      if (jsonArray != null && jsonArray.length() > 0) {
        for (int i = 0; i < jsonArray.length(); i++) {
          GubaFriendList friendList = new GubaFriendList();
          jsonObject = jsonArray.getJSONObject(i);

          friendList.tauserId = jsonObject.optString("tauser_id");
          friendList.userIntroduce = jsonObject.optString("user_introduce");
          friendList.userFollowingCount = jsonObject.optString("user_following_count");
          friendList.userFansCount = jsonObject.optString("user_fans_count");
          friendList.userSelectStockCount = jsonObject.optString("user_select_stock_count");
          friendList.userPostCount = jsonObject.optString("user_post_count");
          friendList.userId = jsonObject.optString("user_id");
          friendList.userNickname = jsonObject.optString("user_nickname");
          friendList.userName = jsonObject.optString("user_name");

          friendList.userV = jsonObject.optString("user_v");
          friendList.userLevel = jsonObject.optString("user_level");
          friendList.userType = jsonObject.optString("user_type");
          friendList.userStockbar_age = jsonObject.optString("user_stockbar_age");
          friendList.userFirstEnName = jsonObject.optString("user_first_en_name");
          // userDescription reads the same "user_introduce" key as userIntroduce, so both hold the
          // same text.
          friendList.userDescription = jsonObject.optString("user_introduce");

          // optString gives "" for a missing key and "true" for a JSON boolean true. Only true or
          // the string "true" sets the flag; "false", "1" or absence leave it false. The two
          // checks below follow the same rule.
          if (jsonObject.optString("user_is_following").equals("true")) {
            friendList.userIsFollowing = true;
          } else {
            friendList.userIsFollowing = false;
          }

          if (jsonObject.optString("user_is_following_each").equals("true")) {
            friendList.userIsFollowing_each = true;
          } else {
            friendList.userIsFollowing_each = false;
          }
          if (jsonObject.optString("user_is_majia").equals("true")) {
            friendList.userIsMaJia = true;
          } else {
            friendList.userIsMaJia = false;
          }
          gubaFriendList.add(friendList);
        }
      }
      baseDTO.gubaFriendList = gubaFriendList;

    } catch (Exception e) {
      baseDTO = null;
    }

    return baseDTO;
  }
}
