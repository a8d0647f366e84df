/*
 * Reads and writes stock-table settings in one private SharedPreferences file, opened through
 * AppContext on every call instead of through a cached handle. Boolean flags read as true until a
 * setter or clear method stores false. Writes use apply(), so they are written to disk
 * asynchronously but are seen by later reads in the same process. Concerned-index lists are stored
 * as '#'-joined ids and resolved against IndexCategories catalogues on load, topped up with core
 * indexes when fewer than two resolve. The two PKYD item lists are stored as Gson JSON, fall back
 * to built-in defaults when absent or unreadable, and are combined by getEnabledPkydItems with the
 * Level-2 permission check.
 */
package com.elveza.android.stocktable.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.stocktable.bean.IndexCategory;
import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.util.AppContext;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class StockTablePrefs {

    /**
     * Every accessor opens this single file, so key names must stay unique across the whole class.
     */
    private static final String PREF_NAME = "eastmoney";

    private static final String PREF_US_BUY_SELL_ONE_AD_IS_ENABLE = "is_us_buy_sell_one_ad_enable";

    /**
     * Starts true and is set false only by clearFirstCloseFluctuationBar; nothing in this class
     * sets it back to true.
     */
    private static final String PREF_FIRST_CLOSE_FLUCTUATION_BAR = "first_close_fluctuation_bar";
    /**
     * Public, unlike most keys here, so code outside this class can address the same entry by
     * name.
     */
    public static final String PREF_STOCK_FLUCTUATION_BAR_STATE = "stock_fluctuation_bar_state";

    private static final String PREF_L1_BUY_DEAL_FIRST_USE = "l1_buy_deal_first_use";
    private static final String PREF_SH_SUPER_L2_BUY_DEAL_FIRST_USE = "sh_super_l2_buy_deal_first_use";

    public static final String PREF_INDEX_FOLD_STATE = "index_fold_state";
    public static final String PREF_CONCERNED_INDEX_IDS = "concerned_index_ids";
    public static final String PREF_HK_CONCERNED_INDEX_IDS = "hk_concerned_index_ids";

    private static final String PREF_PKYD_BASIC_ITEM_STATE = "pkyd_basic_item_state";
    private static final String PREF_PKYD_EXPAND_ITEM_STATE = "pkyd_expand_item_state";
    private static final String PREF_PKYD_BASIC_ITEM_LIST = "pkyd_basic_item_list";
    private static final String PREF_PKYD_EXPAND_ITEM_LIST = "pkyd_expand_item_list";

    public static void disableUsBuySellOneAd() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // One-way switch: nothing in this class stores true again under this key.
        prefs.edit().putBoolean(PREF_US_BUY_SELL_ONE_AD_IS_ENABLE, false).apply();
    }

    public static boolean isUsBuySellOneAdEnabled() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // An absent key reads as enabled.
        return prefs.getBoolean(PREF_US_BUY_SELL_ONE_AD_IS_ENABLE, true);
    }

    // 涨跌分布条是否还未被关闭过
    public static boolean isFirstCloseFluctuationBar() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // True until clearFirstCloseFluctuationBar has run once.
        return prefs.getBoolean(PREF_FIRST_CLOSE_FLUCTUATION_BAR, true);
    }

    public static void clearFirstCloseFluctuationBar() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_FIRST_CLOSE_FLUCTUATION_BAR, false).apply();
    }

    /**
     * 涨跌分布条是否开启
     */
    public static boolean isStockFluctuationBarOn() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // An absent key reads as on, so the bar shows until setStockFluctuationBarOn(false) is
        // called.
        return prefs.getBoolean(PREF_STOCK_FLUCTUATION_BAR_STATE, true);
    }

    /**
     * 设置涨跌分布条是否开启
     */
    public static void setStockFluctuationBarOn(boolean on) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_STOCK_FLUCTUATION_BAR_STATE, on).apply();
    }

    /**
     * 判断是否第一次出现L1买入成交位置
     */
    public static boolean isL1BuyDealFirstUse() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Returns true until clearL1BuyDealFirstUse runs; together the pair acts as a one-time
        // marker.
        return prefs.getBoolean(PREF_L1_BUY_DEAL_FIRST_USE, true);
    }

    // 在用户第一次出现L1买入成交位置之后，更改这个状态
    public static void clearL1BuyDealFirstUse() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_L1_BUY_DEAL_FIRST_USE, false).apply();
    }

    /**
     * 判断是否第一次出现上证超级L2买入成交位置
     */
    public static boolean isShSuperL2BuyDealFirstUse() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Same one-time marker pattern as the L1 flag, under its own key, so the two are tracked
        // independently.
        return prefs.getBoolean(PREF_SH_SUPER_L2_BUY_DEAL_FIRST_USE, true);
    }

    // 在用户第一次出现上证超级L2买入成交位置之后，更改这个状态
    public static void clearShSuperL2BuyDealFirstUse() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_SH_SUPER_L2_BUY_DEAL_FIRST_USE, false).apply();
    }

    /**
     * 指数折叠状态 , 默认折叠
     */
    public static boolean isIndexFoldState() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // An absent key reads as folded (true).
        return prefs.getBoolean(PREF_INDEX_FOLD_STATE, true);
    }

    /**
     * 指数折叠状态 , 默认折叠
     */
    public static void setIndexFoldState(boolean isOn) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_INDEX_FOLD_STATE, isOn).apply();
    }

    /**
     * 保存关注的指数的ID列表，比如234#456#345.
     */
    public static void saveConcernedIndexes(List<IndexCategory> categories) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // A null or empty list removes the key instead of storing an empty string, so the next
        // load falls back to the core indexes.
        if (categories != null && categories.size() != 0) {
            String tmpIds = "";
            for (IndexCategory category : categories) {
                // Each id is followed by '#', so [234, 456] is stored as "234#456#". The trailing
                // separator does no harm, because String.split drops trailing empty strings. Each
                // category must be non-null.
                tmpIds += category.getId() + "#";
            }

            prefs.edit().putString(PREF_CONCERNED_INDEX_IDS, tmpIds).apply();
        } else {
            prefs.edit().remove(PREF_CONCERNED_INDEX_IDS).apply();
        }
    }

    public static List<IndexCategory> loadConcernedIndexes() {
        List<IndexCategory> concernedIndex = new ArrayList<IndexCategory>();
        // Saved ids that do not appear in this catalogue are dropped without notice.
        List<IndexCategory> allIndexCategories = getAllAIndexCategories();
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String tmpIds = prefs.getString(PREF_CONCERNED_INDEX_IDS, "");
        if (!TextUtils.isEmpty(tmpIds)) {
            String[] idArray = tmpIds.split("#");
            // The label makes a match jump straight to the next saved id. Saved order is kept, and
            // each id adds at most its first catalogue match.
            outerloop: for (String idStr : idArray) {
                try {
                    // A non-numeric piece throws NumberFormatException, which is caught and
                    // logged, so only that piece is skipped.
                    int id = Integer.parseInt(idStr);
                    for (IndexCategory tmpIndex : allIndexCategories) {
                        if (id == tmpIndex.getId()) {
                            concernedIndex.add(tmpIndex);
                            continue outerloop;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Core indexes are appended, not swapped in. With one resolved id, the result is that
        // index followed by every domestic core index, which may repeat it; with none, it is just
        // the core list.
        if (concernedIndex.size() < 2) {
            concernedIndex.addAll(IndexCategories.domesticCoreIndexes()); // 如果不够2个，则补全
        }

        return concernedIndex;
    }

    /**
     * 保存关注的指数的ID列表，比如234#456#345.
     */
    public static void saveHkConcernedIndexes(List<IndexCategory> categories) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        if (categories != null && categories.size() != 0) {
            String tmpIds = "";
            for (IndexCategory category : categories) {
                tmpIds += category.getId() + "#";
            }

            // Uses its own key, so A-share and Hong Kong selections are stored separately in the
            // same '#' format.
            prefs.edit().putString(PREF_HK_CONCERNED_INDEX_IDS, tmpIds).apply();
        } else {
            prefs.edit().remove(PREF_HK_CONCERNED_INDEX_IDS).apply();
        }
    }

    public static List<IndexCategory> loadHkConcernedIndexes() {
        List<IndexCategory> concernedIndex = new ArrayList<IndexCategory>();
        // Mirrors loadConcernedIndexes, but resolves ids against the Hong Kong catalogue and tops
        // up with hkCoreIndexes.
        List<IndexCategory> allIndexCategories = getAllHkIndexCategories();
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        String tmpIds = prefs.getString(PREF_HK_CONCERNED_INDEX_IDS, "");
        if (!TextUtils.isEmpty(tmpIds)) {
            String[] idArray = tmpIds.split("#");
            outerloop: for (String idStr : idArray) {
                try {
                    int id = Integer.parseInt(idStr);
                    for (IndexCategory tmpIndex : allIndexCategories) {
                        if (id == tmpIndex.getId()) {
                            concernedIndex.add(tmpIndex);
                            continue outerloop;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (concernedIndex.size() < 2) {
            concernedIndex.addAll(IndexCategories.hkCoreIndexes()); // 如果不够2个，则补全
        }

        return concernedIndex;
    }



    public static List<IndexCategory> getAllAIndexCategories() {
        // Full catalogue that loadConcernedIndexes matches saved ids against.
        List<IndexCategory> tempList = IndexCategories.domesticIndexes();
        return tempList;
    }

    public static List<IndexCategory> getAllHkIndexCategories() {
        List<IndexCategory> tempList = IndexCategories.hkIndexes();
        return tempList;
    }

    /**
     * 获取盘口异动基础科目是否开启状态
     */
    public static boolean isPkydBasicItemOn() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // An absent key reads as on.
        return prefs.getBoolean(PREF_PKYD_BASIC_ITEM_STATE, true);
    }

    /**
     * 设置盘口异动基础科目是否开启状态
     */
    public static void setPkydBasicItemOn(boolean isOn) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Stores only the on/off switch for the basic group; the item list itself is saved by
        // savePkydBasicItems.
        prefs.edit().putBoolean(PREF_PKYD_BASIC_ITEM_STATE, isOn).apply();
    }

    /**
     * 获取盘面异动拓展科目是否开启状态
     */
    public static boolean isPkydExpandItemOn() {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // An absent key reads as on, the same as the basic group.
        return prefs.getBoolean(PREF_PKYD_EXPAND_ITEM_STATE, true);
    }

    /**
     * 设置盘面异动拓展科目是否开启状态
     */
    public static void setPkydExpandItemOn(boolean isOn) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        prefs.edit().putBoolean(PREF_PKYD_EXPAND_ITEM_STATE, isOn).apply();
    }

    /**
     * 获取盘面异动基础科目列表
     */
    public static List<PKYDSettingItem> loadPkydBasicItems() {
        List<PKYDSettingItem> items = null;
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // A missing key, as savePkydBasicItems leaves after an empty list, means defaults. A
        // stored value that cannot be parsed also falls back to defaults below.
        if (!prefs.contains(PREF_PKYD_BASIC_ITEM_LIST)) {
            items = defaultPkydBasicItems();
        } else {
            try {
                String json = prefs.getString(PREF_PKYD_BASIC_ITEM_LIST, "");
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds PKYDSettingItem
                // objects instead of generic maps.
                Type type = new TypeToken<List<PKYDSettingItem>>() {}.getType();
                // Malformed JSON throws and is caught. In that case, or whenever parsing yields
                // null, the null check below substitutes the defaults.
                items = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (items == null) {
                items = defaultPkydBasicItems();
            }
        }

        return items;
    }

    /**
     * 更新盘面异动基础科目列表
     */
    public static void savePkydBasicItems(List<PKYDSettingItem> pkydBasicItems) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // An empty list is never written; removing the key makes the next load return the defaults
        // instead of an empty list.
        if (pkydBasicItems != null && !pkydBasicItems.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(pkydBasicItems);
            prefs.edit().putString(PREF_PKYD_BASIC_ITEM_LIST, json).apply();
        } else {
            prefs.edit().remove(PREF_PKYD_BASIC_ITEM_LIST).apply();
        }
    }

    /**
     * 获取盘面异动拓展科目列表
     */
    public static List<PKYDSettingItem> loadPkydExpandItems() {
        List<PKYDSettingItem> items = null;
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Same fallback rules as loadPkydBasicItems, applied to the expand-list key.
        if (!prefs.contains(PREF_PKYD_EXPAND_ITEM_LIST)) {
            items = defaultPkydExpandItems();
        } else {
            try {
                String json = prefs.getString(PREF_PKYD_EXPAND_ITEM_LIST, "");
                Gson gson = new Gson();
                Type type = new TypeToken<List<PKYDSettingItem>>() {}.getType();
                items = gson.fromJson(json, type);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (items == null) {
                items = defaultPkydExpandItems();
            }
        }

        return items;
    }

    /**
     * 更新盘面异动拓展科目列表
     */
    public static void savePkydExpandItems(List<PKYDSettingItem> pkydExpandItems) {
        SharedPreferences prefs = AppContext.getContext().getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE);
        // Same rule as savePkydBasicItems: null or empty removes the key, so defaults come back on
        // the next load.
        if (pkydExpandItems != null && !pkydExpandItems.isEmpty()) {
            Gson gson = new Gson();
            String json = gson.toJson(pkydExpandItems);
            prefs.edit().putString(PREF_PKYD_EXPAND_ITEM_LIST, json).apply();
        } else {
            prefs.edit().remove(PREF_PKYD_EXPAND_ITEM_LIST).apply();
        }
    }

    public static List<PKYDSettingItem> defaultPkydBasicItems() {
        // msgTypes and isLevel2Arr are parallel arrays read with the same index in the loop below,
        // so both must list the same 20 labels in the same order. A label added to only one array
        // misaligns the pairs, or throws ArrayIndexOutOfBoundsException if isLevel2Arr is shorter.
        long[] msgTypes = new long[] {
                PKYDSettingItem.getMsgTypeByMsg("火箭发射"),
                PKYDSettingItem.getMsgTypeByMsg("加速下跌"),
                PKYDSettingItem.getMsgTypeByMsg("快速反弹"),
                PKYDSettingItem.getMsgTypeByMsg("高台跳水"),
                PKYDSettingItem.getMsgTypeByMsg("大笔买入"),
                PKYDSettingItem.getMsgTypeByMsg("大笔卖出"),
                PKYDSettingItem.getMsgTypeByMsg("封涨停板"),
                PKYDSettingItem.getMsgTypeByMsg("封跌停板"),
                PKYDSettingItem.getMsgTypeByMsg("打开涨停"),
                PKYDSettingItem.getMsgTypeByMsg("打开跌停"),
                PKYDSettingItem.getMsgTypeByMsg("机构买单"),
                PKYDSettingItem.getMsgTypeByMsg("机构卖单"),
                PKYDSettingItem.getMsgTypeByMsg("顶级买单"),
                PKYDSettingItem.getMsgTypeByMsg("顶级卖单"),
                PKYDSettingItem.getMsgTypeByMsg("拖拉机买"),
                PKYDSettingItem.getMsgTypeByMsg("拖拉机卖"),
                PKYDSettingItem.getMsgTypeByMsg("有大买盘"),
                PKYDSettingItem.getMsgTypeByMsg("有大卖盘"),
                PKYDSettingItem.getMsgTypeByMsg("买入撤单"),
                PKYDSettingItem.getMsgTypeByMsg("卖出撤单"),
        };

        boolean[] isLevel2Arr = new boolean[] {
                PKYDSettingItem.isLevel2("火箭发射"),
                PKYDSettingItem.isLevel2("加速下跌"),
                PKYDSettingItem.isLevel2("快速反弹"),
                PKYDSettingItem.isLevel2("高台跳水"),
                PKYDSettingItem.isLevel2("大笔买入"),
                PKYDSettingItem.isLevel2("大笔卖出"),
                PKYDSettingItem.isLevel2("封涨停板"),
                PKYDSettingItem.isLevel2("封跌停板"),
                PKYDSettingItem.isLevel2("打开涨停"),
                PKYDSettingItem.isLevel2("打开跌停"),
                PKYDSettingItem.isLevel2("机构买单"),
                PKYDSettingItem.isLevel2("机构卖单"),
                PKYDSettingItem.isLevel2("顶级买单"),
                PKYDSettingItem.isLevel2("顶级卖单"),
                PKYDSettingItem.isLevel2("拖拉机买"),
                PKYDSettingItem.isLevel2("拖拉机卖"),
                PKYDSettingItem.isLevel2("有大买盘"),
                PKYDSettingItem.isLevel2("有大卖盘"),
                PKYDSettingItem.isLevel2("买入撤单"),
                PKYDSettingItem.isLevel2("卖出撤单"),

        };

        List<PKYDSettingItem> resultItems = new ArrayList<>();
        PKYDSettingItem item;
        for (int i = 0; i < msgTypes.length; i++) {
            item = new PKYDSettingItem();
            item.setMsgType(msgTypes[i]);
            // Only msgType and level2 are set; every other field keeps whatever the
            // PKYDSettingItem constructor gives it.
            item.setLevel2(isLevel2Arr[i]);
            resultItems.add(item);
        }
        return resultItems;
    }

    public static List<PKYDSettingItem> defaultPkydExpandItems() {
        // Same parallel-array layout as the basic defaults, with 10 labels, so both arrays must
        // again match in length and order.
        long[] msgTypes = new long[] {
                PKYDSettingItem.getMsgTypeByMsg("竞价上涨"),
                PKYDSettingItem.getMsgTypeByMsg("竞价下跌"),
                PKYDSettingItem.getMsgTypeByMsg("高开5日线"),
                PKYDSettingItem.getMsgTypeByMsg("低开5日线"),
                PKYDSettingItem.getMsgTypeByMsg("向上缺口"),
                PKYDSettingItem.getMsgTypeByMsg("向下缺口"),
                PKYDSettingItem.getMsgTypeByMsg("60日新高"),
                PKYDSettingItem.getMsgTypeByMsg("60日新低"),
                PKYDSettingItem.getMsgTypeByMsg("大幅上涨"),
                PKYDSettingItem.getMsgTypeByMsg("大幅下跌"),

        };

        boolean[] isLevel2Arr = new boolean[] {
                PKYDSettingItem.isLevel2("竞价上涨"),
                PKYDSettingItem.isLevel2("竞价下跌"),
                PKYDSettingItem.isLevel2("高开5日线"),
                PKYDSettingItem.isLevel2("低开5日线"),
                PKYDSettingItem.isLevel2("向上缺口"),
                PKYDSettingItem.isLevel2("向下缺口"),
                PKYDSettingItem.isLevel2("60日新高"),
                PKYDSettingItem.isLevel2("60日新低"),
                PKYDSettingItem.isLevel2("大幅上涨"),
                PKYDSettingItem.isLevel2("大幅下跌"),

        };
        List<PKYDSettingItem> resultItems = new ArrayList<>();
        PKYDSettingItem item;
        for (int i = 0; i < msgTypes.length; i++) {
            item = new PKYDSettingItem();
            item.setMsgType(msgTypes[i]);
            item.setLevel2(isLevel2Arr[i]);
            resultItems.add(item);
        }
        return resultItems;
    }

    /**
     * 获取用户设置的盘面异动科目
     */
    public static List<PKYDSettingItem> getEnabledPkydItems() {
        List<PKYDSettingItem> enabledPkydItems = new ArrayList<>();
        List<PKYDSettingItem> basicItems = loadPkydBasicItems();
        List<PKYDSettingItem> expandItems = loadPkydExpandItems();
        // Permission is read once, so every item in this call is checked against the same value.
        boolean isLevel2Enable = SocketManager.isLevel2Permission();
        // Basic items come first, then expand items, each in stored order. An item is kept when it
        // is on; a Level-2 item also needs the permission. For example, an on Level-2 item is left
        // out for a user without the permission but stays saved, so it is returned by later calls
        // once the permission is present.
        for (PKYDSettingItem basicItem : basicItems) {
            if (basicItem.isOn()) {
                // L2 特殊科目，只有开通了L2权限才订阅
                if (basicItem.isLevel2()) {
                    if (isLevel2Enable) {
                        enabledPkydItems.add(basicItem);
                    }
                } else {
                    enabledPkydItems.add(basicItem);
                }
            }
        }

        // Expand items get the same on and Level-2 filter and are appended after all basic items.
        for (PKYDSettingItem expandItem : expandItems) {
            if (expandItem.isOn()) {
                if (expandItem.isLevel2()) {
                    if (isLevel2Enable) {
                        enabledPkydItems.add(expandItem);
                    }
                } else {
                    enabledPkydItems.add(expandItem);
                }
            }
        }

        return enabledPkydItems;
    }
}
