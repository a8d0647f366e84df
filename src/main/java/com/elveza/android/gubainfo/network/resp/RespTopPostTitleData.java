/*
 * Parses a post-title list JSON reply into a BaseDTO, with "rc", "me" and "count" filling code,
 * resultHint and count. Each object in "re" becomes a TopPostTitleData holding post id, title,
 * stock bar code and name, and click count as strings. Null or empty input, malformed JSON or a
 * non-object element return null.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespTopPostTitleData {
  public static BaseDTO getRespData(String jsonStr) {

    BaseDTO baseDTO;
    JSONObject json;
    JSONArray jsonArray;
    JSONObject jsonObject;

    if (TextUtils.isEmpty(jsonStr))
      return null;

    baseDTO = new BaseDTO();
    List<TopPostTitleData> topPostTitleDataList = new ArrayList<TopPostTitleData>();

    try {
      json = new JSONObject(jsonStr);
      baseDTO.code = json.optString("rc");
      baseDTO.resultHint = json.optString("me");
      baseDTO.count = json.optInt("count");
      jsonArray = json.optJSONArray("re");

      // An absent or empty "re" still produces a BaseDTO with an empty list. count comes from the
      // top-level field, not from the list size.
      if (jsonArray != null && jsonArray.length() > 0) {
        for (int i = 0; i < jsonArray.length(); i++) {
          TopPostTitleData topPostTitleData = new TopPostTitleData();
          jsonObject = jsonArray.getJSONObject(i);

          topPostTitleData.postId = jsonObject.optString("post_id");
          topPostTitleData.postTitle = jsonObject.optString("post_title");
          topPostTitleData.stockBarCode = jsonObject.optString("stockbar_code");
          topPostTitleData.stockBarName = jsonObject.optString("stockbar_name");
          topPostTitleData.postClickCount = jsonObject.optString("post_click_count");
          topPostTitleDataList.add(topPostTitleData);

        }
      }
      baseDTO.topPostTitleDataList = topPostTitleDataList;
    } catch (Exception e) {
      baseDTO = null;
    }

    return baseDTO;
  }
}
