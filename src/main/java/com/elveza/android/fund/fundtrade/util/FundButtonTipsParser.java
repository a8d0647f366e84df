/*
 * Turns server JSON for button tips into FundButtonTipsBean objects. parseTipsList walks an array
 * and calls parseTip on each element; parseTip copies the text fields, the close flag and an
 * optional nested link object into the bean.
 */
package com.elveza.android.fund.fundtrade.util;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.fundtrade.bean.FundButtonTipsBean;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundButtonTipsParser {

    /**
     * Returns null, not an empty list, when the array is null or has no elements. Otherwise it
     * returns a list with one entry per parsed element.
     */
    public static ArrayList<FundButtonTipsBean> parseTipsList(JSONArray array) {
        ArrayList<FundButtonTipsBean> parseTips = null;
        if (array != null && array.length() > 0) {
            parseTips = new ArrayList<>();
            for (int index = 0; index < array.length(); ++index) {
                FundButtonTipsBean bean = parseTip(array.optJSONObject(index));
                if (bean != null) {
                    parseTips.add(bean);
                }
            }
        }
        return parseTips;
    }

    public static FundButtonTipsBean parseTip(JSONObject json) {
        FundButtonTipsBean tips = new FundButtonTipsBean();
        // Title, ButtonTitle and TipsType are set only when DisplayFormatUtil.isEmptyValue rejects
        // them; otherwise the bean keeps its own default value.
        if (!DisplayFormatUtil.isEmptyValue(json.optString("Title"))) {
            tips.setTitle(json.optString("Title"));
        }
        if (!DisplayFormatUtil.isEmptyValue(json.optString("ButtonTitle"))) {
            tips.setButtonTitle(json.optString("ButtonTitle"));
        }
        if (!DisplayFormatUtil.isEmptyValue(json.optString("TipsType"))) {
            tips.setTipsType(json.optString("TipsType"));
        }
        tips.setClose(json.optBoolean("IsClose", false));
        // The Link object becomes a FundHomeMoreLinkItem. Missing numeric keys inside it read as 0
        // and a missing LinkTo reads as "".
        if (json.optJSONObject("Link") != null) {
            JSONObject jsonLink = json.optJSONObject("Link");
            FundHomeMoreLinkItem item = new FundHomeMoreLinkItem();
            item.setLinkType(jsonLink.optInt("LinkType"));
            item.setAdId(jsonLink.optInt("AdId"));
            item.setLinkTo(jsonLink.optString("LinkTo"));
            tips.setLink(item);
        }
        return tips;
    }
}
