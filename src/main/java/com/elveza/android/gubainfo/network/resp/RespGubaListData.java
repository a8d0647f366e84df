/*
 * Parses a stock-bar list JSON reply into a BaseDTO with code, resultHint, count and one
 * GubaListData per element of "re". Each entry's soDescription is built by getSoDescription from
 * the counts just read. Null or empty input, malformed JSON or a non-object element give null.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.android.util.UrlUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespGubaListData {
  public static BaseDTO getRespData(String jsonStr) {

    BaseDTO baseDTO;
    JSONObject json;
    JSONArray jsonArray;
    JSONObject jsonObject;

    if (TextUtils.isEmpty(jsonStr))
      return null;

    baseDTO = new BaseDTO();
    List<GubaListData> gubaListDataList = new ArrayList<GubaListData>();

    try {
      json = new JSONObject(jsonStr);
      baseDTO.code = json.optString("rc");
      baseDTO.resultHint = json.optString("me");
      // optInt yields 0 when "count" is missing or not numeric; the same holds for the three int
      // fields read below.
      baseDTO.count = json.optInt("count");
      jsonArray = json.optJSONArray("re");
      if (jsonArray != null && jsonArray.length() > 0) {
        for (int i = 0; i < jsonArray.length(); i++) {
          GubaListData gubaListData = new GubaListData();
          jsonObject = jsonArray.getJSONObject(i);

          gubaListData.stockType = jsonObject.optString("stockbar_type");
          gubaListData.fansCount = jsonObject.optString("stockbar_fans_count");
          gubaListData.postCount = jsonObject.optString("stockbar_post_count");
          gubaListData.stockCode = jsonObject.optString("stockbar_code");
          gubaListData.stockName = jsonObject.optString("stockbar_name");
          gubaListData.stockMarket = jsonObject.optString("stockbar_market");
          gubaListData.stockbarQuote = jsonObject.optInt("stockbar_quote");
          gubaListData.stockbarCategory = jsonObject.optInt("stockbar_category");
          gubaListData.stockbarExchange = jsonObject.optInt("stockbar_exchange");

          // Only a value that optString renders as "true" marks the bar as followed; a missing key
          // gives "" and false.
          if ("true".equals(jsonObject.optString("stockbar_is_following"))) {
            gubaListData.isStockFollowing = true;
          } else {
            gubaListData.isStockFollowing = false;
          }

          gubaListData.soDescription = getSoDescription(gubaListData.fansCount, gubaListData.postCount);
          gubaListDataList.add(gubaListData);
        }
      }
      baseDTO.gubaListDataList = gubaListDataList;

    } catch (Exception e) {
      baseDTO = null;
    }

    return baseDTO;
  }

  /**
   * Concatenates "帖子数", the postCount as formatted by UrlUtil2.formatCount, and "条".
   */
  public static String getSoDescription(String fansCount, String postCount) {
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append("帖子数");
    strBuilder.append(UrlUtil2.formatCount(postCount));
    strBuilder.append("条");
    return strBuilder.toString();
  }
}
