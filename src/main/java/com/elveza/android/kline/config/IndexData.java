/*
 * Holds one chart indicator's saved settings and maps indicator display names to drawing objects
 * and analytics events. An IndexData record carries a name, an on/off flag and, for each
 * KlineCycleType, an IndexPara with moving-average settings and an int array of other parameters.
 * createIndex turns a name into a BaseIndicator subclass placed in a Rect. logZBEvent sends the
 * matching KX_ key through EMLogEvent.w. Both switches match the label text exactly, so an
 * unrecognised name gives null from createIndex and no event from logZBEvent.
 */
package com.elveza.android.kline.config;

import android.content.Context;
import android.graphics.Rect;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.indicator.MtmIndicator;
import com.elveza.android.stockdetail.indicator.VolumeIndicator;
import com.elveza.android.stockdetail.indicator.ObvIndicator;
import com.elveza.android.stockdetail.indicator.RsiIndicator;
import com.elveza.android.stockdetail.indicator.MarginBalanceIndicator;
import com.elveza.android.stockdetail.indicator.RetailMonitorIndicator;
import com.elveza.android.stockdetail.indicator.RetailLineIndicator;
import com.elveza.android.stockdetail.indicator.KdIndicator;
import com.elveza.android.stockdetail.indicator.TrixIndicator;
import com.elveza.android.stockdetail.indicator.VolumeIndicator2;
import com.elveza.android.stockdetail.indicator.VolumeRatioIndicator;
import com.elveza.android.stockdetail.indicator.WilliamsRIndicator;
import com.elveza.android.stockdetail.indicator.FundGameIndicator;
import com.elveza.android.stockdetail.indicator.MainIntentIndicator;
import com.elveza.android.stockdetail.indicator.FundTrendIndicator;
import com.elveza.android.stockdetail.indicator.BbiIndicator;
import com.elveza.android.stockdetail.indicator.BiasIndicator;
import com.elveza.android.stockdetail.indicator.BollIndicator;
import com.elveza.android.stockdetail.indicator.RatioIndicator;
import com.elveza.android.stockdetail.indicator.CciIndicator;
import com.elveza.android.stockdetail.indicator.VolumeIndicator3;
import com.elveza.android.stockdetail.indicator.CrIndicator;
import com.elveza.android.stockdetail.indicator.DdxIndicator;
import com.elveza.android.stockdetail.indicator.DdyIndicator;
import com.elveza.android.stockdetail.indicator.DdzIndicator;
import com.elveza.android.stockdetail.indicator.DmaIndicator;
import com.elveza.android.stockdetail.indicator.DmiIndicator;
import com.elveza.android.stockdetail.indicator.DpoIndicator;
import com.elveza.android.stockdetail.indicator.EneIndicator;
import com.elveza.android.stockdetail.indicator.EmaIndicator;
import com.elveza.android.stockdetail.indicator.NetAmountIndicator;
import com.elveza.android.stockdetail.indicator.HoldingChangeIndicator;
import com.elveza.android.stockdetail.indicator.InstitutionMonitorIndicator;
import com.elveza.android.stockdetail.indicator.KdjIndicator;
import com.elveza.android.stockdetail.indicator.DmaIndicator2;
import com.elveza.android.stockdetail.indicator.LwrIndicator;
import com.elveza.android.stockdetail.indicator.DkIndicator;
import com.elveza.android.stockdetail.indicator.MacdChart;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Serializable for Java serialization and annotated for Gson: each field is written under its long
 * name, while reading also accepts the one-letter alternates "a", "b" and "c". A new instance
 * starts as "成交量", switched on, with an empty parameter map.
 */
public class IndexData implements Serializable{
    /**
     * Each of these keys is used by exactly one case in logZBEvent as the event name.
     */
    public static final String KX_CHANGEHAND = "fx.k.zb.hsl";
    public static final String KX_MONEY = "fx.k.zb.cje";
    public static final String KX_VOL = "fx.k.zb.cjl";
    public static final String KX_MACD = "fx.k.zb.macd";
    public static final String KX_KDJ = "fx.k.zb.kdj";
    public static final String KX_RSI = "fx.k.zb.rsi";
    public static final String KX_BOLL = "fx.k.zb.boll";
    public static final String KX_EXPMA = "fx.k.zb.expma";
    public static final String KX_WR = "fx.k.zb.wr";
    public static final String KX_BIAS = "fx.k.zb.bias";
    public static final String KX_CCI = "fx.k.zb.cci";
    public static final String KX_ZJQS = "fx.k.zb.zjqs";
    public static final String KX_DDX = "fx.k.zb.ddx";
    public static final String KX_DDY = "fx.k.zb.ddy";
    public static final String KX_DDZ = "fx.k.zb.ddz";
    public static final String KX_TRIX = "fx.k.zb.trix";
    public static final String KX_VR = "fx.k.zb.vr";
    public static final String KX_DMI = "fx.k.zb.dmi";
    public static final String KX_DPO = "fx.k.zb.dpo";
    public static final String KX_DMA = "fx.k.zb.dma";
    public static final String KX_ZJBY = "fx.k.zb.zjby";
    public static final String KX_LIFELINE = "fx.k.zb.smx";
    public static final String KX_ENE = "fx.k.zb.ene";
    public static final String KX_OBV = "fx.k.zb.obv";
    public static final String KX_SHJK = "fx.k.zb.shjk";
    public static final String KX_JGJK = "fx.k.zb.jgjk";
    //指标名称
    @com.google.gson.annotations.SerializedName(value = "indexName", alternate = {"a"})
    public String indexName = "成交量";
    //指标显示状态
    @com.google.gson.annotations.SerializedName(value = "isOn", alternate = {"b"})
    public boolean isOn = true;
    //指标参数
    @com.google.gson.annotations.SerializedName(value = "indexPara", alternate = {"c"})
    public Map<KlineCycleType,IndexPara> indexPara = new HashMap<>();

    /**
     * Returns a new indicator placed in positionRect, or null for any name without a case,
     * including other spellings such as lower case. A null indexName makes the String switch throw
     * NullPointerException. Each call builds a fresh object, so indicators are never shared
     * between calls.
     */
    public static BaseIndicator createIndex(Rect positionRect, String indexName)
    {
        BaseIndicator node = null;
        switch(indexName)
        {
            case "MACD":
                node = new MacdChart(positionRect);
                break;
            // This is the default indexName, so a new IndexData resolves to VolumeIndicator2 here.
            case "成交量":
                node = new VolumeIndicator2(positionRect);
                break;
            case "KDJ":
                node = new KdjIndicator(positionRect);
                break;
            case "RSI":
                node = new RsiIndicator(positionRect);
                break;
            case "WR":
                node = new WilliamsRIndicator(positionRect);
                break;
            case "BIAS":
                node = new BiasIndicator(positionRect);
                break;
            case "CCI":
                node = new CciIndicator(positionRect);
                break;
            case "资金趋势":
                node = new FundTrendIndicator(positionRect);
                break;
            case "两融差额":
                node = new MarginBalanceIndicator(positionRect);
                break;
            case "DDX":
                node = new DdxIndicator(positionRect);
                break;
            case "DDY":
                node = new DdyIndicator(positionRect);
                break;
            case "DDZ":
                node = new DdzIndicator(positionRect);
                break;
            case "TRIX":
                node = new TrixIndicator(positionRect);
                break;
            case "VR":
                node = new VolumeRatioIndicator(positionRect);
                break;
            case "DMI":
                node = new DmiIndicator(positionRect);
                break;
            case "DPO":
                node = new DpoIndicator(positionRect);
                break;
            case "DMA":
                node = new DmaIndicator(positionRect);
                break;
            // Several labels map to classes whose names differ from the label, so find the case by
            // its label string rather than by class name.
            case "EXPMA":
                node = new EmaIndicator(positionRect);
                break;
            case "资金博弈":
                node = new FundGameIndicator(positionRect);
                break;
            case "生命线":
                node = new DkIndicator(positionRect);
                break;
            case "ENE":
                node = new EneIndicator(positionRect);
                break;
            case "散户监控":
                node = new RetailMonitorIndicator(positionRect);
                break;
            case "主力监控":
                node = new InstitutionMonitorIndicator(positionRect);
                break;
            // "成交额", "成交量" and "换手率" use three different classes: VolumeIndicator,
            // VolumeIndicator2 and VolumeIndicator3.
            case "成交额":
                node = new VolumeIndicator(positionRect);
                break;
            case "换手率":
                node = new VolumeIndicator3(positionRect);
                break;
            case "OBV":
                node = new ObvIndicator(positionRect);
                break;
            case "BBI":
                node = new BbiIndicator(positionRect);
                break;
            case "BRAR":
                node = new RatioIndicator(positionRect);
                break;
            case "CR":
                node = new CrIndicator(positionRect);
                break;
            case "LWR":
                node = new LwrIndicator(positionRect);
                break;
            // SKDJ uses KdIndicator, a different class from the KdjIndicator behind KDJ.
            case "SKDJ":
                node = new KdIndicator(positionRect);
                break;
            case "MTM":
                node = new MtmIndicator(positionRect);
                break;
            // LON uses DmaIndicator2, a different class from the DmaIndicator behind DMA.
            case "LON":
                node = new DmaIndicator2(positionRect);
                break;
            case "BOLL":
                node = new BollIndicator(positionRect);
                break;
            case "散户线":
                node = new RetailLineIndicator(positionRect);
                break;
            case "主力意愿":
                node = new MainIntentIndicator(positionRect);
                break;
            case "沪深港通持股变化":
                node = new HoldingChangeIndicator(positionRect);
                break;
            case "沪深港通净额":
                node = new NetAmountIndicator(positionRect);
                break;
            // Unknown names leave node as null, and that null is returned.
            default:
                break;

        }

        return node;
    }

    /**
     * Sends one analytics event for a display name, using the same labels as createIndex. Only
     * some of those labels have a case here; "BBI", "LON", "SKDJ" and "两融差额", for example, fall to
     * default and log nothing. As in createIndex, a null name throws NullPointerException at the
     * switch.
     */
    public static void logZBEvent(Context context, String indexName) {
        switch (indexName) {
            case "MACD":
                EMLogEvent.w(context, IndexData.KX_MACD);
                break;
            case "KDJ":
                EMLogEvent.w(context, IndexData.KX_KDJ);
                break;
            case "RSI":
                EMLogEvent.w(context, IndexData.KX_RSI);
                break;
            case "BOLL":
                EMLogEvent.w(context, IndexData.KX_BOLL);
                break;
            // "成交量" logs KX_VOL, while "成交额" and "换手率" log KX_MONEY and KX_CHANGEHAND, matching
            // the three-way split of the volume indicators.
            case "成交量":
                EMLogEvent.w(context, IndexData.KX_VOL);
                break;
            case "EXPMA":
                EMLogEvent.w(context, IndexData.KX_EXPMA);
                break;
            case "WR":
                EMLogEvent.w(context, IndexData.KX_WR);
                break;
            case "BIAS":
                EMLogEvent.w(context, IndexData.KX_BIAS);
                break;
            case "CCI":
                EMLogEvent.w(context, IndexData.KX_CCI);
                break;
            case "资金趋势":
                EMLogEvent.w(context, IndexData.KX_ZJQS);
                break;
            case "DDX":
                EMLogEvent.w(context, IndexData.KX_DDX);
                break;
            case "DDY":
                EMLogEvent.w(context, IndexData.KX_DDY);
                break;
            case "DDZ":
                EMLogEvent.w(context, IndexData.KX_DDZ);
                break;
            case "TRIX":
                EMLogEvent.w(context, IndexData.KX_TRIX);
                break;
            case "VR":
                EMLogEvent.w(context, IndexData.KX_VR);
                break;
            case "DMI":
                EMLogEvent.w(context, IndexData.KX_DMI);
                break;
            case "DPO":
                EMLogEvent.w(context, IndexData.KX_DPO);
                break;
            case "DMA":
                EMLogEvent.w(context, IndexData.KX_DMA);
                break;
            case "资金博弈":
                EMLogEvent.w(context, IndexData.KX_ZJBY);
                break;
            case "生命线":
                EMLogEvent.w(context, IndexData.KX_LIFELINE);
                break;
            case "ENE":
                EMLogEvent.w(context, IndexData.KX_ENE);
                break;
            case "散户监控":
                EMLogEvent.w(context, IndexData.KX_SHJK);
                break;
            case "主力监控":
                EMLogEvent.w(context, IndexData.KX_JGJK);
                break;
            case "成交额":
                EMLogEvent.w(context, IndexData.KX_MONEY);
                break;
            case "换手率":
                EMLogEvent.w(context, IndexData.KX_CHANGEHAND);
                break;
            case "OBV":
                EMLogEvent.w(context, IndexData.KX_OBV);
                break;
            // Labels without a key are ignored without any error.
            default:
                break;
        }
    }


    /**
     * Parameter set stored per cycle in indexPara. Gson writes the long names and also accepts "a"
     * and "b" when reading. Neither field has an initial value, so both stay null until they are
     * assigned or deserialized.
     */
    public static class IndexPara implements Serializable {
        @com.google.gson.annotations.SerializedName(value = "maPara", alternate = {"a"})
        public MaSettingData maPara;
        //指标参数
        @com.google.gson.annotations.SerializedName(value = "otherPara", alternate = {"b"})
        public int[] otherPara;
    }
}
