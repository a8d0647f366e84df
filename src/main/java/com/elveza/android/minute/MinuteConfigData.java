/*
 * Holds a serializable minute-chart setup: a pre-open switch, how many sub-indicators to show, a
 * main indicator, and one QuotaConfigData per market category. The constructor gives each category
 * an ordered list of indicator names and a matching name-to-QuotaItemData map.
 * getQuotaConfigDataByStock maps a stock's type to one category. Before that it runs
 * upgradeTo7002000 to patch state restored from older saved data. It then fills any empty slots
 * among the first quotaNum of that category's quota array. The returned object is the field
 * itself, so those fills stay in this instance and are serialized with it.
 */
package com.elveza.android.minute;

import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;
import java.util.List;

/**
 * Java deserialization does not run this class's constructor, so field values come from the stream
 * and any field absent there stays null; upgradeTo7002000 repairs the cases this class knows
 * about.
 */
public class MinuteConfigData implements Serializable {
    /**
     * 盘前开关
     */
    private boolean isBeforeOpenOn = false;
    /**
     * 指标个数
     */
    private int quotaNum = 1;
    /**
     * 主指标
     */
    private String mainQuota = "无";
    /**
     * 已废弃
     */
    @Deprecated
    private boolean hasAmendIndex = false;

    //  不同类型的指标配置项
    public QuotaConfigData HS_AB = new QuotaConfigData();

    public QuotaConfigData HS_JJ = new QuotaConfigData();

    public QuotaConfigData HS_INDEX = new QuotaConfigData();

    public QuotaConfigData WAI_HUI = new QuotaConfigData();

    public QuotaConfigData CM_CJE = new QuotaConfigData();

    public QuotaConfigData HK_NOCM = new QuotaConfigData();

    public QuotaConfigData OTHERS = new QuotaConfigData();

    public QuotaConfigData HZ_DA_PAN = new QuotaConfigData();

    public QuotaConfigData HK_DA_PAN = new QuotaConfigData();

    /**
     * Each init method only appends to its category's list and map, so running one twice on the
     * same object would duplicate list entries. The constructor runs each exactly once.
     */
    public MinuteConfigData() {
        initTypeHS_AB();
        initTypeHS_JJ();
        initTypeHS_INDEX();
        initTypeWAI_HUI();
        initTypeCM_CJE();
        initTypeHK_NOCM();
        initTypeOTHERS();
        initTypeHZ_DA_PAN();
        initTypeHK_DA_PAN();
    }

    public boolean isBeforeOpenOn() {
        return isBeforeOpenOn;
    }

    public void setBeforeOpenOn(boolean beforeOpenOn) {
        isBeforeOpenOn = beforeOpenOn;
    }

    public int getQuotaNum() {
        return quotaNum;
    }

    public void setQuotaNum(int quotaNum) {
        this.quotaNum = quotaNum;
    }

    public String getMainQuota() {
        return mainQuota;
    }

    public void setMainQuota(String mainQuota) {
        this.mainQuota = mainQuota;
    }

    public boolean isHasAmendIndex() {
        return hasAmendIndex;
    }

    public void setHasAmendIndex(boolean hasAmendIndex) {
        this.hasAmendIndex = hasAmendIndex;
    }

    /**
     * 根据股票获取对应的指标配置
     */
    public QuotaConfigData getQuotaConfigDataByStock(Stock stock) {
        // The integer type from StockDetailUtil chooses the category; types 3 and 6 are further
        // split by whether the stock is a market-wide index.
        int type = StockDetailUtil.getStockType(stock);
        // Runs on every lookup, before the switch reads any field, so HK_DA_PAN and HZ_DA_PAN are
        // non-null and HS_AB has its two inserted entries even for old saved data.
        upgradeTo7002000();
        QuotaConfigData config = null;
        switch (type) {
            case 1:
                config = HS_AB;
                break;
            case 2:
                config = HS_JJ;
                break;
            case 3:
                if (stock.isDaPan()) { // 大盘
                    config = HZ_DA_PAN;
                } else {
                    config = HS_INDEX;
                }
                break;
            case 4:
                config = WAI_HUI;
                break;
            case 5:
                config = CM_CJE;
                break;
            case 6:
                // Type 6 goes by stock number, while type 7 always maps to HK_DA_PAN; any type not
                // listed falls back to OTHERS.
                if (StockCodeUtil.isHkDaPan(stock.getStockNum())) {
                    config = HK_DA_PAN;
                } else {
                    config = HK_NOCM;
                }
                break;
            case 7:
                config = HK_DA_PAN;
                break;
            default:
                config = OTHERS;
                break;
        }

        //指标项为空时填入默认指标
        if (config.getQuotaArray().size() >= quotaNum) {
            for (int i = 0; i < quotaNum; i++) {
                if (StockDetailUtil.isEmptyQuota(config.getQuotaArray().get(i))) {//空值的情况处理
                    // Slot 0 takes the stock's own default indicator from StockDetailUtil rather
                    // than anything from the category list.
                    if (i == 0) {
                        String pan = StockDetailUtil.getDefaultQuota(stock);
                        config.getQuotaArray().put(i, pan);
                    } else {
                        // Later slots take the entry after the previous slot's value in the list
                        // StockDetailUtil returns for this config, wrapping at the end. With a
                        // 5-entry list and the previous value at position 4, k = (4+1)%5 = 0, the
                        // first entry. A previous value missing from the list gives indexOf -1,
                        // which also yields k = 0.
                        List<String> indexSet = StockDetailUtil.getIndexList(config);
                        int k = indexSet.indexOf(config.getQuotaArray().get(i - 1));
                        k = (k + 1) % indexSet.size();
                        config.getQuotaArray().put(i, indexSet.get(k));
                    }
                }
            }
        }
        // This is the shared field, not a copy; changes a caller makes to it also change this
        // configuration.
        return config;
    }

    /**
     * 兼容旧版本保存的配置数据
     */
    private void upgradeTo7002000() {
        // The inserts at positions 1 and 2 reproduce the order a fresh HS_AB gets in initTypeHS_AB
        // (成交量, 主力意愿, 散户线). Each insert also adds the map entry so the list and map stay in step.
        // The contains checks make repeated calls do nothing.
        if (!HS_AB.indexList.contains("主力意愿")) {
            HS_AB.indexList.add(1, "主力意愿");
            HS_AB.indexMap.put("主力意愿", new QuotaItemData("主力意愿"));
        }
        if (!HS_AB.indexList.contains("散户线")) {
            HS_AB.indexList.add(2, "散户线");
            HS_AB.indexMap.put("散户线", new QuotaItemData("散户线"));
        }
        // Saved data that lacks a category leaves its field null, so the field is rebuilt here
        // with the same defaults the constructor uses.
        if (HK_DA_PAN == null) {
            HK_DA_PAN = new QuotaConfigData();
            initTypeHK_DA_PAN();
        }

        if (HZ_DA_PAN == null) {
            HZ_DA_PAN = new QuotaConfigData();
            initTypeHZ_DA_PAN();
        }

    }

    /**
     * 幅图指标类型:沪深A/B股
     */
    private void initTypeHS_AB() {
        // List order sets where the wrap-around fill in getQuotaConfigDataByStock goes next. In
        // every init method the list and the map hold the same set of names.
        HS_AB.indexList.add("成交量");
        HS_AB.indexList.add("主力意愿");
        HS_AB.indexList.add("散户线");
        HS_AB.indexList.add("买卖力道");
        HS_AB.indexList.add("买卖差");
        HS_AB.indexList.add("MACD");
        HS_AB.indexList.add("RSI");
        HS_AB.indexList.add("量比");
        HS_AB.indexList.add("分时博弈");
        HS_AB.indexList.add("分时DDX");
        HS_AB.indexList.add("成交额");

        HS_AB.indexMap.put("成交量", new QuotaItemData("成交量"));
        HS_AB.indexMap.put("成交额", new QuotaItemData("成交额"));
        HS_AB.indexMap.put("买卖力道", new QuotaItemData("买卖力道"));
        HS_AB.indexMap.put("买卖差", new QuotaItemData("买卖差"));
        HS_AB.indexMap.put("分时DDX", new QuotaItemData("分时DDX"));
        HS_AB.indexMap.put("分时博弈", new QuotaItemData("分时博弈"));
        HS_AB.indexMap.put("量比", new QuotaItemData("量比"));
        HS_AB.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_AB.indexMap.put("RSI", new QuotaItemData("RSI"));
        HS_AB.indexMap.put("散户线", new QuotaItemData("散户线"));
        HS_AB.indexMap.put("主力意愿", new QuotaItemData("主力意愿"));
    }

    /**
     * 幅图指标类型:基金
     */
    private void initTypeHS_JJ() {
        HS_JJ.indexList.add("成交量");
        HS_JJ.indexList.add("买卖力道");
        HS_JJ.indexList.add("买卖差");
        HS_JJ.indexList.add("MACD");
        HS_JJ.indexList.add("RSI");
        HS_JJ.indexList.add("量比");
        HS_JJ.indexList.add("成交额");

        HS_JJ.indexMap.put("成交量", new QuotaItemData("成交量"));
        HS_JJ.indexMap.put("成交额", new QuotaItemData("成交额"));
        HS_JJ.indexMap.put("买卖力道", new QuotaItemData("买卖力道"));
        HS_JJ.indexMap.put("买卖差", new QuotaItemData("买卖差"));
        HS_JJ.indexMap.put("量比", new QuotaItemData("量比"));
        HS_JJ.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_JJ.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * 幅图指标类型:指数
     */
    private void initTypeHS_INDEX() {
        HS_INDEX.indexList.add("成交量");
        HS_INDEX.indexList.add("MACD");
        HS_INDEX.indexList.add("RSI");
        HS_INDEX.indexList.add("量比");
        HS_INDEX.indexList.add("分时博弈");
        HS_INDEX.indexList.add("分时DDX");
        HS_INDEX.indexList.add("成交额");

        HS_INDEX.indexMap.put("成交量", new QuotaItemData("成交量"));
        HS_INDEX.indexMap.put("成交额", new QuotaItemData("成交额"));
        HS_INDEX.indexMap.put("分时DDX", new QuotaItemData("分时DDX"));
        HS_INDEX.indexMap.put("分时博弈", new QuotaItemData("分时博弈"));
        HS_INDEX.indexMap.put("量比", new QuotaItemData("量比"));
        HS_INDEX.indexMap.put("MACD", new QuotaItemData("MACD"));
        HS_INDEX.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * 幅图指标类型:外汇
     */
    private void initTypeWAI_HUI() {
        WAI_HUI.indexList.add("跳动量");
        WAI_HUI.indexList.add("MACD");
        WAI_HUI.indexList.add("RSI");
        WAI_HUI.indexList.add("量比");
        WAI_HUI.indexList.add("成交额");
        // Only WAI_HUI and CM_CJE preset slot 0 at construction. Every other category leaves it
        // empty for getQuotaConfigDataByStock to fill from the stock's default.
        WAI_HUI.getQuotaArray().put(0, "跳动量");
        WAI_HUI.indexMap.put("跳动量", new QuotaItemData("跳动量"));
        WAI_HUI.indexMap.put("成交额", new QuotaItemData("成交额"));
        WAI_HUI.indexMap.put("量比", new QuotaItemData("量比"));
        WAI_HUI.indexMap.put("MACD", new QuotaItemData("MACD"));
        WAI_HUI.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * 幅图指标类型:商品
     */
    private void initTypeCM_CJE() {
        // CM_CJE lists 成交额 first, matching the slot 0 preset just below, and puts 成交量 last.
        CM_CJE.indexList.add("成交额");
        CM_CJE.indexList.add("MACD");
        CM_CJE.indexList.add("RSI");
        CM_CJE.indexList.add("量比");
        CM_CJE.indexList.add("成交量");
        CM_CJE.getQuotaArray().put(0, "成交额");

        CM_CJE.indexMap.put("成交量", new QuotaItemData("成交量"));
        CM_CJE.indexMap.put("成交额", new QuotaItemData("成交额"));
        CM_CJE.indexMap.put("量比", new QuotaItemData("量比"));
        CM_CJE.indexMap.put("MACD", new QuotaItemData("MACD"));
        CM_CJE.indexMap.put("RSI", new QuotaItemData("RSI"));
    }

    /**
     * 幅图指标类型:港股
     */
    private void initTypeHK_NOCM() {
        HK_NOCM.indexList.add("成交量");
        HK_NOCM.indexList.add("MACD");
        HK_NOCM.indexList.add("RSI");
        HK_NOCM.indexList.add("量比");
        HK_NOCM.indexList.add("分时资金");
        HK_NOCM.indexList.add("成交额");

        HK_NOCM.indexMap.put("成交量", new QuotaItemData("成交量"));
        HK_NOCM.indexMap.put("成交额", new QuotaItemData("成交额"));
        HK_NOCM.indexMap.put("量比", new QuotaItemData("量比"));
        HK_NOCM.indexMap.put("MACD", new QuotaItemData("MACD"));
        HK_NOCM.indexMap.put("RSI", new QuotaItemData("RSI"));
        HK_NOCM.indexMap.put("分时资金", new QuotaItemData("分时资金"));
    }

    /**
     * 幅图指标类型:其他
     */
    private void initTypeOTHERS() {
        OTHERS.indexList.add("成交量");
        OTHERS.indexList.add("MACD");
        OTHERS.indexList.add("RSI");
        OTHERS.indexList.add("量比");
        OTHERS.indexList.add("成交额");

        OTHERS.indexMap.put("成交量", new QuotaItemData("成交量"));
        OTHERS.indexMap.put("成交额", new QuotaItemData("成交额"));
        OTHERS.indexMap.put("量比", new QuotaItemData("量比"));
        OTHERS.indexMap.put("MACD", new QuotaItemData("MACD"));
        OTHERS.indexMap.put("RSI", new QuotaItemData("RSI"));

    }

    /**
     * 幅图指标类型:沪深大盘
     */
    private void initTypeHZ_DA_PAN() {
        HZ_DA_PAN.indexList.add("成交量");
        HZ_DA_PAN.indexList.add("MACD");
        HZ_DA_PAN.indexList.add("RSI");
        HZ_DA_PAN.indexList.add("量比");
        HZ_DA_PAN.indexList.add("分时博弈");
        HZ_DA_PAN.indexList.add("分时DDX");
        // The net-flow entry appears only in this category, placed just before 成交额.
        HZ_DA_PAN.indexList.add("沪深股通净额");
        HZ_DA_PAN.indexList.add("成交额");

        HZ_DA_PAN.indexMap.put("成交量", new QuotaItemData("成交量"));
        HZ_DA_PAN.indexMap.put("成交额", new QuotaItemData("成交额"));
        HZ_DA_PAN.indexMap.put("分时DDX", new QuotaItemData("分时DDX"));
        HZ_DA_PAN.indexMap.put("分时博弈", new QuotaItemData("分时博弈"));
        HZ_DA_PAN.indexMap.put("量比", new QuotaItemData("量比"));
        HZ_DA_PAN.indexMap.put("MACD", new QuotaItemData("MACD"));
        HZ_DA_PAN.indexMap.put("RSI", new QuotaItemData("RSI"));
        HZ_DA_PAN.indexMap.put("沪深股通净额", new QuotaItemData("沪深股通净额"));
    }

    /**
     * 幅图指标类型:港股大盘
     */
    private void initTypeHK_DA_PAN() {
        HK_DA_PAN.indexList.add("成交量");
        HK_DA_PAN.indexList.add("MACD");
        HK_DA_PAN.indexList.add("RSI");
        HK_DA_PAN.indexList.add("量比");
        // HK_DA_PAN adds its own net-flow entry, and HK_NOCM instead adds 分时资金; no other category
        // has either.
        HK_DA_PAN.indexList.add("港股通净额");
        HK_DA_PAN.indexList.add("成交额");
        HK_DA_PAN.indexMap.put("成交量", new QuotaItemData("成交量"));
        HK_DA_PAN.indexMap.put("成交额", new QuotaItemData("成交额"));
        HK_DA_PAN.indexMap.put("量比", new QuotaItemData("量比"));
        HK_DA_PAN.indexMap.put("MACD", new QuotaItemData("MACD"));
        HK_DA_PAN.indexMap.put("RSI", new QuotaItemData("RSI"));
        HK_DA_PAN.indexMap.put("港股通净额", new QuotaItemData("港股通净额"));
    }


}
