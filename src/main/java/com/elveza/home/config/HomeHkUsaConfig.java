/*
 * Holds the Hong Kong and US stock trading page configuration as two parsed sections. It exposes
 * their menus, entry groups and open-account links, plus pocket lists for Hong Kong only.
 * getInstance2 creates and initializes one shared instance, and sendRequest hands it to
 * ConfigUpdater. initData replaces both sections from each configuration string it receives.
 * Getters that read a section directly return null while that section is unparsed.
 */
package com.elveza.home.config;

import com.elveza.config.TradeGlobalConfig;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeHkUsaConfig extends TradeConfigManager {
    /**
     * Read once at class load. isTestUrlEnable compares the current setting with this value.
     */
    public static final String homeHkUsaDefaultConfig = TradeGlobalConfig.homeHkUsaConfig.getDefaultConfig();
    public static final String homeHkUsaBackupConfig = TradeGlobalConfig.homeHkUsaConfig.getDefaultConfigBackup();
    private static HomeHkUsaConfig instance;

    /**
     * Synchronized, so concurrent first calls create and init only one instance. After destroy
     * clears it, the next call builds a fresh one.
     */
    public synchronized static HomeHkUsaConfig getInstance2() {
        if (instance == null) {
            instance = new HomeHkUsaConfig();
            instance.init();
        }
        return instance;
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }

    @Override
    public void sendRequest() {
        ConfigUpdater.getInstance().setHkConfigManager(HomeHkUsaConfig.this);
    }

    @Override
    protected void initData(String configStr, boolean isLastConfig) {
        try {
            // Invalid JSON is caught below and leaves both sections as they were. A missing
            // "HKStock" or "USStock" key passes null to parseStockUiInfo.
            JSONObject object = new JSONObject(configStr);
            if (object != null) {
                JSONObject hkStock = object.optJSONObject("HKStock");
                hkStockUi = parseStockUiInfo(hkStock);
                JSONObject usStock = object.optJSONObject("USStock");
                usStockUi = parseStockUiInfo(usStock);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String lookUpLinkUrl(String clickText) {
        if (hkStockUi != null) {
            StringBuffer url = new StringBuffer();
            if (lookUpLinkUrlInternalStockUi(hkStockUi, clickText, url)) {
                return url.toString();
            }
        }

        if (usStockUi != null) {
            StringBuffer url = new StringBuffer();
            if (lookUpLinkUrlInternalStockUi(usStockUi, clickText, url)) {
                return url.toString();
            }
        }
        return null;
    }

    @Override
    protected String getConfigMainUrl() {
        return homeHkUsaDefaultConfig;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return homeHkUsaBackupConfig;
    }

    private StockUiInfo hkStockUi;

    public List<List<TradeEntryListItem>> getHkEntryGroups() {
        return hkStockUi != null ? hkStockUi.contentItemList : null;
    }

    public List<EntryItem> getHkEntries() {
        return hkStockUi != null ? hkStockUi.tradeMenuList : null;
    }

    public List<List<TradeEntryListItem>> getHkTopGroups() {
        return hkStockUi != null ? hkStockUi.chicangList : null;
    }

    public String getHkLinkUrl() {
        if (hkStockUi != null && hkStockUi.openAccountEntry != null) {
            return hkStockUi.openAccountEntry.getmLinkUrl();
        } else {
            return null;
        }
    }

    /**
     * Only the type values 0, 2, 3 and 4 are exposed, and only for the Hong Kong section.
     */
    public List<EntryItem> getHkPocketListOfType0() {
        return fetchPocketBusinessCommonListData(hkStockUi, 0);
    }

    public List<EntryItem> getHkPocketListOfType2() {
        return fetchPocketBusinessCommonListData(hkStockUi, 2);
    }

    public List<EntryItem> getHkPocketListOfType3() {
        return fetchPocketBusinessCommonListData(hkStockUi, 3);
    }

    public List<EntryItem> getHkPocketListOfType4() {
        return fetchPocketBusinessCommonListData(hkStockUi, 4);
    }

    private StockUiInfo usStockUi;

    public List<List<TradeEntryListItem>> getUsEntryGroups() {
        return usStockUi != null ? usStockUi.contentItemList : null;
    }

    public List<EntryItem> getUsEntries() {
        return usStockUi != null ? usStockUi.tradeMenuList : null;
    }

    public List<List<TradeEntryListItem>> getUsTopGroups() {
        return usStockUi != null ? usStockUi.chicangList : null;
    }

    public String getUsLinkUrl() {
        if (usStockUi != null && usStockUi.openAccountEntry != null) {
            return usStockUi.openAccountEntry.getmLinkUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean isTestUrlEnable() {
        // Test mode is on whenever TradeGlobalConfig.homeHkUsaConfig currently holds something
        // other than its default. getTestUrlValue then returns that current value.
        return !TradeGlobalConfig.homeHkUsaConfig.get().equals(homeHkUsaDefaultConfig);
    }

    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.homeHkUsaConfig.get();
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_page_hk_usa_config_android_7_0.txt";
    }

}
