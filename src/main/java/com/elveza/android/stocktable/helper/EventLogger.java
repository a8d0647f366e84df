/*
 * Turns user selections in market-list screens into fixed event-name strings and hands each one to
 * EMLogEvent.w. Each method maps one kind of input: an integer position, a visible tab or section
 * label, or nothing at all for the single-purpose methods. Methods that take a View pass that View
 * to the logger. The label-only and parameterless methods pass AppContext.getContext() instead.
 * There is no shared state, so callers may invoke any method at any time and in any order.
 */
package com.elveza.android.stocktable.helper;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;

/**
 * Holds only static methods and no fields, so nothing needs to be created or initialised before
 * logging.
 */
public class EventLogger {

    /**
     * 列表排行榜被点击
     */
    public static void logRankingEvent(View v, int type) {
        // A null View or a negative type logs nothing. Zero and values above 13 are not rejected
        // here; the default branch below handles them.
        if (v == null || type < 0) {
            return;
        }
        String eventName;
        // The type is a plain integer code with no constants behind it. Each case only picks a
        // name string, and one shared call at the end logs it.
        switch (type) {
            case 1:
                eventName = "hq.phb.zx";
                break;
            case 2:
                eventName = "hq.phb.zf";
                break;
            case 3:
                eventName = "hq.phb.zd";
                break;
            case 4:
                eventName = "hq.phb.hs";
                break;
            case 5:
                eventName = "hq.phb.zs";
                break;
            // Types 6, 7 and 8 all produce "hq.phb.je", and types 3 and 10 both produce
            // "hq.phb.zd". Logs cannot tell these types apart.
            case 6:
                eventName = "hq.phb.je";
                break;
            case 7:
                eventName = "hq.phb.je";
                break;
            case 8:
                eventName = "hq.phb.je";
                break;
            case 9:
                eventName = "hq.phb.zg";
                break;
            case 10:
                eventName = "hq.phb.zd";
                break;
            case 11:
                eventName = "hq.phb.sy";
                break;
            case 12:
                eventName = "hq.phb.zsz";
                break;
            case 13:
                eventName = "hq.phb.ltsz";
                break;
            // Catches 0 and anything above 13. For example, type 14 is logged as "hq.phb.zx", the
            // same name as type 1.
            default:
                eventName = "hq.phb.zx";
                break;
        }
        // Always runs once the guard passes, because every branch, including the default, assigns
        // a name.
        EMLogEvent.w(v, eventName);
    }

    /**
     * tab被点击
     */
    public static void logTabClick(View v, int index) {
        // Negative indexes are dropped. Indexes from 0 to 6 each have their own name.
        if (v == null || index < 0) {
            return;
        }
        String eventName;
        switch (index) {
            case 0:
                eventName = "hq.tab.hushen";
                break;
            case 1:
                eventName = "hq.tab.bankuai";
                break;
            case 2:
                eventName = "hq.tab.quanqiu";
                break;
            case 3:
                eventName = "hq.tab.ganggu";
                break;
            case 4:
                eventName = "hq.tab.meigu";
                break;
            case 5:
                // This is the only tab name here that does not start with "hq.tab."; it is used as
                // written.
                eventName = "hangqing.shangpin";
                break;
            case 6:
                eventName = "hq.tab.fenlei";
                break;
            // Indexes of 7 or more are logged as "hq.tab.hushen", which makes them look the same
            // as index 0.
            default:
                eventName = "hq.tab.hushen";
                break;
        }
        EMLogEvent.w(v, eventName);
    }

    /**
     * 排行榜更多页面
     */
    public static void logRankingMore(View v, String name) {
        // The check must run before the switch, because a switch on a null String throws
        // NullPointerException. An empty name is also skipped here.
        if (v == null || TextUtils.isEmpty(name)) {
            return;
        }
        String eventName = "";
        // A String switch compares the whole label with equals, so the name must match a case
        // exactly, character for character and parentheses included. A label with extra spaces or
        // other wording matches nothing.
        switch (name) {
            case "涨幅榜":
                eventName = "hq.ph.zfb.more";
                break;

            case "跌幅榜":
                eventName = "hq.ph.dfb.more";
                break;

            // Both "换手率" and "量比" produce "hq.ph.lb.more", so these two sections share one event
            // name.
            case "换手率":
                eventName = "hq.ph.lb.more";
                break;

            case "净流入":
                eventName = "hq.ph.jlr.more";
                break;

            case "量比":
                eventName = "hq.ph.lb.more";
                break;

            case "成交额":
                eventName = "hq.ph.cje.more";
                break;

            case "涨速榜":
                eventName = "hq.ph.zsb.more";
                break;

            case "跌速榜":
                eventName = "hq.ph.dsb.more";
                break;

            case "净流速":
                eventName = "hq.ph.zjjls.more";
                break;

            case "板块涨速":
                eventName = "hq.ph.bkyd.more";
                break;

            case "盘口异动":
                eventName = "hq.ph.pkyd.more";
                break;

            // The hk.ph names in this block are the names used by logHkRanking, logHkBoardRanking
            // and logHkIndexRanking with ".more" added. For example, "沪股通" gives "hk.ph.hgt.more",
            // while logHkRanking index 2 gives "hk.ph.hgt".
            case "沪股通":
                eventName = "hk.ph.hgt.more";
                break;

            case "深股通":
                eventName = "hk.ph.sgt.more";
                break;

            case "港股通(沪)":
                eventName = "hk.ph.ggth.more";
                break;

            case "港股通(深)":
                eventName = "hk.ph.ggts.more";
                break;

            case "AH股":
                eventName = "hk.ph.ah.more";
                break;

            case "主板涨幅":
                eventName = "hk.ph.zbzf.more";
                break;

            case "主板跌幅":
                eventName = "hk.ph.zbdf.more";
                break;

            case "创业板涨幅":
                eventName = "hk.ph.cybzf.more";
                break;

            case "创业板跌幅":
                eventName = "hk.ph.cybdf.more";
                break;

            case "知名港股":
                eventName = "hk.ph.zmgg.more";
                break;

            case "红筹股":
                eventName = "hk.ph.hcg.more";
                break;

            case "国企股":
                eventName = "hk.ph.gqg.more";
                break;

            case "蓝筹股":
                eventName = "hk.ph.lcg.more";
                break;
        }
        // Reached for every non-null, non-empty name. When no case matched, eventName still holds
        // the empty string it started with, and that value is what gets passed. Unlike the
        // label-only methods, this one has no check before the call.
        EMLogEvent.w(v, eventName);
    }


    /**
     * 全球行情之更多
     */
    public static void logQqMore(View v, int type) {
        // Only the View is checked. A negative type is not filtered out; it simply matches no
        // case.
        if (v == null) {
            return;
        }
        String eventName = "";
        // Only types 1, 2, 4 and 5 are mapped. Type 3 or any other value leaves eventName as the
        // empty string it started with, which is still passed on.
        switch (type) {
            case 1:
                eventName = "qq.om.more";
                break;
            case 2:
                eventName = "qq.yt.more";
                break;
            case 4:
                eventName = "qq.wh.more";
                break;
            // This last case has no break, which works only because it is the last one. A case
            // added below it would need a break added here, or type 5 would run on into it.
            case 5:
                eventName = "qq.zjj.more";
        }
        EMLogEvent.w(v, eventName);
    }

    /**
     * 港股通及AH股排行
     */
    public static void logHkRanking(View v, int index) {
        // The index is a position from 0 to 4. Positions 0 to 3 give the same names as the
        // matching "更多" labels in logRankingMore, without ".more"; position 4 gives "hk.ph.ah".
        if (v == null || index < 0) {
            return;
        }
        String eventName = "";
        switch (index) {
            case 0:
                eventName = "hk.ph.ggth";
                break;
            case 1:
                eventName = "hk.ph.ggts";
                break;
            case 2:
                eventName = "hk.ph.hgt";
                break;
            case 3:
                eventName = "hk.ph.sgt";
                break;
            case 4:
                eventName = "hk.ph.ah";
                break;
        }
        EMLogEvent.w(v, eventName);
    }


    /**
     * 港股主板及创业板排行
     */
    public static void logHkBoardRanking(View v, int index) {
        // Accepts positions 0 to 3. Any higher index leaves eventName as the empty string it
        // started with.
        if (v == null || index < 0) {
            return;
        }
        String eventName = "";
        switch (index) {
            case 0:
                eventName = "hk.ph.zbzf";
                break;
            case 1:
                eventName = "hk.ph.zbdf";
                break;
            case 2:
                eventName = "hk.ph.cybzf";
                break;
            case 3:
                eventName = "hk.ph.cybdf";
                break;
        }
        EMLogEvent.w(v, eventName);
    }

    /**
     * 港股分类排行
     */
    public static void logHkIndexRanking(View v, int index) {
        // Same guard and fallthrough as the board method above. Positions 0 to 3 give the
        // index-category names, and higher values match nothing.
        if (v == null || index < 0) {
            return;
        }
        String eventName = "";
        switch (index) {
            case 0:
                eventName = "hk.ph.zmgg";
                break;
            case 1:
                eventName = "hk.ph.hcg";
                break;
            case 2:
                eventName = "hk.ph.gqg";
                break;
            case 3:
                eventName = "hk.ph.lcg";
                break;
        }
        EMLogEvent.w(v, eventName);
    }


    /**
     * 沪深板块
     */
    public static void logMarketBoard(String tab) {
        // All the label-only methods from here on follow one pattern: return on an empty label,
        // look up the exact label, and log only if a name was found.
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        switch (tab) {
            case "沪深A股":
                eventName = "hq.gg.hushenA";
                break;
            case "上证A股":
                eventName = "hq.gg.shangzhengA";
                break;
            case "深证A股":
                eventName = "hq.gg.shenzhengA";
                break;
            case "中小板":
                eventName = "hq.gg.zhongxiao";
                break;
            case "创业板":
                eventName = "hq.gg.chuangye";
                break;
            case "沪深指数":
                eventName = "hq.gg.dapan";
                break;
            case "上证退市":
                eventName = "hq.gg.hutuishi";
                break;
            case "上证风险":
                eventName = "hq.gg.hufengxian";
                break;
            case "深证退市":
                eventName = "hq.gg.shentuishi";
                break;
            case "上证B股":
                eventName = "hq.gg.shangzhengB";
                break;
            case "深证B股":
                eventName = "hq.gg.shenzhengB";
                break;
            case "行业板块":
                eventName = "hq.gg.hangye";
                break;
            case "概念板块":
                eventName = "hq.gg.gainian";
                break;
            case "地区板块":
                eventName = "hq.gg.diqu";
                break;
        }
        // This check makes an unrecognised label a silent no-op. For example, "科创板" is not listed,
        // so it would log nothing.
        if (!TextUtils.isEmpty(eventName)) {
            // There is no View parameter, so the application context from AppContext is passed to
            // the logger instead.
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 基金类型
     */
    public static void logFundType(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // "ETF" and "LOF" are compared with equals, so they are case-sensitive; "etf" would not
        // match.
        switch (tab) {
            case "上证基金":
                eventName = "hq.gg.shangzhengjj";
                break;
            case "深证基金":
                eventName = "hq.gg.shenzhengjj";
                break;
            case "分级基金":
                eventName = "hq.gg.fjjj";
                break;
            case "ETF":
                eventName = "hq.gg.etf";
                break;
            case "LOF":
                eventName = "hq.gg.lof";
                break;
            case "封闭基金":
                eventName = "hq.gg.fbjj";
                break;
            case "货币基金":
                eventName = "hq.gg.hbjj";
                break;
        }
        // Same check as the other label-only methods: a label with no case here produces no event.
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 债券类型
     */
    public static void logBondType(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Eight bond labels are recognised. Anything else leaves eventName empty and nothing is
        // logged.
        switch (tab) {
            case "上证债券":
                eventName = "hq.gg.shangzhengzq";
                break;
            case "深证债券":
                eventName = "hq.gg.shenzhengzq";
                break;
            case "国债":
                eventName = "hq.gg.gz";
                break;
            case "地方债":
                eventName = "hq.gg.dfz";
                break;
            case "企业债":
                eventName = "hq.gg.qyz";
                break;
            case "可转债":
                eventName = "hq.gg.kzz";
                break;
            case "债券回购":
                eventName = "hq.gg.zqhg";
                break;
            case "公司债":
                eventName = "hq.gg.gsz";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 沪深港通
     */
    public static void logConnectType(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Some labels here, such as "沪股通", also appear in logRankingMore but give different names
        // ("hq.gg..." here, "hk.ph....more" there). The method chosen decides which name is
        // recorded.
        switch (tab) {
            case "沪深港通":
                eventName = "hq.gg.hsgt";
                break;
            case "AH股溢价":
                eventName = "hq.gg.ahgu";
                break;
            case "沪股通":
                eventName = "hq.gg.hugutong";
                break;
            case "港股通(沪)":
                eventName = "hq.gg.ganggutong";
                break;
            case "深股通":
                eventName = "hq.gg.hugangtong";
                break;
            case "港股通(深)":
                eventName = "hq.gg.ganggutongs";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }


    /**
     * 港股
     */
    public static void logHkMarket(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // "AH股" is also a label in logRankingMore. Here it gives "hq.qq.AHguyijia", while the
        // other labels in this switch give "hq.gg." names.
        switch (tab) {
            case "全部港股":
                eventName = "hq.gg.gg";
                break;
            case "香港主板":
                eventName = "hq.gg.zhuban";
                break;
            case "香港创业板":
                eventName = "hq.gg.hkchuangye";
                break;
            case "AH股":
                eventName = "hq.qq.AHguyijia";
                break;
            case "知名港股":
                eventName = "hq.gg.famganggu";
                break;
            case "香港指数":
                eventName = "hq.gg.xgzs";
                break;
            case "红筹股":
                eventName = "hq.gg.hcg";
                break;
            case "蓝筹股":
                eventName = "hq.gg.lcg";
                break;
            case "国企股":
                eventName = "hq.gg.gqg";
                break;
            case "香港窝轮":
                eventName = "hq.gg.xgwl";
                break;
            case "香港牛熊证":
                eventName = "hq.gg.xgnxz";
                break;
            case "香港板块":
                eventName = "hq.gg.xgbk";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }


    /**
     * 美股
     */
    public static void logUsMarket(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Five labels are recognised. Each one maps directly to a single name, with no shared or
        // default values.
        switch (tab) {
            case "全部美股":
                eventName = "hq.gg.allmeigu";
                break;
            case "中概股":
                eventName = "hq.gg.zhonggai";
                break;
            case "知名美股":
                eventName = "hq.gg.fammeigu";
                break;
            case "美国ETF":
                eventName = "hq.gg.mgetf";
                break;
            case "美国指数":
                eventName = "hq.gg.mgzs";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 三板
     */
    public static void logThirdBoard(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Every name in this switch starts with "hq.qq.", even though the neighbouring tab methods
        // mostly use "hq.gg.".
        switch (tab) {
            case "新三板":
                eventName = "hq.qq.guzhuanxitong";
                break;
            case "做市转让":
                eventName = "hq.qq.zszr";
                break;
            case "协议转让":
                eventName = "hq.qq.xyzr";
                break;
            case "创新层":
                eventName = "hq.qq.cxc";
                break;
            case "基础层":
                eventName = "hq.qq.jcc";
                break;
            case "两网及退市":
                eventName = "hq.qq.lwjts";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 期货类型
     */
    public static void logFuturesType(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Only three futures labels are mapped. Any other tab on that screen will log nothing.
        switch (tab) {
            case "股指期货":
                eventName = "hq.gg.guqi";
                break;
            case "国债期货":
                eventName = "hq.gg.guozhai";
                break;
            case "A50期货":
                eventName = "hq.gg.a50";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 期权类型
     */
    public static void logOptionType(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // The labels are compared as whole strings, so "上证期权" and "大商所期权" are separate cases even
        // though both end in the same characters.
        switch (tab) {
            case "上证期权":
                eventName = "hq.gg.option";
                break;
            case "大商所期权":
                eventName = "hq.gg.dceo";
                break;
            case "郑商所期权":
                eventName = "hq.gg.czceo";
                break;
            case "人民币期权":
                eventName = "hq.gg.hkexo";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }


    /**
     * 全球指数
     */
    public static void logQqIndex(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Three index groups are recognised. The "全部指数" entry is its own label, not a default for
        // the others.
        switch (tab) {
            case "全部指数":
                eventName = "hq.qq.qqzs";
                break;
            case "欧美指数":
                eventName = "hq.qq.omzs";
                break;
            case "亚太指数":
                eventName = "hq.qq.ytzs";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 期货行情
     */
    public static void logFuturesExchange(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Seventeen exchange labels are recognised. Labels that mix Chinese with Latin letters,
        // such as "纽约COMEX", must match the letter case exactly.
        switch (tab) {
            case "上期所":
                eventName = "hq.qq.shangqisuo";
                break;
            case "大商所":
                eventName = "hq.qq.dashangsuo";
                break;
            case "郑商所":
                eventName = "hq.qq.zhenshangsuo";
                break;
            case "上期能源":
                eventName = "hq.qq.ine";
                break;
            case "纽约COMEX":
                eventName = "hq.qq.nycomex";
                break;
            case "纽约NYMEX":
                eventName = "hq.qq.nymex";
                break;
            case "芝加哥CBOT":
                eventName = "hq.qq.cbot";
                break;
            case "伦敦LME":
                eventName = "hq.qq.lme";
                break;
            case "纽约NYBOT":
                eventName = "hq.qq.nybot";
                break;
            case "洲际ICE":
                eventName = "hq.qq.ice";
                break;
            case "新加坡SGX":
                eventName = "hq.qq.sgx";
                break;
            case "东京TOCOM":
                eventName = "hq.qq.tocom";
                break;
            case "马来西亚BMD":
                eventName = "hq.qq.bmd";
                break;
            case "HKEX指数期货":
                eventName = "hq.qq.hkinexf";
                break;
            case "HKEX股票期货":
                eventName = "hq.qq.hkstockf";
                break;
            case "HKEX商品期货":
                eventName = "hq.qq.metalfs";
                break;
            case "HKEX外汇期货":
                eventName = "hq.qq.hkcnyf";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 贵金属行情
     */
    public static void logMetalExchange(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Three precious-metal labels are mapped, and all other labels are dropped by the check
        // below.
        switch (tab) {
            case "上金所":
                eventName = "hq.qq.shangjinsuo";
                break;
            case "国际现货":
                eventName = "hq.qq.guojixianhuo";
                break;
            case "香港贵金属":
                eventName = "hq.qq.guijinshu";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     * 外汇类型
     */
    public static void logForexType(String tab) {
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        String eventName = "";
        // Four forex labels are recognised. An unmatched label leaves eventName empty, so nothing
        // is logged.
        switch (tab) {
            case "国际汇率":
                eventName = "hq.gg.exchangerate";
                break;
            case "人民币中间价":
                eventName = "hq.gg.middleprice";
                break;
            case "人民币询价":
                eventName = "hq.gg.rmbxj";
                break;
            case "离岸人民币":
                eventName = "hq.gg.larmb";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            EMLogEvent.w(AppContext.getContext(), eventName);
        }
    }

    /**
     *自选设置
     */
    public static void logWatchlistSet(View v) {
        // Logs nothing when the View is null. Otherwise it always logs the same fixed name.
        if (v != null) {
            EMLogEvent.w(v, "fl.gz.set");
        }
    }

    /**
     *自选点击
     */
    public static void logWatchlistClick(View v) {
        // Same shape as logWatchlistSet, but with its own fixed name, so the two actions stay
        // apart in logs.
        if (v != null) {
            EMLogEvent.w(v, "fl.gz.click");
        }
    }

    //切换
    public static void logSwitchEvent() {
        // The parameterless methods from here down each log one fixed name through the application
        // context. They have no input to check, so every call produces an event.
        EMLogEvent.w(AppContext.getContext(), "fx.cj.qiehuan");
    }

    //个股异动(ggfs)
    public static void logGgfsEvent() {
        // Separate from logGgydEvent below; the two names differ only in their last segment.
        EMLogEvent.w(AppContext.getContext(), "fs.ggyd.ggfs");
    }

    //个股异动
    public static void logGgydEvent() {
        EMLogEvent.w(AppContext.getContext(), "fs.ggyd.ggyd");
    }

    //盯盘异动
    public static void logDpydEvent() {
        // Uses its own name prefix, unlike the two methods above, so it is grouped apart from them
        // in the logs.
        EMLogEvent.w(AppContext.getContext(), "xg.pkyd.dpyd");
    }

    //盯盘异动日期切换
    public static void logDpydDateEvent() {
        // Its name is logDpydEvent's name with ".dpyddate" added. The two calls are independent,
        // so one does not trigger the other.
        EMLogEvent.w(AppContext.getContext(), "xg.pkyd.dpyd.dpyddate");
    }

    //个股异动设置
    public static void logGgydSettingEvent() {
        // Logs one fixed name with the same "xg.pkyd." prefix as the two methods above, with no
        // guard and no input.
        EMLogEvent.w(AppContext.getContext(), "xg.pkyd.ggyd.setting");
    }

}
