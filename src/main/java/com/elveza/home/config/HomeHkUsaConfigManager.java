/*
 * Holds the page layout for Hong Kong and US stock trade entries, parsed from a downloaded JSON
 * document into one StockUiInfo per market. initData fills the two market objects, and the getters
 * expose their list, grid, section and pocket data. lookUpItem searches Hong Kong first and then
 * US for a menu key. Every getter returns null until its market has been parsed.
 */
package com.elveza.home.config;

import com.elveza.config.TradeGlobalConfig;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 海外交易的页面配置 <p>
 * 美股，港股
 */
public class HomeHkUsaConfigManager extends TradeConfigManager {
    
    /**
     * Lazily created by getInstance and cleared by destroy, so the next call builds and inits a
     * fresh manager.
     */
    private static HomeHkUsaConfigManager instance;
    
    private StockUiInfo hkStockUi;
    private StockUiInfo usStockUi;
    
    public static final String defaultConfigUrl;
    public static final String defaultConfigBackupUrl;
    
    static {
        defaultConfigUrl = TradeGlobalConfig.homeHkUsaConfig.getDefaultConfig();
        defaultConfigBackupUrl = TradeGlobalConfig.homeHkUsaConfig.getDefaultConfigBackup();
    }
    
    public static synchronized HomeHkUsaConfigManager getInstance() {
        if (instance == null) {
            instance = new HomeHkUsaConfigManager();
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
        // Fetching is delegated to AppConfigDownloadManager, which receives this manager as the
        // requester.
        AppConfigDownloadManager.getInstance().getBackupUrl(this);
    }

    @Override
    protected void initData(String dataStr, boolean fromCache) {
        try {
            // Malformed text throws here before either field is assigned, so the previously parsed
            // markets stay in place.
            JSONObject jsonObj = new JSONObject(dataStr);
            if (jsonObj != null) {
                // A missing HKStock or USStock object is passed on to parseStockUiInfo as null.
                hkStockUi = parseStockUiInfo(jsonObj.optJSONObject("HKStock"));
                usStockUi = parseStockUiInfo(jsonObj.optJSONObject("USStock"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public TradeEntryCommonItem lookUpItem(String menuKey) {
        // One fresh item is filled by whichever market matches first. Hong Kong is checked first,
        // so a key present in both markets resolves to the Hong Kong entry. Null means neither
        // market matched.
        TradeEntryCommonItem ret = new TradeEntryCommonItem();
        if (hkStockUi != null && lookUpLinkUrlInternalStockUi(hkStockUi, menuKey, ret)) {
            return ret;
        } if (usStockUi != null && lookUpLinkUrlInternalStockUi(usStockUi, menuKey, ret)) {
            return ret;
        }
        return null;
    }

    @Override
    protected String getConfigMainUrl() {
        return defaultConfigUrl;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return defaultConfigBackupUrl;
    }
    
    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_page_hk_usa_config_android_7_0.txt";
    }
    
    public List<List<TradeEntryListItem>> getHkListItems() {
        return hkStockUi != null ? hkStockUi.listItems : null;
    }
    
    public List<TradeEntryGridItem> getHkGridItems() {
        return hkStockUi != null ? hkStockUi.gridItems : null;
    }
    
    public List<List<TradeEntryListItem>> getHkListSections() {
        return hkStockUi != null ? hkStockUi.listSections : null;
    }
    
    public String getHkLinkUrl() {
        // Null when either the market or its link item is missing.
        return hkStockUi != null && hkStockUi.linkItem != null ? hkStockUi.linkItem.getmLinkUrl() : null;
    }
    
    public List<TradeEntryGridItem> getHkPocketItemsType0() {
        // Each pocket getter forwards its literal type code, together with the Hong Kong market,
        // to fetchPocketBusinessCommonListData; there are no US pocket getters.
        return fetchPocketBusinessCommonListData(hkStockUi, 0);
    }
    
    public List<TradeEntryGridItem> getHkPocketItemsType2() {
        return fetchPocketBusinessCommonListData(hkStockUi, 2);
    }
    
    public List<TradeEntryGridItem> getHkPocketItemsType3() {
        return fetchPocketBusinessCommonListData(hkStockUi, 3);
    }
    
    public List<TradeEntryGridItem> getHkPocketItemsType4() {
        return fetchPocketBusinessCommonListData(hkStockUi, 4);
    }
    
    public List<List<TradeEntryListItem>> getUsListItems() {
        return usStockUi != null ? usStockUi.listItems : null;
    }
    
    public List<TradeEntryGridItem> getUsGridItems() {
        return usStockUi != null ? usStockUi.gridItems : null;
    }
    
    public List<List<TradeEntryListItem>> getUsListSections() {
        return usStockUi != null ? usStockUi.listSections : null;
    }

    @Override
    public boolean isTestUrlEnable() {
        // True when the stored page config source differs from the default captured at class load.
        return !TradeGlobalConfig.homeHkUsaConfig.get().equals(defaultConfigUrl);
    }
    
    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.homeHkUsaConfig.get();
    }
    
}
