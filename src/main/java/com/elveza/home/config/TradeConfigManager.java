/*
 * Keeps one lazily created manager that parses the trade-page configuration JSON into a
 * StockUiInfo snapshot and answers menu and link lookups over it. initData parses the text and
 * sends its "AStock" object through parseStockUiInfo, which fills the snapshot's lists with the
 * private fill helpers; the Hong Kong lists come from a bundled asset instead. The public getters
 * return the live lists of the current snapshot, or null before any snapshot exists. lookUpLinkUrl
 * searches four of those lists in a fixed order and returns the link of the first item whose menu
 * name matches. sendRequest posts a message to a main-looper handler, which hands this manager to
 * ConfigUpdater.
 */
package com.elveza.home.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.util.IOUtil;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.my.EntryItem;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.my.TradeEntryListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易版配置管理类<br>
 * 目前只针对沪深市场
 */
public class TradeConfigManager extends BaseTradeAppConfig {
    /**
     * Created and init()ed only inside getInstance; destroy sets it back to null, so the next
     * getInstance builds and initializes a fresh manager.
     */
    private static TradeConfigManager self;

    /**
     * Read once when the class is initialized; isTestUrlEnable compares the current
     * homeConfig.get() with this captured value to tell whether another address is in use.
     */
    public static final String TRADECONFIG_DEFAULT_MAIN_URL = TradeGlobalConfig.homeConfig.getDefaultConfig();
    public static final String TRADECONFIG_DEFAULT_STANDBY_URL = TradeGlobalConfig.homeConfig.getDefaultConfigBackup();

    /**
     * Replaced as a whole by each parse that gets past the JSON constructor in initData, and set
     * to null when the parsed object has no "AStock" object; a malformed result throws before the
     * assignment, so the previous snapshot stays.
     */
    private StockUiInfo mAStockUiInfo;

    /**工作台分类模块-交易菜单该页面使用到的原子ID*/
    public static final String MENU_NAME_ZJCX = "grid_moneyselect";//资金查询
    public static final String MENU_NAME_DRCJ = "grid_daydeal";//当日成交
    public static final String MENU_NAME_WTCJ = "grid_entrustdeal";//委托成交
    public static final String MENU_NAME_WDCC = "grid_position";//我的持仓

    public static final String MENU_NAME_SELL = "grid_sell";//卖出
    public static final String MENU_NAME_MMCZ = "grid_mmcz";//密码充栈
    public static final String MENU_NAME_CYBZQ = "grid_sboard";//创业板转签
    public static final String MENU_NAME_JYCX = "grid_tradeselect";//交易查询
    public static final String MENU_NAME_KFSJJ = "grid_openfund";//开放式基金
    public static final String MENU_NAME_LEVEL2 = "grid_level2";//L2行情
    public static final String MENU_NAME_YZZZ = "grid_transfer";//银证转账
    public static final String MENU_NAME_BUY = "grid_buy";//买入
    public static final String MENU_NAME_DRWT = "grid_dayent";//当日委托
    public static final String MENU_NAME_CBSJH = "grid_cbsjh";//存本升金花
    public static final String MENU_NAME_ZXKF = "grid_online";//在线客服
    public static final String MENU_NAME_TTB = "grid_ttb";//T+B（快捷交易）
    public static final String MENU_NAME_NEW_STOCK = "grid_newstock";//新股申购
    public static final String MENU_NAME_XED = "grid_cfd";//炒股先花
    public static final String MENU_NAME_RZRQ = "grid_rzrq";//融资融券
    public static final String MENU_NAME_GRSZ = "grid_setting";//个人设置
    public static final String MENU_NAME_YJFK = "grid_feedback";//意见反馈
    public static final String MENU_NAME_GGKJKH = "grid_ggkjkh";//港股快捷开户
    public static final String MENU_NAME_CD = "grid_cancel";//撤单
    public static final String MENU_NAME_DZJY = "grid_btrade";//对转签
    public static final String MENU_NAME_ZHFX = "grid_accountana";//帐户分析
    public static final String MENU_NAME_KTJSB = "grid_alert";//开通警示板
    public static final String MENU_NAME_MORE = "grid_more";//更多
    public static final String MENU_NAME_SPZH = "grid_spzh";//沙盘账户
    public static final String MENU_NAME_TGFW = "grid_advisor";//投顾服务
    public static final String MENU_NAME_ZHJS = "grid_zhjs";//帐户解锁
    public static final String MENU_NAME_TTJJ = "grid_ttjj";//天天基金

    public static final String MENU_NAME_GGT_WTCJ = "grid_ggt_entrustdeal";//委托查询
    public static final String MENU_NAME_GGT_WDCC = "grid_ggt_position";//我的持仓
    public static final String MENU_NAME_GGT_BUY = "grid_ggt_buy";//买入
    public static final String MENU_NAME_GGT_SELL = "grid_ggt_sell";//卖出
    public static final String MENU_NAME_GGT_CD = "grid_ggt_cancel";//撤单

    public static final String MENU_NAME_GGT = "grid_hkt";//港股通

    public static final String MENU_NAME_ZHFX_CHICANG = "chicang_grid_accountana";//账户分析

    public static final String MENU_NAME_LIST_ZQHD = "list_zqhd";//证券活动
    public static final String MENU_NAME_CNJY = "grid_intrade";

    public static final String MENU_NAME_LIST_OPENFUND = "list_openfund";//开放式基金列表
    public static final String MENU_NAME_LIST_FUNDTRADE = "list_fundtrade";
    public static final String MENU_NAME_LIST_TTB = "list_ttb";//T+B列表
    public static final String MENU_NAME_LIST_GZNHG = "list_gznhg";
    public static final String MENU_NAME_LIST_CFD = "list_cfd";//炒股先花列表
    public static final String MENU_NAME_LIST_FEEDBACK = "list_feedback";
    public static final String MENU_NAME_LIST_ACCOUNTANA = "list_accountana";
    public static final String MENU_NAME_LIST_ONLINE = "list_online";
    public static final String MENU_NAME_LIST_STOCKCOMPETITION = "list_stockcompetition";
    public static final String MENU_NAME_LIST_ONLINEBUSINESS = "list_onlinebusiness";
    public static final String MENU_NAME_LIST_RZRQ = "list_rzrq";
    public static final String MENU_NAME_LIST_HS_TRADE = "list_hstrade";//沪深交易
    public static final String MENU_NAME_LIST_INTRADE = "list_intrade";
    public static final String MENU_NAME_LIST_PLOYTRADE = "list_ploytrade";
    public static final String MENU_NAME_LIST_FUTURESTRADE = "list_futurestrade";
    public static final String MENU_NAME_LIST_LCCP = "list_tzlc";

    /**交易版配置-模拟交易左滑项原子ID*/
    public static final String MENU_NAME_MNJY = "list_mnjy";//模拟交易
    public static final String MENU_NAME_LIST_GGT = "list_ggt";//港股通

    /**交易版配置-港股左滑项原子ID*/
    public static final String MENU_NAME_GGT_LIST_BDCX = "list_ggt_bdcx";
    public static final String MENU_NAME_GGT_LIST_HLCX = "list_ggt_hlcx";
    public static final String MENU_NAME_GGT_LIST_JYCX = "list_ggt_jycx";
    public static final String MENU_NAME_GGT_LIST_YECX = "list_ggt_yecx";

    /**交易版配置-左滑项原子ID--跟我们的锚点不一样是已经配好的URL*/
    public static final String MENU_NAME_LIST_HKT = "list_hgt";//沪港通

    public static final String MENU_NAME_LIST_HKTRADE = "list_hktrade";//港股交易
    public static final String MENU_NAME_LIST_USTRADE = "list_ustrade";//美股交易
    public static final String MENU_NAME_LIST_SGT = "list_sgt";//深港通

    //快速配置的左滑项原子ID
    public static final String MENU_NAME_HD_ACCOUNTINFORMATION = "pocket_grid_accountinformation";//帐户信息
    public static final String MENU_NAME_HD_CUSTDATA = "pocket_grid_custdata";//客户资料
    public static final String MENU_NAME_HD_SIGNEDAGREEMENT = "pocket_grid_signedagreement";//已签协议
    public static final String MENU_NAME_HD_QUICKLOGINSETTING = "pocket_grid_quickloginsetting";//快速登录设置
    public static final String MENU_NAME_HD_CHANGEBANK = "pocket_grid_changebank";//绑定银行
    public static final String MENU_NAME_HD_GEMCHANGE = "pocket_grid_gemchange";//创业板转签
    public static final String MENU_NAME_HD_ACCOUNTUNLOCK = "list_accountunlock";//帐户解锁

    public static final String MENU_NAME_HD_BUSINESSTRANSACTION = "pocket_grid_businesstransaction";//业务操作
    public static final String MENU_NAME_HD_ACCOUNTTRANSFER = "pocket_grid_accounttransfer";//帐户转账
    public static final String MENU_NAME_HD_RETIESPHONE = "pocket_grid_retiesphone";//重签电子协议
    public static final String MENU_NAME_HD_RISKLEVEL = "pocket_grid_risklevel";//风险等级申报
    public static final String MENU_NAME_HD_TRANSFER = "pocket_grid_transfer";

    public static final String MENU_NAME_HD_BANKSTATEMENT = "pocket_grid_bankstatement";//银行流水
    public static final String MENU_NAME_HD_CHANGEPASSWORD = "pocket_grid_changepassword";//修改密码
    public static final String MENU_NAME_HD_HISTDEAL = "pocket_grid_histdeal";//历史清算查询
    public static final String MENU_NAME_HD_HISTENT = "pocket_grid_histent";//历史委托查询

    public static final String MENU_NAME_HD_DAYDEAL  = "pocket_grid_daydeal";//当日成交（新股）
    public static final String MENU_NAME_HD_DAYENT = "pocket_grid_dayent";//当日委托（新股）
    public static final String MENU_NAME_HD_NEWSTOCKSUCCESS = "pocket_grid_newstocksuccess";//新股申购成功通知查询
    public static final String MENU_NAME_HD_NEWSTOCKASSIGNMENT = "pocket_grid_newstockassignment";//新股配号信息查询
    public static final String MENU_NAME_HD_DELIVERORDER = "pocket_grid_deliveryorder";//交割单查询
    public static final String MENU_NAME_HD_UPDATEIDCARD = "pocket_grid_updateidcard";//身份证期限更新

    public static final String MENU_NAME_HD_MODIFYPASSWORD = "list_modifypassword";//修改密码

    //美股相关
    public static final String MENU_NAME_USA_BUY = "grid_usa_buy"; //买入
    public static final String MENU_NAME_USA_SELL = "grid_usa_sell"; //卖出
    public static final String MENU_NAME_USA_DRWT = "grid_usa_entrustquery"; //当日委托
    public static final String MENU_NAME_USA_DRCJ = "grid_usa_dealquery"; //当日成交
    public static final String MENU_NAME_USA_CD = "grid_usa_cancel"; //撤单
    public static final String MENU_NAME_USA_WDCC = "grid_usa_position"; //我的持仓
    public static final String MENU_NAME_USA_JYCX = "grid_usa_tradeselect"; //交易查询
    public static final String MENU_NAME_USA_ZJCX = "grid_usa_moneyselect"; //资金查询
    public static final String MENU_NAME_USA_NEW_STOCK = "grid_usa_newstock"; //新股申购
    public static final String MENU_NAME_USA_DELIVERY_QUERY = "grid_usa_deliveryquery"; //交割单查询
    public static final String MENU_NAME_USA_COMMISSION_PACKAGE = "grid_usa_commissionpackage"; //佣金套餐

    public static final String MENU_NAME_USA_LIST_ONLINE = "list_usa_online"; //在线客服
    public static final String MENU_NAME_USA_LIST_GRXX = "list_usa_grxx"; //我的信息
    public static final String MENU_NAME_USA_LIST_YJTC = "list_usa_yjtc"; //佣金套餐
    public static final String MENU_NAME_USA_LIST_HSTRADE = "list_usa_hstrade"; // 沪深交易
    public static final String MENU_NAME_USA_LIST_QUERYPROCESSING = "list_usa_queryprocessing"; //查询处理
    public static final String MENU_NAME_USA_LIST_ZJCR = "list_usa_zjcr"; //资金存入
    public static final String MENU_NAME_USA_LIST_ZJTQ = "list_usa_zjtq"; //资金提取
    public static final String MENU_NAME_USA_LIST_STOCKTRANSFER = "list_usa_gpzr"; //股票转入
    public static final String MENU_NAME_USA_LIST_HBDH = "list_usa_hbdh"; //货币兑换
    public static final String MENU_NAME_USA_LIST_CRJZY = "list_usa_crjzy";//出入境转移
    public static final String MENU_NAME_USA_LIST_FUNDTRADE = "list_usa_fundtrade"; //基金役务
    public static final String MENU_NAME_USA_LIST_FEEDBACK = "list_usa_feedback"; //意见反馈

    //沪港通相关
    public static final String MENU_NAME_HK_BUY = "grid_hk_buy"; //买入
    public static final String MENU_NAME_HK_SELL = "grid_hk_sell"; //卖出
    public static final String MENU_NAME_HK_DRWT = "grid_hk_entrustquery"; //当日委托
    public static final String MENU_NAME_HK_DRCJ = "grid_hk_dealquery"; //当日成交
    public static final String MENU_NAME_HK_CD = "grid_hk_cancel"; //撤单
    public static final String MENU_NAME_HK_WDCC = "grid_hk_position"; //我的持仓
    public static final String MENU_NAME_HK_JYCX = "grid_hk_tradeselect"; //交易查询
    public static final String MENU_NAME_HK_ZJCX = "grid_hk_moneyselect"; //资金查询
    public static final String MENU_NAME_HK_NEW_STOCK = "grid_hk_newstock"; //新股申购
    public static final String MENU_NAME_HK_COMPANY_ACTION = "grid_hk_companyaction"; //公司行为

    public static final String MENU_NAME_HK_LIST_ONLINE = "list_hk_online"; //在线客服
    public static final String MENU_NAME_HK_LIST_GRXX = "list_hk_grxx"; //我的信息
    public static final String MENU_NAME_HK_LIST_HSTRADE = "list_hk_hstrade"; // 沪深交易
    public static final String MENU_NAME_HK_LIST_QUERYPROCESSING = "list_hk_queryprocessing"; //查询处理
    public static final String MENU_NAME_HK_LIST_ZJCR = "list_hk_zjcr"; //资金存入
    public static final String MENU_NAME_HK_LIST_ZJTQ = "list_hk_zjtq"; //资金提取
    public static final String MENU_NAME_HK_LIST_STOCKTRANSFER = "list_hk_gpzr"; //股票转入
    public static final String MENU_NAME_HK_LIST_HBDH = "list_hk_hbdh"; //货币兑换
    public static final String MENU_NAME_HK_LIST_CRJZY = "list_hk_crjzy";//出入境转移
    public static final String MENU_NAME_HK_LIST_FUNDTRADE = "list_hk_fundtrade"; //基金役务
    public static final String MENU_NAME_HK_LIST_XGSG = "list_hk_xgsg"; //新股申购
    public static final String MENU_NAME_HK_LIST_FEEDBACK = "list_hk_feedback"; //意见反馈

    /**
     * One parsed snapshot; the outer lists are synchronizedList wrappers, and the fill helpers
     * hold each list's own lock while clearing and refilling it, so a reader that iterates under
     * the same lock never sees a half-filled list.
     */
    public static class StockUiInfo{
        /**
         * Only the first element of "one_min_kaihu" is parsed; it stays null when that array is
         * missing or empty.
         */
        TradeEntryListItem openAccountEntry;
        //顶部动态模块数据
        List<List<TradeEntryListItem>> contentItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
        //首页快捷入口
        List<EntryItem> tradeMenuList = Collections.synchronizedList(new ArrayList<EntryItem>());
        //更多页面内容
        List<EntryItem> tradeMoreMenuList = Collections.synchronizedList(new ArrayList<EntryItem>());
        //工作台分类模块各组服务项
        List<List<EntryItem>> pocketBusinessList = Collections.synchronizedList(new ArrayList<List<EntryItem>>());
        //持仓页面传统服务
        List<List<TradeEntryListItem>> chicangList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());


        //港股首页快捷入口
        List<EntryItem> ggtTradeMenuList = Collections.synchronizedList(new ArrayList<EntryItem>());
        //港股首页动态列表
        List<List<TradeEntryListItem>> ggtContentItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
    }

    /**
     * Indices into pocketBusinessList, in the same order as the keys array passed in
     * parseStockUiInfo: deal_gridmenu 0, query_gridmenu 1, hk_query_gridmenu 2, usa_query_gridmenu
     * 3, other_query_gridmenu 4; reordering that array shifts what each index returns.
     */
    protected final int POS_POCKET_BUSINESS_ITEM_DEAL = 0;
    protected final int POS_POCKET_BUSINESS_ITEM_QUERY = 1;

    protected final int POS_POCKET_BUSINESS_ITEM_HK_QUERY = 2;
    protected final int POS_POCKET_BUSINESS_ITEM_USA_QUERY = 3;
    protected final int POS_POCKET_BUSINESS_ITEM_OTHER_QUERY = 4;

    /**代表配置项请求的标识*/
    private final int MSG_GETCONFIG = 0;
    /**请求配置的Handler*/
    private Handler sendGetTradeConfigHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            ConfigUpdater.getInstance().setTradeConfigManager(TradeConfigManager.this);
        }
    };

    /**
     * Package-private; outside code goes through getInstance, which is also the path that calls
     * init().
     */
    TradeConfigManager() {

    }

    /**
     * Synchronized, so two threads cannot both see null and build two managers; init() also runs
     * under this lock, before any caller receives the instance.
     */
    public synchronized static TradeConfigManager getInstance() {
        if (self == null) {
            self = new TradeConfigManager();
            self.init();
        }

        return self;
    }

    /**
     * 返回配置服务的主地址
     *
     * @return
     */
    @Override
    protected String getConfigMainUrl() {
        return TRADECONFIG_DEFAULT_MAIN_URL;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return TRADECONFIG_DEFAULT_STANDBY_URL;
    }

    @Override
    public void destroy() {
        // The base teardown runs first, then the singleton reference is cleared.
        super.destroy();

        self = null;
    }

    /**
     * 重新发送配置项请求
     */
    public void sendRequest() {
        // Dropping a queued message before posting a new one means, for example, that three calls
        // made before the main looper runs lead to a single handleMessage.
        sendGetTradeConfigHandler.removeMessages(MSG_GETCONFIG);

        sendGetTradeConfigHandler.sendEmptyMessage(MSG_GETCONFIG);
    }

    @Override
    protected void initData(String result, boolean isLoadFromLocal) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            if (jsonObject != null) {
                mAStockUiInfo = parseStockUiInfo(jsonObject.optJSONObject("AStock"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for a null object; otherwise always a new StockUiInfo, so lists handed out
     * earlier keep describing the previous snapshot.
     */
    protected StockUiInfo parseStockUiInfo(JSONObject jsonObject){
        StockUiInfo info = null;
        if(jsonObject != null){
            info = new StockUiInfo();
            JSONArray jsonArray = jsonObject.optJSONArray("one_min_kaihu");
            if(jsonArray != null && jsonArray.length() > 0){
                info.openAccountEntry = TradeEntryListItem.parseData(jsonArray.optJSONObject(0));
            }

            info.contentItemList.clear();
            // Reads the arrays trade_home_listmenu1 to trade_home_listmenuN from this object, one
            // inner list per number.
            fillEntryListData(jsonObject.optJSONObject("trade_home_listmenu"), info.contentItemList, "trade_home_listmenu");
            fillGridData(jsonObject.optJSONArray("trade_home_gridmenu"), info.tradeMenuList);
            fillGridData(jsonObject.optJSONArray("trade_home_gridmenu_more"), info.tradeMoreMenuList);
            // The order of these keys fixes the group indices used by the
            // POS_POCKET_BUSINESS_ITEM_* constants.
            fillTwoDimensionGridData(jsonObject.optJSONObject("pocket_business_gridmenu"), info.pocketBusinessList,
                    new String[]{"deal_gridmenu", "query_gridmenu",
                                 "hk_query_gridmenu", "usa_query_gridmenu", "other_query_gridmenu"});


            //持仓页面
            fillEntryArrayData(info.chicangList, jsonObject.optJSONArray("chicang_gridmenu"));

            //港股配置填充
            try {
                // The Hong Kong lists are rebuilt from the bundled asset on every parse, not from
                // the passed JSON; a JSONException is swallowed, leaving those lists empty.
                info.ggtContentItemList.clear();
                JSONObject json_hk = new JSONObject(IOUtil.readAssetText("default_trade_page_ggt_config.txt"));
                fillEntryListData(json_hk.optJSONObject("trade_home_listmenu"), info.ggtContentItemList, "trade_home_listmenu");
                fillGridData(json_hk.optJSONArray("trade_home_gridmenu"), info.ggtTradeMenuList);
            } catch (JSONException e) {

            }
        }
        return info;
    }

    /**
     * N is the number of keys in the object, not the highest number. Keys listmenu1, listmenu2
     * plus an extra key give N=3, and the missing listmenu3 adds a null row. Keys listmenu1 and
     * listmenu3 give N=2, so listmenu2 adds a null row and listmenu3 is never read.
     */
    private void fillEntryListData(JSONObject jsonObject, List<List<TradeEntryListItem>> listentry, String key){
        if(jsonObject == null || listentry == null || key == null){
            return;
        }
        synchronized (listentry) {
            listentry.clear();
            int size = jsonObject.length();
            //依次读取 key1 ~ keyN 对应的数组
            for(int i = 1; i <= size; ++i){
                fillEntryArrayData(listentry, jsonObject.optJSONArray(key+i));
            }
        }
    }

    /**
     * Always appends exactly one element: a new list with one parsed item per array element, or
     * null when the array is absent, so row i-1 stays aligned with key number i. It does not clear
     * the target; callers do that.
     */
    private void fillEntryArrayData(List<List<TradeEntryListItem>> list, JSONArray jsonArray ){
        if(jsonArray != null) {
            List<TradeEntryListItem> listp = new ArrayList<TradeEntryListItem>();
            for(int k = 0; k < jsonArray.length(); ++k){
                listp.add(TradeEntryListItem.parseData(jsonArray.optJSONObject(k)));
            }
            list.add(listp);
        }else{
            list.add(null);
        }
    }

    /**
     * Adds one inner list per non-null key, in key order, even when that key's array is missing
     * (then the list is empty). With the five keys above the result has five groups; a null object
     * leaves the list unchanged.
     */
    private void fillTwoDimensionGridData(JSONObject jsonObject, List<List<EntryItem>> listentry, String[] keys){
        if(jsonObject == null || listentry == null || keys == null){
            return;
        }
        synchronized (listentry) {
            listentry.clear();
            for(String key : keys) {
                if (key == null) continue;
                List<EntryItem> listgrid = new ArrayList<EntryItem>();
                fillGridData(jsonObject.optJSONArray(key), listgrid);
                listentry.add(listgrid);
            }
        }
    }

    /**
     * A null array returns before clearing, so existing contents stay; on a fresh StockUiInfo that
     * means the list stays empty.
     */
    private void fillGridData(JSONArray jsonArray, List<EntryItem> listentry) {
        if(listentry == null || jsonArray == null){
            return;
        }
        synchronized (listentry) {
            listentry.clear();
            for(int i = 0, size = jsonArray.length(); i < size; ++i){
                listentry.add(EntryItem.parseData(jsonArray.optJSONObject(i)));
            }
        }
    }

    /**
     * 获取工作台分类模块-快捷键配置项对象
     *
     * @param one 沪深配置信息对象
     * @param index 组号从0开始
     * @return
     */
    protected List<EntryItem> fetchPocketBusinessCommonListData(StockUiInfo one, int index) {
        // Out-of-range or negative indices give null instead of throwing; with five groups, index
        // 4 returns the other_query_gridmenu group and index 5 returns null. The returned inner
        // list is the stored list itself, a plain ArrayList.
        List<EntryItem> list = null;
        if (one != null && one.pocketBusinessList != null && index >= 0 && index < one.pocketBusinessList.size()) {
            list = one.pocketBusinessList.get(index);
        }
        return list;
    }

    /**
     * The buffer carries the found link out of the boolean search; the result is null when there
     * is no snapshot, when menuname is null, or when nothing matches.
     */
    public String lookUpLinkUrl(String menuname){
        String result = null;
        if(mAStockUiInfo != null){
            StringBuffer sb = new StringBuffer();
            if(lookUpLinkUrlInternalStockUi(mAStockUiInfo, menuname, sb)){
                result = sb.toString();
            }
        }
        return result;
    }

    /**
     * The A-share entry with this menu name (its name and link), or null when none matches.
     */
    public TradeEntryCommonItem lookUpItem(String menuname) {
        String linkUrl = lookUpLinkUrl(menuname);
        if (linkUrl == null) {
            return null;
        }
        TradeEntryCommonItem item = new TradeEntryCommonItem();
        item.setmMenuName(menuname);
        item.setmLinkUrl(linkUrl);
        return item;
    }

    /**
     * The short-circuit || stops at the first hit, so if a name appears in both tradeMenuList and
     * pocketBusinessList, the tradeMenuList link wins. chicangList and the Hong Kong lists are
     * never searched.
     */
    protected boolean lookUpLinkUrlInternalStockUi(StockUiInfo info, String menuname, StringBuffer sb){
        if(info != null){
            if (lookUpLinkUrlInternalTwoDimen(info.contentItemList,   menuname, sb)
                    || lookUpLinkUrlInternal(info.tradeMenuList,        menuname, sb)
                    || lookUpLinkUrlInternal(info.tradeMoreMenuList,    menuname, sb)
                    || lookUpLinkUrlInternalTwoDimen(info.pocketBusinessList,    menuname, sb)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null rows, which fillEntryArrayData adds for missing keys, are skipped by the null check in
     * lookUpLinkUrlInternal.
     */
    private <T> boolean lookUpLinkUrlInternalTwoDimen(List<List<T>> list, String menuname, StringBuffer sb){
        if(list != null){
            for(List<T> plist : list){
                if(lookUpLinkUrlInternal(plist, menuname, sb)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only EntryItem and TradeEntryListItem elements can match; elements of any other type are
     * ignored. Because it returns right after the append, a successful search appends exactly
     * once.
     */
    private <T> boolean lookUpLinkUrlInternal(List<T> list, String menuname, StringBuffer sb){
        if(list != null && menuname != null){
            for(T item : list){
                if(item == null){
                    continue;
                }
                if(item instanceof EntryItem){
                    EntryItem entryitem = (EntryItem) item;
                    String name = entryitem.getMenuName();
                    if(name != null && name.equals(menuname)){
                        sb.append(entryitem.getLinkUrl());
                        return true;
                    }
                }else if(item instanceof TradeEntryListItem){
                    TradeEntryListItem entryitem = (TradeEntryListItem) item;
                    String name = entryitem.getmMenuName();
                    if(name != null && name.equals(menuname)){
                        sb.append(entryitem.getmLinkUrl());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取顶部动态列表模块，数据为二维数组
     * @return
     */
    public List<List<TradeEntryListItem>> getmContentItemList() {
        // These getters hand out the live lists of the current snapshot; after a later parse they
        // keep pointing at the old snapshot's lists.
        return mAStockUiInfo != null ? mAStockUiInfo.contentItemList : null;
    }

    /**
     * 获取快捷服务项配置项对象
     *
     * @return
     */
    public List<EntryItem> getmTradeMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.tradeMenuList : null;
    }

    /**
     * 获取快捷服务模块-更多页面配置项对象
     * @return
     */
    public List<EntryItem> getmTradeMoreMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.tradeMoreMenuList : null;
    }

    /**
     * 获取持仓页面服务模块配置对象
     * @return
     */
    public List<List<TradeEntryListItem>> getmTradeChicangList(){
        return mAStockUiInfo != null ? mAStockUiInfo.chicangList : null;
    }

    public  List<List<TradeEntryListItem>>  getGgtContentItemList() {
        return mAStockUiInfo != null ? mAStockUiInfo.ggtContentItemList : null;
    }

    public List<EntryItem> getGgtTradeMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.ggtTradeMenuList : null;
    }

    /**
     * 获取一分钟开户入口的链接
     * @return
     */
    public String fetchListMenuEntryUrl() {
        // Null when there is no snapshot or when "one_min_kaihu" was missing or empty.
        return mAStockUiInfo != null && mAStockUiInfo.openAccountEntry != null ? mAStockUiInfo.openAccountEntry.getmLinkUrl() : null;
    }


    /**
     * 获取工作台分类模块-交易菜单快捷键配置项对象
     *
     * @return
     */
    public List<EntryItem> fetchPocketBusinessDealInfo() {
        // Index 0 is the group parsed from "deal_gridmenu".
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_DEAL);
    }

    /**
     * 获取工作台分类模块-查询菜单快捷键配置项对象
     *
     * @return
     */
    public List<EntryItem> fetchPocketBusinessQueryInfo() {
        // Index 1 is the group parsed from "query_gridmenu".
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_QUERY);
    }

    @Override
    public boolean isTestUrlEnable() {
        // True whenever the current homeConfig value differs from the main address captured at
        // class initialization.
        return !TradeGlobalConfig.homeConfig.get().equals(TRADECONFIG_DEFAULT_MAIN_URL);
    }

    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.homeConfig.get();
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_page_config_android_6_5.txt";
    }


    /**
     * Once setHkTabClicked stores true under this key, nothing in this class sets it back to
     * false.
     */
    private static final String HK_TAB_CLICKED_KEY = "trade_hk_tab_clicked";

    /** Whether the trade home's HK/US tab was ever clicked here (kept in GlobalPrefs). */
    public static boolean isHkTabHaveClicked() {
        return GlobalPrefs.getBoolean(HK_TAB_CLICKED_KEY, false);
    }

    /** Keeps that the trade home's HK/US tab was clicked. */
    public static void setHkTabClicked() {
        GlobalPrefs.putBoolean(HK_TAB_CLICKED_KEY, true);
    }
}
