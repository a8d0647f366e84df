package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.config.TradeGlobalConfig;
import com.elveza.my.TradeHomePageAdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Ads of the trade pages, read from the trade home config. refresh() reads it again after the
 * trade config was downloaded; destroy() drops the instance, so the next getInstance() starts over.
 */
public class AdConfig {

    private static AdConfig instance;

    private JSONObject config;

    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
            instance.refresh();
        }
        return instance;
    }

    public synchronized void refresh() {
        String json = TradeGlobalConfig.homeConfig.get();
        try {
            config = TextUtils.isEmpty(json) ? null : new JSONObject(json);
        } catch (JSONException e) {
            config = null;
        }
    }

    public void destroy() {
        synchronized (AdConfig.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /**
     * The ad slot at the position of a page ("adList" entries carry "page" and "position"), or null
     * when the config has none.
     */
    public synchronized TradeAdInfo getAdList(int page, int position) {
        JSONArray slots = config == null ? null : config.optJSONArray("adList");
        if (slots == null) {
            return null;
        }
        for (int i = 0; i < slots.length(); i++) {
            JSONObject slot = slots.optJSONObject(i);
            if (slot != null && slot.optInt("page", -1) == page && slot.optInt("position", -1) == position) {
                return TradeAdInfo.parse(slot);
            }
        }
        return null;
    }

    /** The ad slot of the login page ("loginAd"), or null. */
    public synchronized TradeAdInfo getLoginAdList() {
        JSONObject slot = config == null ? null : config.optJSONObject("loginAd");
        return slot == null ? null : TradeAdInfo.parse(slot);
    }

    /** The ad slot of the trade home ("tradeAd"), or null. */
    public synchronized TradeAdInfo getTradeAdData() {
        JSONObject slot = config == null ? null : config.optJSONObject("tradeAd");
        return slot == null ? null : TradeAdInfo.parse(slot);
    }

    /** The ad slot at the top of the US trade home ("usaTopAd"), or null. */
    public synchronized TradeAdInfo getUsaTopAd() {
        return slot("usaTopAd");
    }

    /** The ad slot at the bottom of the US trade home ("usaBottomAd"), or null. */
    public synchronized TradeAdInfo getUsaBottomAd() {
        return slot("usaBottomAd");
    }

    /** The ad slot at the top of the HK trade home ("hkTopAd"), or null. */
    public synchronized TradeAdInfo getHkTopAd() {
        return slot("hkTopAd");
    }

    /** The ad slot at the bottom of the HK trade home ("hkBottomAd"), or null. */
    public synchronized TradeAdInfo getHkBottomAd() {
        return slot("hkBottomAd");
    }

    private TradeAdInfo slot(String name) {
        JSONObject slot = config == null ? null : config.optJSONObject(name);
        return slot == null ? null : TradeAdInfo.parse(slot);
    }

    /** The ad slot of the 港股通 home ("ggtAd"), or null. */
    public synchronized TradeAdInfo getGgtAdList() {
        JSONObject slot = config == null ? null : config.optJSONObject("ggtAd");
        return slot == null ? null : TradeAdInfo.parse(slot);
    }

    /** The ad of the account opening's depository page ("depositoryAd": picUrl, linkUrl, text), or null. */
    public synchronized AdInfo getDepositoryAd() {
        JSONObject slot = config == null ? null : config.optJSONObject("depositoryAd");
        if (slot == null || TextUtils.isEmpty(slot.optString("picUrl", null)) && TextUtils.isEmpty(slot.optString("text", null))) {
            return null;
        }
        AdInfo info = new AdInfo();
        info.picUrl = slot.optString("picUrl", null);
        info.linkUrl = slot.optString("linkUrl", null);
        info.text = slot.optString("text", null);
        return info;
    }

    /** One single ad: its picture, the page it links to and its text. */
    public static class AdInfo {
        public String picUrl;
        public String linkUrl;
        public String text;
    }

    /**
     * One ad slot: type 0 shows three items (tripleAds), 1 a carousel (carouselAds), 2 a single
     * text ad (singleAd).
     */
    public static class TradeAdInfo {
        public int type;
        public TradeHomePageAdItem singleAd;
        public ArrayList<TradeHomePageAdItem> tripleAds = new ArrayList<TradeHomePageAdItem>();
        public ArrayList<TradeHomePageAdItem> carouselAds = new ArrayList<TradeHomePageAdItem>();

        static TradeAdInfo parse(JSONObject slot) {
            TradeAdInfo info = new TradeAdInfo();
            info.type = slot.optInt("type", -1);
            JSONArray items = slot.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject o = items.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                TradeHomePageAdItem item = new TradeHomePageAdItem();
                item.mPicUrl = o.optString("picUrl", null);
                item.mIconUrl = o.optString("iconUrl", null);
                item.mText = o.optString("text", null);
                item.mBgColor = o.optString("bgColor", null);
                item.mLinkUrl = o.optString("linkUrl", null);
                item.mLinkType = o.optString("linkType", null);
                item.mAdPrefix = o.optString("adPrefix", null);
                if (info.type == 2) {
                    if (info.singleAd == null) {
                        info.singleAd = item;
                    }
                } else if (info.type == 0) {
                    info.tripleAds.add(item);
                } else {
                    info.carouselAds.add(item);
                }
            }
            return info;
        }
    }
}
