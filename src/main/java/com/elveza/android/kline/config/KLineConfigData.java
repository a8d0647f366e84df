package com.elveza.android.kline.config;

import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.FuquanType;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.stock.util.StockCodeUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The K-line settings kept by KLineConfigHolder.config: the adjustment (fuquan), the main-chart
 * indicator, how many sub-charts show and which indicator each shows, the switches for gaps,
 * call-auction bars, high/low marks and DK points, and every indicator's parameters per cycle
 * (indexMap, in the order of indexList).
 */
public class KLineConfigData implements Serializable {

    /** The choices of the sub-chart count, "1个" to "3个". */
    public static final String[] INDEX_TYPE_COUNT = {"1个", "2个", "3个"};

    /** The stock kind key of setIndexType/getIndexType used when no other key fits. */
    public static final String OTHERS = "others";

    static final List<String> PRIMARY_INDEXES = Arrays.asList("均线", "BOLL", "EXPMA", "ENE", "BBI");
    static final List<String> DEFAULT_INDEXES = Arrays.asList("成交量", "成交额", "换手率", "MACD", "KDJ",
            "RSI", "WR", "BIAS", "CCI", "资金趋势", "DDX", "DDY", "DDZ", "TRIX", "VR", "DMI", "DPO", "DMA",
            "资金博弈", "OBV", "BRAR", "CR", "LWR", "SKDJ", "MTM", "LON");
    static final String[] DEFAULT_SUB_INDEXES = {"成交量", "MACD", "KDJ"};

    private FuquanType fuquan = FuquanType.QIAN_FUQUAN;
    private String klineIndexType = "均线";
    private int indexTypeCount = 2;
    private boolean showSecondIndex = false;
    private boolean showGap = false;
    private boolean showJingjia = true;
    private boolean showHighAndLow = true;
    private boolean showDKPoint = false;
    private List<String> indexList = new ArrayList<>();
    private Map<String, IndexData> indexMap = new LinkedHashMap<>();
    /** Sub-chart position to (stock kind key to indicator name). */
    private Map<Integer, Map<String, String>> indexTypes = new HashMap<>();

    public KLineConfigData() {
        IndexData ma = new IndexData();
        ma.indexName = "均线";
        for (KlineCycleType cycle : KlineCycleType.values()) {
            IndexData.IndexPara para = new IndexData.IndexPara();
            para.maPara = new MaSettingData(cycle.toValue());
            ma.indexPara.put(cycle, para);
        }
        indexMap.put(ma.indexName, ma);
        List<String> names = new ArrayList<>(PRIMARY_INDEXES.subList(1, PRIMARY_INDEXES.size()));
        names.addAll(DEFAULT_INDEXES);
        for (String name : names) {
            IndexData data = new IndexData();
            data.indexName = name;
            for (KlineCycleType cycle : KlineCycleType.values()) {
                IndexData.IndexPara para = new IndexData.IndexPara();
                para.otherPara = IndexParamTable.getPeriods(name);
                data.indexPara.put(cycle, para);
            }
            indexMap.put(name, data);
        }
        indexList.addAll(DEFAULT_INDEXES);
    }

    /** Money-flow indicators exist for A shares, boards and the three main indices only. */
    public static boolean checkHasMoneyIndex(String stockCode, String indexType) {
        return stockCode != null && (stockCode.equals("SH000001") || stockCode.equals("SZ399001")
                || stockCode.equals("SH000300") || StockCodeUtil.isAShare(stockCode)
                || StockCodeUtil.isBlockCode(stockCode));
    }

    /** Turnover needs the share capital, which only A shares have here. */
    public static boolean checkHasChangeHandIndex(String stockCode) {
        return StockCodeUtil.isAShare(stockCode);
    }

    /** The stock kind key of a code: "hs" (A shares), "hk", "us", else OTHERS. */
    static String kindOf(String stockCode) {
        if (stockCode == null) {
            return OTHERS;
        }
        if (StockCodeUtil.isAShare(stockCode)) {
            return "hs";
        }
        if (StockCodeUtil.isHkCode(stockCode)) {
            return "hk";
        }
        if (StockCodeUtil.isUsStock(stockCode)) {
            return "us";
        }
        return OTHERS;
    }

    /** The indicator of sub-chart position for stocks of kind (a kindOf key or OTHERS). */
    public void setIndexType(int position, String kind, String indexName) {
        Map<String, String> byKind = indexTypes.get(position);
        if (byKind == null) {
            byKind = new HashMap<>();
            indexTypes.put(position, byKind);
        }
        byKind.put(kind, indexName);
    }

    /**
     * The indicator that sub-chart position shows for a stock: the one set for its kind, else the
     * one set for OTHERS, else the default (成交量, MACD, KDJ by position).
     */
    public String getIndexType(int position, String stockCode) {
        Map<String, String> byKind = indexTypes.get(position);
        if (byKind != null) {
            String name = byKind.get(kindOf(stockCode));
            if (name == null) {
                name = byKind.get(OTHERS);
            }
            if (name != null && name.length() > 0) {
                return name;
            }
        }
        return DEFAULT_SUB_INDEXES[Math.min(Math.max(position, 0), DEFAULT_SUB_INDEXES.length - 1)];
    }

    /** The parameters of an indicator for a cycle, or null when none are kept. */
    public IndexData.IndexPara getIndexPara(String indexName, KlineCycleType cycle) {
        IndexData data = indexMap.get(indexName);
        return data == null ? null : data.indexPara.get(cycle);
    }

    public List<String> getIndexListOfPrimaryPic() {
        return new ArrayList<>(PRIMARY_INDEXES);
    }

    public List<String> getIndexList() {
        return indexList;
    }

    public Map<String, IndexData> getIndexMap() {
        return indexMap;
    }

    public FuquanType getFuquan() {
        return fuquan;
    }

    public void setFuquan(FuquanType fuquan) {
        this.fuquan = fuquan;
    }

    public String getKlineIndexType() {
        return klineIndexType;
    }

    public void setKlineIndexType(String klineIndexType) {
        this.klineIndexType = klineIndexType;
    }

    public int getIndexTypeCount() {
        return indexTypeCount;
    }

    public void setIndexTypeCount(int indexTypeCount) {
        this.indexTypeCount = indexTypeCount;
    }

    public boolean isShowSecondIndex() {
        return showSecondIndex;
    }

    public void setShowSecondIndex(boolean showSecondIndex) {
        this.showSecondIndex = showSecondIndex;
    }

    public boolean isShowGap() {
        return showGap;
    }

    public void setShowGap(boolean showGap) {
        this.showGap = showGap;
    }

    public boolean isShowJingjia() {
        return showJingjia;
    }

    public void setShowJingjia(boolean showJingjia) {
        this.showJingjia = showJingjia;
    }

    public boolean isShowHighAndLow() {
        return showHighAndLow;
    }

    public void setShowHighAndLow(boolean showHighAndLow) {
        this.showHighAndLow = showHighAndLow;
    }

    public boolean isShowDKPoint() {
        return showDKPoint;
    }

    public void setShowDKPoint(boolean showDKPoint) {
        this.showDKPoint = showDKPoint;
    }
}
