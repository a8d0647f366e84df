/*
 * Parses a JSON reply that has "total_number" and a "users" array into a BaseDTO. Each user's
 * "id", "screen_name" and "profile_image_url" fill a SinaFriend, in array order. It reads no "rc"
 * or "me", so code and resultHint keep the BaseDTO defaults.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.SinaFriend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespSinaFriend {
  public static BaseDTO getRespData(String jsonStr) {

    BaseDTO baseDTO;
    JSONObject json;
    JSONArray jsonArray;
    JSONObject jsonObject;

    if (TextUtils.isEmpty(jsonStr))
      return null;

    baseDTO = new BaseDTO();
    List<SinaFriend> sinaToBeConcernedList = new ArrayList<SinaFriend>();

    try {
      json = new JSONObject(jsonStr);
      String s = json.optString("total_number");

      // A missing or empty total_number leaves count untouched. A non-numeric one makes parseInt
      // throw, and the catch then turns the whole result into null.
      if (!TextUtils.isEmpty(s)) {
        baseDTO.count = Integer.parseInt(s);
      }

      jsonArray = json.optJSONArray("users");

      if (jsonArray != null && jsonArray.length() > 0) {
        for (int i = 0; i < jsonArray.length(); i++) {
          SinaFriend sinaFriendInfo = new SinaFriend();
          jsonObject = jsonArray.getJSONObject(i);
          sinaFriendInfo.uId = jsonObject.optString("id");
          sinaFriendInfo.nickName = jsonObject.optString("screen_name");
          sinaFriendInfo.userPic = jsonObject.optString("profile_image_url");
          sinaToBeConcernedList.add(sinaFriendInfo);
        }
      }
      baseDTO.sinaToBeConcernedList = sinaToBeConcernedList;
    } catch (Exception e) {
      baseDTO = null;
    }

    return baseDTO;
  }
}
