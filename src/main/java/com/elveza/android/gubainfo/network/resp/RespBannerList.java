/*
 * Parses a banner-list JSON reply into a BaseDTO. "rc" and "me" become code and resultHint, and
 * each element of "re" becomes a BannerList holding title, picture URL and post id, in array
 * order.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BannerList;
import com.elveza.android.gubainfo.network.bean.BaseDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespBannerList {
  public static BaseDTO getRespData(String jsonStr) {

    BaseDTO baseDTO;
    JSONObject json;
    JSONArray jsonArray;
    JSONObject jsonObject;

    // Empty or null input returns null before any parsing.
    if (TextUtils.isEmpty(jsonStr))
      return null;

    baseDTO = new BaseDTO();
    List<BannerList> gubaBannerList = new ArrayList<BannerList>();

    try {
      json = new JSONObject(jsonStr);
      baseDTO.code = json.optString("rc");
      baseDTO.resultHint = json.optString("me");
      // A missing or non-array "re" leaves the banner list empty while code and hint are kept.
      jsonArray = json.optJSONArray("re");
      for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
        BannerList bannerList = new BannerList();
        // The cast throws for a non-object element; the catch then returns null and discards the
        // entries already read.
        jsonObject = (JSONObject) jsonArray.get(i);
        bannerList.bannerTitile = jsonObject.optString("banner_title");
        bannerList.bannerPicUrl = jsonObject.optString("banner_pic_url");
        bannerList.bannerPostId = jsonObject.optString("banner_post_id");
        gubaBannerList.add(bannerList);
      }
      baseDTO.bannerList = gubaBannerList;
    } catch (Exception e) {
      baseDTO = null;
    }

    return baseDTO;
  }
}
