/*
 * Reads the "quoteconfig" section of AllAppConfig.commonConfig. Its "f10" URLs are pushed into
 * F10Config, and its "xuangu" array feeds the list returned by getQuotePages. getInstance parses
 * the stored JSON once, and getQuotePages reparses only when the stored text has changed since the
 * last successful parse.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.android.util.Logger2;
import com.elveza.config.AllAppConfig;
import com.elveza.config.F10Config;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.parser.HomePageDataParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuoteConfig {

    private List<HomePageData> quotePages;
    private String configJson;

    private static QuoteConfig instance;

    public synchronized static QuoteConfig getInstance() {
        if (instance == null) {
            instance = new QuoteConfig();
            instance.loadLocal();
        }
        return instance;
    }

    public QuoteConfig() {
        // Created once and never reassigned, so getQuotePages hands out the same list object every
        // time.
        quotePages = Collections.synchronizedList(new ArrayList<HomePageData>());
        configJson = AllAppConfig.commonConfig.get();
    }

    private void loadLocal() {
        parseQuoteConfig(true);
    }

    public List<HomePageData> getQuotePages() {
        parseQuoteConfig(false);
        return quotePages;
    }
    

    protected void parseQuoteConfig(boolean isLoadLocal) {
        JSONObject configJsonObj = null;
        try {
            if (isLoadLocal) {
                configJsonObj = new JSONObject(configJson);
            } else {
                String newConfigJson = AllAppConfig.commonConfig.get();
                if (configJson.equals(newConfigJson)) {
                    return;
                }
                configJsonObj = new JSONObject(newConfigJson);
                configJson = newConfigJson;
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }

        if (configJsonObj != null) {
            JSONObject quoteConfig = configJsonObj.optJSONObject("quoteconfig");
            if (quoteConfig != null) {
                JSONObject f10Obj = quoteConfig.optJSONObject("f10");
                parseF10Urls(f10Obj);
                JSONArray xuanguOjb = quoteConfig.optJSONArray("xuangu");
                parseXuanguList(xuanguOjb);
            }
        }
    }    
    
    public void clearInstance() {
    	instance = null;
    }

    /**
     * Each URL updates F10Config only when it is non-empty, so a blank or missing key keeps the
     * current value. When "f10" is absent, f10Obj is null; the resulting exception is caught and
     * logged, and all three URLs stay unchanged.
     */
    private void parseF10Urls(JSONObject f10Obj) {
        try {
            String hushenURL = f10Obj.optString("hushen");
            String guzhuanURL = f10Obj.optString("guzhuan");
            String qiquanURL = f10Obj.optString("qiquan");

            if (!TextUtils.isEmpty(hushenURL)) {
                F10Config.hushenURL.update(hushenURL);
            }
            if (!TextUtils.isEmpty(guzhuanURL)) {
                F10Config.guzhuanURL.update(guzhuanURL);
            }
            if (!TextUtils.isEmpty(qiquanURL)) {
                F10Config.qiquanURL.update(qiquanURL);
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }
    }

    /**
     * Parses the array with HomePageDataParser.parseDataList, then passes the result to
     * replaceContents together with quotePages. A missing "xuangu" array reaches the parser as
     * null.
     */
    private void parseXuanguList(JSONArray xuanguArr) {
        List<HomePageData> result = HomePageDataParser.parseDataList(xuanguArr, 5);
        HomePageDataParser.replaceContents(quotePages, result);
    }
}
