/*
 * Parses a user-list JSON reply into a BaseDTO with code, resultHint, count and one
 * GubaUserDataList per object in "re". Besides the copied fields, each entry gets an avatar URL
 * computed from its user id and three boolean flags decoded from "true" strings. It also gets a
 * description that doubles as its soDescription. Null or empty input, malformed JSON or a
 * non-object element give null.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaUserDataList;
import com.elveza.android.util.AvatarLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespUserDataList {
  public static BaseDTO getRespData(String jsonStr) {

    BaseDTO baseDTO;
    JSONObject json;
    JSONArray jsonArray;
    JSONObject jsonObject;

    if (TextUtils.isEmpty(jsonStr))
      return null;

    baseDTO = new BaseDTO();
    List<GubaUserDataList> gubaUserDataList = new ArrayList<GubaUserDataList>();

    try {
      json = new JSONObject(jsonStr);
      baseDTO.code = json.optString("rc");
      baseDTO.resultHint = json.optString("me");
      baseDTO.count = json.optInt("count");
      jsonArray = json.optJSONArray("re");

      if (jsonArray != null && jsonArray.length() > 0) {
        for (int i = 0; i < jsonArray.length(); i++) {
          GubaUserDataList gubaListData = new GubaUserDataList();
          jsonObject = jsonArray.getJSONObject(i);

          gubaListData.uFollowCount = jsonObject.optString("user_following_count");
          gubaListData.uFansCount = jsonObject.optString("user_fans_count");
          gubaListData.uSelectStockCount = jsonObject.optString("user_select_stock_count");
          gubaListData.uPostCount = jsonObject.optString("user_post_count");
          gubaListData.uId = jsonObject.optString("user_id");
          gubaListData.uIntroduce = jsonObject.optString("user_introduce");
          gubaListData.uNickName = jsonObject.optString("user_nickname");
          gubaListData.uName = jsonObject.optString("user_name");
          gubaListData.uFirstEnName = jsonObject.optString("user_first_en_name");
          gubaListData.uV = jsonObject.optString("user_v");
          gubaListData.uType = jsonObject.optString("user_type");
          gubaListData.uLevel = jsonObject.optString("user_level");
          gubaListData.uBarAge = jsonObject.optString("user_stockbar_age");

          // optInt gives 0 when user_black_type is missing or not numeric.
          gubaListData.userBlackType = jsonObject.optInt("user_black_type");
          gubaListData.userCommonPostGuba = jsonObject.optString("user_common_post_guba");

          // The avatar URL is not read from the reply. AvatarLoader derives it from the user id
          // parsed above, so uId must be set before this line.
          gubaListData.picUrl = AvatarLoader.getAvatarUrl(gubaListData.uId);

          // Only a value that optString renders as "true" sets a flag; a missing key yields "" and
          // false. The next two checks work the same way.
          if (jsonObject.optString("user_is_following").equals("true")) {
            gubaListData.isFollow = true;
          } else {
            gubaListData.isFollow = false;
          }

          if (jsonObject.optString("user_is_following_each").equals("true")) {
            gubaListData.isFollowEach = true;
          } else {
            gubaListData.isFollowEach = false;
          }

          if (jsonObject.optString("user_is_majia").equals("true")) {
            gubaListData.isUserMaJia = true;
          } else {
            gubaListData.isUserMaJia = false;
          }

          // optString renders a JSON null as the text "null", which is mapped to an empty
          // description here; a missing key already yields "".
          if (jsonObject.optString("user_description").equals("null")) {
            gubaListData.userDescription = "";
          } else {
            gubaListData.userDescription = jsonObject.optString("user_description");
          }

          // soDescription mirrors the cleaned description, so it is never the text "null".
          gubaListData.soDescription = gubaListData.userDescription;
          gubaUserDataList.add(gubaListData);

        }
      }
      baseDTO.gubaUserDataList = gubaUserDataList;
    } catch (Exception e) {
      baseDTO = null;
    }

    return baseDTO;
  }
}
