/*
 * Names the user-action events that the app logs, as dot-separated string keys. Most are single
 * String constants; the rest are indexed arrays and printf-style patterns from which a caller
 * picks a key by position or number. logUrlAction turns a CustomURL entry into one of these
 * constants and passes it, with the application context, to EMLogEvent.w; for two entries it also
 * looks at a substring of the action text, and it skips the call when no key was chosen.
 * getHqCodeAction maps a link's hqcode query parameter to a key, and getSortActionName builds a
 * sort key from a list range and a field. SORT_EVENTS is a column-indexed table that sortEvents
 * fills while the class initializes. Many keys appear under more than one constant name, and equal
 * strings hand the logger the same key whichever constant supplied them.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.logevent.EMLogEvent;

/**
 * All members are static and no constructor is declared, so the implicit public constructor makes
 * instances that hold no state. Keys are read through the class name.
 */
public class ActionEvent {
    /**
     * Each constant initialized from a string literal, as here, is a compile-time constant. javac
     * copies its text into every class that reads it, so a changed value reaches those classes
     * only after they are recompiled.
     */
    public static final String PAGE_SHOUYE = "page.shouye";
    /**
     * FX_LEFTSCROLL and FX_RIGHTSCROLL differ in their last segment only, so the two scroll
     * directions are separate keys.
     */
    public static final String FX_LEFTSCROLL = "fx.leftscroll";
    public static final String FX_RIGHTSCROLL = "fx.rightscroll";
    /**
     * ZX_LOGIN, DL_LOGIN and MORE_LOGIN are three distinct strings, so a count under one of them
     * never adds to the others.
     */
    public static final String ZX_LOGIN = "zx.login";
    public static final String SHY_NAV_JINGCAI = "shy.nav.jingcai";
    public static final String SHY_NAV_SEARCH = "shy.nav.search";
    /**
     * The jgg.btn.* keys share one prefix. logUrlAction and getHqCodeAction return several of
     * them, so renaming one of those values changes what the two methods log.
     */
    public static final String JGG_BTN_GAME = "jgg.btn.game";
    public static final String JGG_MORE = "jgg.more";
    public static final String TAB_JGG = "tab.jgg";
    public static final String JGG_NAV_XIAOXI = "jgg.nav.xiaoxi";
    public static final String JGG_NAV_SEARCH = "jgg.nav.search";
    /**
     * logUrlAction picks this for CustomURL.SelfStock whenever the action is null or lacks the
     * text index=1.
     */
    public static final String JGG_BTN_ZIXUANGU = "jgg.btn.zixuangu";
    /**
     * getHqCodeAction returns this for hqcode 1100. It also returns it when the link has no hqcode
     * or an empty one, because its code variable starts at 1100.
     */
    public static final String JGG_BTN_GEGU = "jgg.btn.gegu";
    /**
     * getHqCodeAction returns this for hqcode 1101.
     */
    public static final String JGG_BTN_DAPAN = "jgg.btn.dapan";
    /**
     * logUrlAction picks this for CustomURL.News.
     */
    public static final String JGG_BTN_CAIJINGZIXUN = "jgg.btn.caijingzixun";
    /**
     * logUrlAction reaches this by two paths: CustomURL.GubaHome, and CustomURL.SelfStock with an
     * action containing index=1. Both taps therefore add to one key.
     */
    public static final String JGG_BTN_GUBA = "jgg.btn.guba";
    /**
     * getHqCodeAction returns this for hqcode 1200.
     */
    public static final String JGG_BTN_BANKUAI = "jgg.btn.bankuai";
    public static final String JGG_BTN_FENLEI = "jgg.btn.fenlei";
    /**
     * getHqCodeAction returns this for hqcode 2200.
     */
    public static final String JGG_BTN_GUZHI = "jgg.btn.guzhi";
    /**
     * getHqCodeAction returns this for hqcode 1500.
     */
    public static final String JGG_BTN_QUANQIU = "jgg.btn.quanqiu";
    /**
     * getHqCodeAction returns this for hqcode 1300.
     */
    public static final String JGG_BTN_GANGGU = "jgg.btn.ganggu";
    /**
     * logUrlAction picks this for CustomURL.MoneyFlow only when the action contains menu=0. Any
     * other action, null included, gets JGG_BTN_DDE.
     */
    public static final String JGG_BTN_ZIJINLIU = "jgg.btn.zijinliu";
    public static final String JGG_BTN_ZUIJINLIULAN = "jgg.btn.zuijinliulan";
    public static final String JGG_BTN_XUANGU = "jgg.btn.xuangu";
    /**
     * logUrlAction picks this for CustomURL.Dfjg.
     */
    public static final String JGG_BTN_JINGU = "jgg.btn.jingu";
    /**
     * logUrlAction picks this for CustomURL.Ttjj.
     */
    public static final String JGG_BTN_JIJIN = "jgg.btn.jijin";

    /**
     * Ends in the same lbdj segment as the other *.lbdj keys further down, such as _5RPH_LBDJ and
     * WJZH_LBDJ. The first segment is all that keeps them apart.
     */
    public static final String TZZH_LBDJ = "tzzh.lbdj";
    public static final String MORE_JFZQ1 = "more.jfzq1";
    public static final String MORE_QD = "more.qd";
    public static final String MORE_XTSZ1 = "more.xtsz1";
    public static final String MORE_QHZH = "more.qhzh";
    /**
     * MORE_QHZH is a prefix of MORE_QHZH_EXIT and MORE_QHZH_CHANGE, yet all three are separate
     * strings, so each one is logged under its own key.
     */
    public static final String MORE_QHZH_EXIT = "more.qhzh.exit";
    public static final String MORE_QHZH_CHANGE = "more.qhzh.change";
    /**
     * The three skin keys differ in their last segment only: white, black, dark.
     */
    public static final String MORE_PIFU_WHITE = "more.pifu.white";
    public static final String MORE_PIFU_BLACK = "more.pifu.black";
    public static final String MORE_PIFU_DARK = "more.pifu.dark";
    public static final String GYTJ_GZ = "gytj.gz";
    public static final String GYTJ_GYXQ = "gytj.gyxq";
    public static final String RBDJ_RMBZLB = "rbdj.rmbzlb";
    public static final String FY_JYTC = "fy.jytc";
    public static final String JYAN = "jyan";
    //自动登陆失败
    public static final String AUTOLOGINFAILURE = "autologinfailure";
    //登陆
    public static final String DL_NAV_FORGET = "dl.nav.forget"; //忘记密码
    public static final String DL_BTN_REGIST = "dl.btn.regist";
    /**
     * dl.popup.* and dl.forget.popup.* use different middle segments. The cancel buttons of the
     * two dialogs therefore stay distinct even though both keys end in cancel.
     */
    public static final String DL_POPUP_LOGIN = "dl.popup.login";//手机号登录弹出框
    public static final String DL_POPUP_CANCEL = "dl.popup.cancel";
    public static final String DL_FORGET_POPUP_SURE = "dl.forget.popup.sure";//忘记密码弹出框
    public static final String DL_FORGET_POPUP_CANCEL = "dl.forget.popup.cancel";
    /**
     * The three login-channel keys share the dl. prefix with DL_LOGIN. MANAGE_SINA and
     * MANAGE_TENGXUN further down start with manage. instead, so they are different events.
     */
    public static final String DL_SINA = "dl.sina";//新浪登录
    public static final String DL_QQ = "dl.qq";
    public static final String DL_WEIXIN = "dl.weixin";
    public static final String DL_LOGIN = "dl.login"; //登录button 点击数
    public static final String NEWSPAGE_OPEN = "newspage.open";//打开新闻详情页数
    /**
     * TAB_ZIXUN, TAB_ZIXUAN, TAB_MORE, TAB_JGG, TAB_HANGQING and TAB_JIAOYI reappear as literals
     * in MAIN_TABS; TAB_GUBA, TAB_TESE and TAB_DISCOVER do not.
     */
    public static final String TAB_ZIXUN = "tab.zixun";//资讯主页面
    public static final String TAB_ZIXUAN = "tab.zixuan";//自选股
    public static final String TAB_GUBA = "tab.guba";//股吧
    public static final String TAB_HANGQING = "tab.hangqing";//行情
    public static final String TAB_TESE = "tab.tese";//特色栏目
    public static final String TAB_MORE = "tab.more";//更多
    public static final String TAB_DISCOVER = "tab.discover";//发现高手
    /**
     * logUrlAction picks this for CustomURL.XgIPO.
     */
    public static final String JGG_BTN_XINGU = "jgg.btn.xingu";
    public static final String JGG_BTN_LIANLIANZHONG = "jgg.btn.lianlianzhong";
    /**
     * logUrlAction picks this for CustomURL.Trade.
     */
    public static final String JGG_BTN_WEITUO = "jgg.btn.weituo";
    /**
     * logUrlAction falls back to this for CustomURL.MoneyFlow when the action is null or lacks
     * menu=0, for example "a?menu=1".
     */
    public static final String JGG_BTN_DDE = "jgg.btn.dde";
    public static final String JGG_BANNER_HUGANGTONG = "jgg.banner.hugangtong";//广告banner点击
    /**
     * Shares its last segment with MORE_LINGLIULIANG. The jgg and more prefixes make them two
     * keys.
     */
    public static final String JGG_LINGLIULIANG = "jgg.lingliuliang";
    public static final String TZZH_CKGD = "tzzh.ckgd";//查看更多
    /**
     * The tzzh.*sy keys pair up by their leading part with the tzzh.*phb keys below: zsy with
     * zsyphb, 250sy with 250phb, 20sy with 20phb, 5sy with 5phb.
     */
    public static final String TZZH_ZSY = "tzzh.zsy";//总收益
    public static final String TZZH_250SY = "tzzh.250sy";//250收益
    public static final String TZZH_20SY = "tzzh.20sy";//20收益
    public static final String TZZH_5SY = "tzzh.5sy";//5收益
    public static final String TZZH_ZSYPHB = "tzzh.zsyphb";//总收益_排行榜
    public static final String TZZH_250PHB = "tzzh.250phb";//250收益_排行榜
    public static final String TZZH_20PHB = "tzzh.20phb";//20收益_排行榜
    public static final String TZZH_5PHB = "tzzh.5phb";//5收益_排行榜
    /**
     * Shares the ckgd segment with TZZH_CKGD; the first segment keeps the two apart.
     */
    public static final String GYTJ_CKGD = "gytj.ckgd";//查看更多点击
    public static final String GYTJ_SGGY = "gytj.sggy";
    public static final String GYTJ_GZAN = "gytj.gzan";
    //更多
    public static final String MORE_XIANSHI = "more.xianshi";//设置我的显示
    public static final String MORE_CLEAN = "more.clean";//设置清空缓存
    public static final String MORE_PINGFEN = "more.pingfen";//设置  给我评分
    public static final String MORE_FANKUI = "more.fankui";//设置 意见反馈
    public static final String MORE_GENGXIN = "more.gengxin";//设置 检查更新
    public static final String MORE_JUNXIAN = "more.junxian";//设置 均线参数
    public static final String MORE_HANGQIGNSHUAXING = "more.hangqignshuaxing";//设置 行情刷新
    /**
     * Sits among the more.* settings keys but starts with zx., so a filter on the more. prefix
     * would not find it.
     */
    public static final String ZX_GEGU_THEME = "zx.gegu.theme";//设置 个股主题
    public static final String MORE_YINSI = "more.yinsi";//设置 隐私
    public static final String MORE_ABOUT = "more.about";//设置 关于我
    public static final String MORE_TUIJIAN = "more.tuijian";//设置 推荐给朋友
    public static final String MORE_BANGZHU = "more.bangzhu";//设置 帮助
    public static final String MORE_ZIXUN_PICTURE = "more.zixun.picture";//设置 资讯无图模式
    public static final String MORE_ZIXUN_ZITI = "more.zixun.ziti";//设置  资讯文字大小
    /**
     * Each more.tuisong.* key extends MORE_TUISONG ("more.tuisong") by one segment.
     * MORE_TUISONG_JRBK_ON and _OFF further down share the same prefix.
     */
    public static final String MORE_TUISONG_YUJING = "more.tuisong.yujing";//设置 推送预警点击
    public static final String MORE_TUISONG_ZHONGDA = "more.tuisong.zhongda";//设置 推送重大点击
    public static final String MORE_TUISONG_ATME = "more.tuisong.atme";//设置 @Me推送设置
    public static final String MORE_TUISONG_TZZH = "more.tuisong.tzzh";//设置 推送投资组合点击
    public static final String MORE_TUISONG_CIXINGU = "more.tuisong.cixingu";//设置 推送次新股点击
    public static final String MORE_YINSI_ZIXUANGU = "more.yinsi.zixuangu";//设置 隐私自选股
    public static final String MORE_YINSI_HEIMINGDAN = "more.yinsi.heimingdan";//设置 隐私黑名单
    public static final String MORE_LINGLIULIANG = "more.lingliuliang";
    //关于我
    public static final String ABOUT_YIJIAN = "about.yijian";//意见反馈
    public static final String ABOUT_KEFU = "about.kefu";//客服
    public static final String ABOUT_XIEYI = "about.xieyi";//协议
    //登陆 账户管理
    public static final String MANAGE_TOUXIANG = "manage.touxiang"; //头像管理
    //注册
    public static final String DL_BTN_ZHAOHUI = "dl.btn.zhaohui";//找回密码
    public static final String DL_MIANFEI = "dl.mianfei";//免费注册
    /**
     * The page.* keys include PAGE_SHOUYE, PAGE_ZHANGHU, PAGE_WO, PAGE_ZIXUN, PAGE_NEWSDETAIL,
     * PAGE_H5 and PAGE_STOCK. PAGE_ZIXUN_ZHIBO extends PAGE_ZIXUN by one segment.
     */
    public static final String PAGE_ZHANGHU = "page.zhanghu";
    public static final String PAGE_WO = "page.wo";
    /**
     * more.nav.plus is a different key from JGG_NAV_PLUS and GUYOU_NAV_PLUS, which end the same
     * way under other prefixes.
     */
    public static final String MORE_NAV_PLUS = "more.nav.plus";//更多
    /**
     * JGG_NAV_PLUS_TIEZI to JGG_NAV_PLUS_YIJIAN hold the same five strings as the _2 constants
     * declared near JGG_NAV_PLUS, so either name logs the same key.
     */
    public static final String JGG_NAV_PLUS_TIEZI = "jgg.nav.plus.tiezi";//发帖
    public static final String JGG_NAV_PLUS_ZHIBO = "jgg.nav.plus.zhibo";//直播
    public static final String JGG_NAV_PLUS_TZZH = "jgg.nav.plus.tzzh";//投资组合
    public static final String JGG_NAV_PLUS_SCAN = "jgg.nav.plus.scan";//扫一扫
    public static final String JGG_NAV_PLUS_YIJIAN = "jgg.nav.plus.yijian";//意见
    public static final String MORE_ZIXUAN = "more.zixuan";//自选股
    public static final String MORE_ZUHE = "more.zuhe";//投顾组合
    public static final String MORE_GUYOU = "more.guyou";
    public static final String MORE_FENS = "more.fens";//粉丝
    public static final String MORE_LOGIN = "more.login"; //更多，头像登录 点击数
    public static final String MORE_MANAGE = "more.manage";//设置，账号管理 点击数
    public static final String MORE_XIAOXI = "more.xiaoxi";//设置，消息中心 点击数
    public static final String MORE_TEQUAN = "more.tequan"; //设置，特权服务 点击数
    public static final String MORE_KAIHU = "more.kaihu"; //设置，开户 点击数
    public static final String MORE_WEITUO = "more.weituo"; //设置，委托 点击数
    public static final String MORE_SIMULATE = "more.simulate"; //设置，模拟交易 点击数
    public static final String MORE_SHOUCANG = "more.shoucang"; //设置，我的收藏 点击数
    /**
     * MORE_XUEXIAO_2 holds this same string, so either constant yields one key.
     */
    public static final String MORE_XUEXIAO = "more.xuexiao";//学校点击量
    public static final String MORE_SYSTEM = "more.system";  //设置，系统设置 点击数
    public static final String MORE_TUISONG = "more.tuisong";  //设置，消息推送
    public static final String MORE_ZIXUNSHEZHI = "more.zixunshezhi";//资讯设置
    //行情
    public static final String HQ_MORE_DAPAN = "hq.more.dapan";
    public static final String HQ_MORE_ALL = "hq.more.all";
    public static final String HQ_MORE_HANGYE = "hq.more.hangye";
    public static final String HQ_MORE_GAINIAN = "hq.more.gainian";
    public static final String HQ_MORE_DIQU = "hq.more.diqu";
    public static final String HQ_MORE_ZHANG = "hq.more.zhang";
    public static final String HQ_MORE_DIE = "hq.more.die";
    public static final String HQ_MORE_HUANSHOU = "hq.more.huanshou";
    public static final String HQ_MORE_JINER = "hq.more.jiner";
    public static final String HQ_MORE_ZONGSHIZHI = "hq.more.zongshizhi";
    public static final String HQ_MORE_LIUTONGSHIZHI = "hq.more.liutongshizhi";
    public static final String HQ_MORE_HUGUTONG = "hq.more.hugutong";
    public static final String HQ_MORE_ZHANG5 = "hq.more.zhang5";
    public static final String HQ_MORE_DIE5 = "hq.more.die5";
    public static final String HQ_MORE_CHUANGYE = "hq.more.chuangye";
    public static final String HQ_MORE_ZHONGXIAO = "hq.more.zhongxiao";
    //板块行情
    //行业、概念、地区
    public static final String HQ_BK_HANGYE = "hq.bk.hangye";
    public static final String HQ_BK_GAINIAN = "hq.bk.gainian";
    public static final String HQ_BK_DIQU = "hq.bk.diqu";
    public static final String HQ_BK_HYZJ = "hq.bk.hyzj";
    public static final String HQ_BK_GNZJ = "hq.bk.gnzj";
    public static final String HQ_BK_DQZJ = "hq.bk.dqzj";
    //行业、概念顶部指数滑动
    public static final String HQ_BK_RIGHTROLL = "hq.bk.rightroll";
    public static final String HQ_BK_LEFTROLL = "hq.bk.leftroll";
    public static final String HQ_BK_JIANTOU = "hq.bk.jiantou";
    public static final String HQ_BK_MORE = "hq.bk.more";
    //账户
    public static final String MANAGE_NICKNAME = "manage.nickname";
    public static final String MANAGE_JIANJIE = "manage.jianjie";
    public static final String MANAGE_SINA = "manage.sina";
    public static final String MANAGE_TENGXUN = "manage.tengxun";
    public static final String MANAGE_PASSWORD = "manage.password";
    public static final String MANAGE_LOGOUT = "manage.logout";
    public static final String ZH_SQJV = "zh.sqjv";
    //行情Nav统计
    public static final String HQ_NAV_HANGQING = "hq.nav.hangqing";
    public static final String HQ_NAV_FENLEI = "hq.nav.fenlei";
    public static final String HQ_NAV_ZIJIN = "hq.nav.zijin";
    public static final String HQ_NAV_XUANGU = "hq.nav.xuangu";
    public static final String HQ_NAV_REFRESH = "hq.nav.refresh";//刷新
    /**
     * HQ_NAV_SEARCH_2 further down repeats this string.
     */
    public static final String HQ_NAV_SEARCH = "hq.nav.search";
    //行情Tab统计
    public static final String HQ_TAB_ZONGHE = "hq.tab.zonghe";
    public static final String HQ_TAB_DAPAN = "hq.tab.dapan";
    public static final String HQ_TAB_BANKUAI = "hq.tab.bankuai";
    public static final String HQ_TAB_GEGU = "hq.tab.gegu";
    public static final String HQ_TAB_HUSHEN = "hq.tab.hushen";
    public static final String HQ_TAB_QUANQIU = "hq.tab.quanqiu";
    public static final String HQ_TAB_GANGGU = "hq.tab.ganggu";
    public static final String HQ_TAB_MEIGU = "hq.tab.meigu";
    public static final String HQ_TAB_OTHER = "hq.tab.other";
    //行情排行
    public static final String HQ_PH_HSGG = "hq.ph.hsgg";
    public static final String HQ_PH_HSBK = "hq.ph.hsbk";
    public static final String HQ_PH_ZXB = "hq.ph.zxb";
    public static final String HQ_PH_CYB = "hq.ph.cyb";
    //行情股市概况
    public static final String HQ_GG_SHANGZHENGJJ = "hq.gg.shangzhengjj";
    public static final String HQ_GG_SHENZHENGJJ = "hq.gg.shenzhengjj";
    public static final String HQ_GG_SHANGZHENGZQ = "hq.gg.shangzhengzq";
    public static final String HQ_GG_SHENZHENGZQ = "hq.gg.shenzhengzq";
    public static final String HQ_GG_HANGYE = "hq.gg.hangye";
    public static final String HQ_GG_GAINIAN = "hq.gg.gainian";
    public static final String HQ_GG_DIQU = "hq.gg.diqu";
    public static final String HQ_GG_HUGANGTONG = "hq.gg.hugangtong";
    /**
     * Keeps an upper-case AH inside the value. String keys compare case-sensitively, so
     * hq.qq.ahguyijia would be a different event. HQ_QQ_AHGUYIJIA_2 holds this exact spelling.
     */
    public static final String HQ_QQ_AHGUYIJIA = "hq.qq.AHguyijia";
    //行情港股收益
    public static final String HQ_GG_BENEFITA = "hq.gg.benefita";
    public static final String HQ_GG_BENEFITH = "hq.gg.benefith";
    //行情港沪概况
    public static final String HQ_GG_HUGUTONG = "hq.gg.hugutong";
    public static final String HQ_GG_GANGGUTONG = "hq.gg.ganggutong";
    public static final String HQ_GG_SHENGUTONG = "hq.gg.shengutong";
    /**
     * Ends in sz, while HQ_GG_GANGGUTONGS further down ends in s alone, so the two are distinct
     * keys one letter apart.
     */
    public static final String HQ_GG_GANGGUTONGSZ = "hq.gg.ganggutongsz";
    //行情国期概况
    public static final String HQ_GG_GUQI = "hq.gg.guqi";
    public static final String HQ_GG_GZQI = "hq.gg.gzqi";
    public static final String HQ_GG_OPTION = "hq.gg.option";
    //行情AH股
    public static final String HQ_GG_AHGU = "hq.gg.ahgu";
    //行情港股概况
    public static final String HQ_GG_FAMGANGGU = "hq.gg.famganggu";
    public static final String HQ_GG_ZHUBAN = "hq.gg.zhuban";
    public static final String HQ_GG_HKCHUANGYE = "hq.gg.hkchuangye";
    //行情美股概况
    public static final String HQ_GG_ZHONGGAI = "hq.gg.zhonggai";
    public static final String HQ_GG_FAMMEIGU = "hq.gg.fammeigu";
    public static final String HQ_GG_ALLMEIGU = "hq.gg.allmeigu";
    public static final String HQ_GG_GJSP = "hq.gg.gjsp";
    //行情股市 指数滚动条
    public static final String HQ_ZS_RIGHTROLL = "hq.zs.rightroll";
    public static final String HQ_ZS_LEFTROLL = "hq.zs.leftroll";
    public static final String HQ_ZS_JIANTOU = "hq.zs.jiantou";
    /**
     * The six hq.more.zx.* values reappear in HQ_MORE_ZX_KEYS, but in a different order: jiner
     * comes before huanshou there.
     */
    public static final String HQ_MORE_ZX_ZHANG = "hq.more.zx.zhang";
    public static final String HQ_MORE_ZX_DIE = "hq.more.zx.die";
    public static final String HQ_MORE_ZX_HUANSHOU = "hq.more.zx.huanshou";
    public static final String HQ_MORE_ZX_JINER = "hq.more.zx.jiner";
    public static final String HQ_MORE_ZX_ZONGSHIZHI = "hq.more.zx.zongshizhi";
    public static final String HQ_MORE_ZX_LIUTONGSHIZHI = "hq.more.zx.liutongshizhi";
    //行情股市详情创业
    public static final String HQ_MORE_CY_ZHANG = "hq.more.cy.zhang";
    public static final String HQ_MORE_CY_DIE = "hq.more.cy.die";
    public static final String HQ_MORE_CY_HUANSHOU = "hq.more.cy.huanshou";
    public static final String HQ_MORE_CY_JINER = "hq.more.cy.jiner";
    public static final String HQ_MORE_CY_ZONGSHIZHI = "hq.more.cy.zongshizhi";
    public static final String HQ_MORE_CY_LIUTONGSHIZHI = "hq.more.cy.liutongshizhi";
    //行情股市概况A股
    public static final String HQ_GG_HUSHENA = "hq.gg.hushenA";
    public static final String HQ_GG_SHANGZHENGA = "hq.gg.shangzhengA";
    public static final String HQ_GG_SHENZHENGA = "hq.gg.shenzhengA";
    public static final String HQ_GG_ZHONGXIAO = "hq.gg.zhongxiao";
    public static final String HQ_GG_CHUANGYE = "hq.gg.chuangye";
    //行情股市概况大盘
    public static final String HQ_GG_DAPAN = "hq.gg.dapan";
    public static final String HQ_GG_HUTUISHI = "hq.gg.hutuishi";
    public static final String HQ_GG_HUFENGXIAN = "hq.gg.hufengxian";
    public static final String HQ_GG_SHENTUISHI = "hq.gg.shentuishi";
    //行情股市概况B股
    public static final String HQ_GG_SHANGZHENGB = "hq.gg.shangzhengB";
    public static final String HQ_GG_SHENZHENGB = "hq.gg.shenzhengB";
    //行情排序
    public static final String HQ_PX_ZUIDI = "hq.px.zuidi";
    public static final String HQ_PX_HUANSHOU = "hq.px.huanshou";
    public static final String HQ_PX_LIANGBI = "hq.px.liangbi";
    public static final String HQ_PX_SHIYIN = "hq.px.shiyin";
    public static final String HQ_PX_ZSHIZHI = "hq.px.zshizhi";
    public static final String HQ_PX_LTSHIZHI = "hq.px.ltshizhi";
    public static final String HQ_PX_5FZ = "hq.px.5fz";
    //K线事件
    public static final String KX_FQ = "kx.fq";
    public static final String KX_NOFQ = "kx.nofq";
    public static final String KX_HFQ = "kx.hfq";
    public static final String KX_QFQ = "kx.qfq";
    public static final String KX_LARGE = "kx.large";
    public static final String KX_SMALL = "kx.small";
    public static final String KX_DK = "kx.dk";
    public static final String KX_JX = "kx.jx";
    //K线均线
    public static final String MA_5 = "ma.5";
    public static final String MA_10 = "ma.10";
    public static final String MA_20 = "ma.20";
    public static final String MA_30 = "ma.30";
    public static final String MA_60 = "ma.60";
    //指标切换
    public static final String ZB_ZJBY = "zb.zjby";
    public static final String ZB_CJL = "zb.cjl";
    public static final String ZB_ZJQS = "zb.zjqs";
    public static final String ZB_DDX = "zb.ddx";
    public static final String ZB_DDY = "zb.ddy";
    public static final String ZB_DDZ = "zb.ddz";
    public static final String ZB_MACD = "zb.macd";
    public static final String ZB_KDJ = "zb.kdj";
    public static final String ZB_RSI = "zb.rsi";
    public static final String ZB_BIAS = "zb.bias";
    public static final String ZB_CCI = "zb.cci";
    public static final String ZB_WR = "zb.wr";
    public static final String ZB_BOLL = "zb.boll";
    public static final String ZB_EXPMA = "zb.expma";
    public static final String ZB_TRIX = "zb.trix";
    public static final String ZB_VR = "zb.vr";
    public static final String ZB_DMI = "zb.dmi";
    public static final String ZB_DPO = "zb.dpo";
    public static final String ZB_DMA = "zb.dma";
    public static final String ZB_SMX = "zb.smx";
    public static final String ZB_JGJK = "zb.jgjk";
    public static final String ZB_SHJK = "zb.shjk";
    public static final String ZB_CJE = "zb.cje";
    /**
     * HQ_GG_EXCHANGERATE_2 and HQ_GG_MIDDLEPRICE_2 further down repeat these two values.
     */
    public static final String HQ_GG_EXCHANGERATE = "hq.gg.exchangerate";
    public static final String HQ_GG_MIDDLEPRICE = "hq.gg.middleprice";
    //行情期货概况交易所资料
    public static final String HQ_GG_GUZHUANXITONG = "hq.gg.guzhuanxitong";
    /**
     * HQ_GG_QUOTE_KEYS repeats these three values in this order, indexes 0 to 2.
     */
    public static final String HQ_GG_SHANGQISUO = "hq.gg.shangqisuo";
    public static final String HQ_GG_DASHANGSUO = "hq.gg.dashangsuo";
    public static final String HQ_GG_ZHENSHANGSUO = "hq.gg.zhenshangsuo";
    /**
     * HQ_GG_FUT_KEYS repeats these nine strings, NYCOMEX to ICE, in the same order. The same
     * exchange words also appear under hq.qq. (HQ_QQ_NYCOMEX and so on), and those are different
     * keys.
     */
    public static final String HQ_GG_NYCOMEX = "hq.gg.nycomex";
    public static final String HQ_GG_NYMEX = "hq.gg.nymex";
    public static final String HQ_GG_CBOT = "hq.gg.cbot";
    public static final String HQ_GG_SGX = "hq.gg.sgx";
    public static final String HQ_GG_NYBOT = "hq.gg.nybot";
    public static final String HQ_GG_LME = "hq.gg.lme";
    public static final String HQ_GG_BMD = "hq.gg.bmd";
    public static final String HQ_GG_TOCOM = "hq.gg.tocom";
    public static final String HQ_GG_ICE = "hq.gg.ice";
    //行情国期概况黄金资料
    public static final String HQ_GG_SHANGJINSUO = "hq.gg.shangjinsuo";
    public static final String HQ_GG_GUOJIXIANHUO = "hq.gg.guojixianhuo";
    public static final String HQ_GG_GUIJINSHU = "hq.gg.guijinshu";
    //行情国期概况汇率资料
    public static final String HQ_GG_RMBXJ = "hq.gg.rmbxj";
    public static final String HQ_GG_RMBLA = "hq.gg.rmbla";
    //行情排序指标
    public static final String HQ_PX_ZUIXIN = "hq.px.zuixin";//最新
    public static final String HQ_PX_ZHANGFU = "hq.px.zhangfu";//涨幅
    public static final String HQ_PX_ZHANGDIE = "hq.px.zhangdie";//涨跌
    public static final String HQ_PX_ZONGSHOU = "hq.px.zongshou";//总手
    public static final String HQ_PX_JINE = "hq.px.jine";//金额
    public static final String HQ_PX_ZUIGAO = "hq.px.zuigao";//最高
    //个股操作
    public static final String FX_BTN_GENGDUO = "fx.btn.gengduo";
    /**
     * Puts btn last, unlike the fx.btn.* keys, so it starts with fx.gd. like the FX_GD_* keys
     * further down.
     */
    public static final String FX_GD_BTN = "fx.gd.btn";
    public static final String FX_FSHP_SYG = "fx.fshp.syg";
    public static final String FX_FSHP_XYG = "fx.fshp.xyg";
    public static final String FX_FSHP_SP = "fx.fshp.sp";
    public static final String FX_BTN_FATIE = "fx.btn.fatie";
    public static final String FX_BTN_TIEZI = "fx.btn.tiezi";
    public static final String FX_BTN_ZHIBO = "fx.btn.zhibo";
    public static final String FX_BTN_TIANJIA = "fx.btn.tianjia";
    public static final String FX_BTN_SHARE = "fx.btn.share";//分享
    public static final String FX_NAV_REFRESH = "fx.nav.refresh";//刷新
    public static final String FX_NAV_ADD = "fx.nav.add";//新增
    public static final String FX_NAV_SEARCH = "fx.nav.search";//搜索
    public static final String FX_PULLREFRESH = "fx.pullrefresh";//下拉刷新点击数
    //个股分析
    public static final String FX_BTN_ADD_ZX = "fx.btn.add.zx";//加自选
    public static final String FX_BTN_DELETE_ZX = "fx.btn.delete.zx";//去自选
    public static final String FX_BTN_DESKTOP = "fx.btn.desktop";//个股添加到桌面
    public static final String FX_BTN_TIXING = "fx.btn.tixing";//个股提醒设置
    //持仓
    public static final String FX_BTN_ADD_CC = "fx.btn.add.cc";//加持仓
    public static final String FX_BTN_DELETE_CC = "fx.btn.delete.cc";//去持仓
    //个股导航
    public static final String FX_GD_BJXQ = "fx.gd.bjxq";//报价详情
    public static final String FX_GD_FSCJ = "fx.gd.fscj";//分时成交
    public static final String FX_GD_ZBCJ = "fx.gd.zbcj";//逐笔成交
    public static final String FX_GD_XG = "fx.gd.xg";//相关
    //个股评论
    public static final String FX_BTN_GUBA_ALL = "fx.btn.guba.all";//全部
    public static final String FX_BTN_GUBA_HOT = "fx.btn.guba.hot";//最热
    public static final String FX_BTN_GUBA_GUYOU = "fx.btn.guba.guyou";//股友
    //个股盘口
    public static final String FX_BTN_PANKOU_KZ = "fx.btn.pankou.kz";//快照
    public static final String FX_BTN_PANKOU_KD = "fx.btn.pankou.kd";
    //消息中心
    public static final String XIAOXI_ZHONGDA = "xiaoxi.zhongda";//重大
    public static final String XIAOXI_ZHONGDA_SHEZHI = "xiaoxi.zhongda.shezhi";//重大设置
    public static final String XIAOXI_ZHONGDA_TURNON = "xiaoxi.zhongda.turnon";//重大开启
    /**
     * The xiaoxi.zixuan.* keys here and the xiaoxi.zixuan.view.* keys further down all extend
     * XIAOXI_ZIXUAN ("xiaoxi.zixuan").
     */
    public static final String XIAOXI_ZIXUAN_SHEZHI = "xiaoxi.zixuan.shezhi";//自选设置
    public static final String XIAOXI_ZIXUAN_REMIND = "xiaoxi.zixuan.remind";//自选提醒
    public static final String XIAOXI_ZIXUAN_CLEAN = "xiaoxi.zixuan.clean";//自选清空
    public static final String XIAOXI_ZIXUAN_TURNON = "xiaoxi.zixuan.turnon";//自选开启
    //推送
    public static final String TUISONG_YUJING = "tuisong.yujing";//预警
    public static final String TUISONG_ZHONGDA = "tuisong.zhongda";//重大
    public static final String ME_SET_TUISONG = "me.set.tuisong";//设置推送点击
    /**
     * Each state has its own key, so on and off counts never merge.
     */
    public static final String CHANGLIANG_ON = "changliang.on";
    public static final String CHANGLIANG_OFF = "changliang.off";
    //交易
    public static final String JIAOYI_SHOUYE_WTJY = "jiaoyi.shouye.wtjy";
    public static final String JIAOYI_FENSHITU_BUY = "jiaoyi.fenshitu.buy";
    public static final String JIAOYI_FENSHITU_SELL = "jiaoyi.fenshitu.sell";
    public static final String JIAOYI_GENGDUO_WTJY = "jiaoyi.gengduo.wtjy";
    public static final String JIAOYI_MIANZE_DETAIL = "jiaoyi.mianze.detail";
    public static final String JIAOYI_MIANZE_TICK = "jiaoyi.mianze.tick";
    public static final String JIAOYI_MIANZE_BTN_SURE = "jiaoyi.mianze.btn.sure";
    public static final String JIAOYI_SEARCH = "jiaoyi.search";
    public static final String JIAOYI_SHEZHI_BIANJI = "jiaoyi.shezhi.bianji";
    public static final String JIAOYI_SHEZHI_JIAOYI = "jiaoyi.shezhi.jiaoyi";
    public static final String JIAOYI_SHEZHI_ADD = "jiaoyi.shezhi.add";
    //注册
    public static final String MIANFEI_YANZHENG = "mianfei.yanzheng";
    public static final String MIANFEI_AGREE = "mianfei.agree";
    public static final String MIANFEI_XUKEXIEYI = "mianfei.xukexieyi";
    /**
     * ZHUCE_YANZHENG_* and LIANLIAN_YANZHENG_* end in the same next/chongxin pair; only the first
     * segment separates them.
     */
    public static final String ZHUCE_YANZHENG_NEXT = "zhuce.yanzheng.next";
    public static final String ZHUCE_YANZHENG_CHONGXIN = "zhuce.yanzheng.chongxin";
    public static final String LIANLIANZHONG_YANZHENG = "lianlianzhong.yanzheng";
    public static final String LIANLIAN_YANZHENG_NEXT = "lianlian.yanzheng.next";
    public static final String LIANLIAN_YANZHENG_CHONGXIN = "lianlian.yanzheng.chongxin";
    //新闻
    public static final String NEWS_NAV_PINGLUN = "news.nav.pinglun";
    public static final String NEWS_TBAR_PINGLUN = "news.tbar.pinglun";
    public static final String NEWS_TBAR_SHOUCANG = "news.tbar.shoucang";
    public static final String NEWS_NAV_ZITI = "news.nav.ziti";
    /**
     * share.zx.*, share.gg.* and share.xx.* use the same channel words (weixin, pengyouquan, sina,
     * qq) under different middle segments.
     */
    public static final String SHARE_ZX_SINA = "share.zx.sina";
    public static final String SHARE_ZX_TX = "share.zx.tx";
    public static final String SHARE_ZX_WEIXIN = "share.zx.weixin";
    /**
     * Equals the value of SHARE_GG_WEIXIN with .succeed appended, although it is declared among
     * the share.zx.* keys.
     */
    public static final String SHARE_GG_WEIXIN_SUCCEED = "share.gg.weixin.succeed";
    public static final String SHARE_ZX_PENGYOUQUAN = "share.zx.pengyouquan";
    public static final String SHARE_ZX_QQ = "share.zx.qq";
    public static final String SHARE_ZX_MESSAGE = "share.zx.message";
    public static final String NEWS_TBAR_KANPINGLUN = "news.tbar.kanpinglun";
    public static final String NEWS_TBAR_FENXIANG = "news.tbar.fenxiang";
    public static final String NEWS_XGGP_XG = "news.xggp.xg";
    public static final String NEWS_XGGP_KT = "news.xggp.kt";
    public static final String NEWS_XGGP_ZW = "news.xggp.zw";
    public static final String NEWS_READ_COUNT = "news.read.count";
    /**
     * INFO_TAB_SHEZHI (info.tab.shezhi) is not a prefix of the info.shezhi.* keys below, because
     * those lack the tab segment.
     */
    public static final String INFO_TAB_SHEZHI = "info.tab.shezhi";
    public static final String INFO_ZIXUN = "info.zixun";
    public static final String INFO_WENDA = "info.wenda";
    public static final String INFO_ZHIBO = "info.zhibo";
    public static final String INFO_SEARCH = "info.search";
    public static final String INFO_SHEZHI_WIFI = "info.shezhi.wifi";
    public static final String INFO_SHEZHI_FONT = "info.shezhi.font";
    public static final String INFO_SHEZHI_DOWNLOAD = "info.shezhi.download";
    public static final String INFO_SHEZHI_SHOUCANG = "info.shezhi.shoucang";
    public static final String INFO_SHEZHI_CLEAN = "info.shezhi.clean";
    //资讯Main
    public static final String ZX_LIST_YAOWEN = "zx.list.yaowen";
    public static final String ZX_LIST_WENDA = "zx.list.wenda";
    public static final String ZX_LIST_PERSONAL = "zx.list.personal";
    public static final String ZX_LIST_ZIXUAN = "zx.list.zixuan";
    public static final String ZX_LIST_ZHIBO = "zx.list.zhibo";
    /**
     * Starts with zixun., not zx., unlike its neighbours, so a search for the zx.list. prefix
     * skips it.
     */
    public static final String ZIXUN_LIST_CFH = "zixun.list.cfh";
    public static final String ZX_LIST_HEIMA = "zx.list.heima";
    public static final String ZX_LIST_DAPAN = "zx.list.dapan";
    public static final String ZX_LIST_KANPAN = "zx.list.kanpan";
    public static final String ZX_LIST_GSBB = "zx.list.gsbb";
    public static final String ZX_LIST_JYTS = "zx.list.jyts";
    public static final String ZX_LIST_CJXW = "zx.list.cjxw";
    public static final String ZX_LIST_BKTT = "zx.list.bktt";
    public static final String ZX_LIST_HKNEWS = "zx.list.hknews";
    public static final String ZX_LIST_USNEWS = "zx.list.usnews";
    public static final String ZX_LIST_COMPANY = "zx.list.company";
    public static final String ZX_LIST_FUND = "zx.list.fund";
    public static final String ZX_LIST_GLOBAL = "zx.list.global";
    public static final String ZX_LIST_SHANGPIN = "zx.list.shangpin";
    public static final String ZX_LIST_WAIHUI = "zx.list.waihui";
    public static final String ZX_LIST_BOND = "zx.list.bond";
    public static final String ZX_LIST_CHINA = "zx.list.china";
    public static final String ZX_LIST_USA = "zx.list.usa";
    public static final String ZX_LIST_EUROPE = "zx.list.europe";
    public static final String ZX_LIST_BRITISH = "zx.list.british";
    public static final String ZX_LIST_JAPAN = "zx.list.japan";
    public static final String ZX_LIST_CANADA = "zx.list.canada";
    public static final String ZX_LIST_AUS = "zx.list.aus";
    public static final String ZX_LIST_XINXING = "zx.list.xinxing";
    /**
     * These four values, at indexes 0 to 3, are the contents of SELF_NEWS_TAB_EVENTS. That array
     * is filled from these constants while the class initializes, so editing a value here changes
     * the array too.
     */
    public static final String ZX_LIST_ZIXUAN_ALL = "zx.list.zixuan.all";
    public static final String ZX_LIST_ZIXUAN_XW = "zx.list.zixuan.xw";
    public static final String ZX_LIST_ZIXUAN_GG = "zx.list.zixuan.gg";
    public static final String ZX_LIST_ZIXUAN_YB = "zx.list.zixuan.yb";
    /** The self news tabs by index: all, news, announcements, reports (TabSelfNewsGroupFragment). */
    public static final String[] SELF_NEWS_TAB_EVENTS = {ZX_LIST_ZIXUAN_ALL, ZX_LIST_ZIXUAN_XW, ZX_LIST_ZIXUAN_GG, ZX_LIST_ZIXUAN_YB};
    public static final String _1 = "1";
    public static final String _11 = "11";
    public static final String _16 = "16";
    public static final String _17 = "17";
    public static final String _18 = "18";
    public static final String _21 = "21";
    public static final String _22 = "22";
    public static final String _23 = "23";
    /**
     * VIEW_GEGU further down joins these view.* keys; ZX_VIEW_PERSONAL and ZX_VIEW_KANPAN start
     * with zx. instead.
     */
    public static final String VIEW_ZX = "view.zx";
    public static final String VIEW_ZT = "view.zt";
    public static final String VIEW_GXH = "view.gxh";
    public static final String VIEW_CFH = "view.cfh";
    public static final String VIEW_TZ = "view.tz";
    /**
     * Bare single-word values with no dots, unlike nearly all other keys here.
     */
    public static final String YAOWEN = "yaowen";
    public static final String PERSONAL = "personal";
    /**
     * ZIXUAN_ALL to ZIXUAN_YB are the endings of ZX_LIST_ZIXUAN_ALL to ZX_LIST_ZIXUAN_YB after
     * zx.list.
     */
    public static final String ZIXUAN_ALL = "zixuan.all";
    public static final String ZIXUAN_XW = "zixuan.xw";
    public static final String ZIXUAN_GG = "zixuan.gg";
    public static final String ZIXUAN_YB = "zixuan.yb";
    public static final String ZHIBO = "zhibo";
    public static final String CFH = "cfh";
    public static final String HEIMA = "heima";
    public static final String DAPAN = "dapan";
    public static final String KANPAN = "kanpan";
    public static final String GSBB = "gsbb";
    public static final String JYTS = "jyts";
    public static final String CJXW = "cjxw";
    public static final String BKTT = "bktt";
    public static final String HKNEWS = "hknews";
    public static final String USNEWS = "usnews";
    public static final String COMPANY = "company";
    public static final String FUND = "fund";
    public static final String GLOBAL = "global";
    public static final String SHANGPIN = "shangpin";
    public static final String WAIHUI = "waihui";
    public static final String BOND = "bond";
    //各个市场
    public static final String CHINA = "china";
    public static final String USA = "usa";
    public static final String EUROPE = "europe";
    public static final String BRITISH = "british";
    public static final String JAPAN = "japan";
    public static final String CANADA = "canada";
    public static final String AUS = "aus";
    //新兴市场
    public static final String XINXING = "xinxing";
    //个股行情
    public static final String GGHQ = "gghq";
    public static final String ZXZW = "zxzw";
    /**
     * The zx.view. prefix keeps these apart from VIEW_ZX and the other view.* keys.
     */
    public static final String ZX_VIEW_PERSONAL = "zx.view.personal";
    public static final String ZX_VIEW_KANPAN = "zx.view.kanpan";
    /**
     * ADD_CANCEL and ADD_DONE use the same add. prefix as the ADD_KEYS entries, so all of them
     * share the first segment.
     */
    public static final String INFO_TAB_ADD = "info.tab.add";
    public static final String ADD_CANCEL = "add.cancel";
    public static final String ADD_DONE = "add.done";
    /**
     * Starts with a dot, unlike the other keys, which is the shape of a suffix rather than a whole
     * event name.
     */
    public static final String _SX = ".sx";
    /**
     * INFO_FONT_UP and INFO_FONT_DOWN differ from INFO_SHEZHI_FONT by path, so font changes and
     * the font setting count apart.
     */
    public static final String INFO_FONT_UP = "info.font.up";
    public static final String INFO_FONT_DOWN = "info.font.down";
    public static final String PAGE_ZIXUN = "page.zixun";
    public static final String PAGE_NEWSDETAIL = "page.newsdetail";
    /**
     * INFO_SHUJV is a prefix of the info.shujv.* keys below (NIUXIONG, LONGHUBANGDAN and others);
     * each is still logged as its own string.
     */
    public static final String INFO_SHUJV = "info.shujv";
    public static final String INFO_TAB_SHUAXIN = "info.tab.shuaxin";
    //资讯设置
    public static final String INFO_SHEZHI_DOWNLOAD1 = "info.shezhi.download1";
    public static final String ZX_ZXQJ_PDF = "zx.zxqj.pdf";
    /**
     * logUrlAction picks this for CustomURL.NewsData.
     */
    public static final String JGG_BTN_SHUJU = "jgg.btn.shuju";
    /**
     * getHqCodeAction returns this for hqcode 2202.
     */
    public static final String JGG_BTN_SHQIQUAN = "jgg.btn.shqiquan";
    /**
     * logUrlAction picks this for CustomURL.KaiHu.
     */
    public static final String JGG_BTN_KAIHU = "jgg.btn.kaihu";
    public static final String JGG_BTN_HUGANGTONG = "jgg.btn.hugangtong";
    public static final String JGG_BTN_HUGUTONG = "jgg.btn.hugutong";
    public static final String JGG_BTN_GANGGUTONG = "jgg.btn.ganggutong";
    /**
     * The upper-case A and H are part of the keys, so matching them requires the exact casing.
     */
    public static final String JGG_BTN_SHOUYIAGU = "jgg.btn.shouyiAgu";
    public static final String JGG_BTN_SHOUYIHGU = "jgg.btn.shouyiHgu";
    /**
     * getHqCodeAction returns this for hqcode 1400.
     */
    public static final String JGG_BTN_MEIGU = "jgg.btn.meigu";
    public static final String JGG_CJYW_WZ = "jgg.cjyw.wz";//财经要闻文字链点击
    public static final String JGG_CJYW_MORE = "jgg.cjyw.more";//财经要闻更多点击
    /**
     * logUrlAction logs this for CustomURL.Discover, even though it uses the page. prefix rather
     * than jgg.btn.
     */
    public static final String PAGE_FAXIANGAOSHOU = "page.faxiangaoshou";//发现高手页面统计
    public static final String JGG_BTN_ZUHE = "jgg.btn.zuhe";
    public static final String JGG_BTN_LONGHUBANG = "jgg.btn.longhubang";
    public static final String JGG_BTN_FENGXIANGBIAO = "jgg.btn.fengxiangbiao";
    public static final String JGG_YIJIAN = "jgg.yijian";
    public static final String JGG_SHEZHI = "jgg.shezhi";
    public static final String JGG_BTN_TUIGUANG = "jgg.btn.tuiguang";
    public static final String JGG_BTN_KANGENGDUOZIXUN = "jgg.btn.kangengduozixun";
    /**
     * Also stored as MAIN_TABS[4].
     */
    public static final String TAB_JIAOYI = "tab.jiaoyi";
    public static final String JGG_GUMINGXUEXIAO = "jgg.gumingxuexiao";
    public static final String JGG_BTN_TUIGUANGZUHE = "jgg.btn.tuiguangzuhe";
    public static final String JGG_LIST_ZUHE = "jgg.list.zuhe";
    public static final String JGG_LIST_XINWEN = "jgg.list.xinwen";
    public static final String JGG_NAV_ME = "jgg.nav.me";

    //资讯-新闻页
    public static final String NEWSPAGE = "newspage";
    public static final String PAGE_H5 = "page.h5";
    public static final String PAGE_STOCK = "page.stock";
    /**
     * FX_BTN_GONGGAO_WDM further down extends fx.btn.gonggao by one segment.
     */
    public static final String FX_BTN_NEWS = "fx.btn.news";
    public static final String FX_BTN_GONGGAO = "fx.btn.gonggao";
    public static final String FX_BTN_YANBAO = "fx.btn.yanbao";
    //资讯-数据页
    public static final String INFO_SHUJV_2014NIANBAO = "info.shujv.2014nianbao";

    /**
     * **********************交易***************************************
     */
    public static final String JIAOYI_BTN_START = "jiaoyi.btn.start";
    //证券买入点击
    public static final String FX_BTN_BUY = "fx.btn.buy";
    //证券卖出点击
    public static final String FX_BTN_SELL = "fx.btn.sell";
    //证券指数点击
    public static final String FX_BTN_ZHISHUBAO = "fx.btn.zhishubao";

    /**
     * **********************图文分享************************************
     */
    //微信
    public static final String SHARE_GG_WEIXIN = "share.gg.weixin";
    //朋友圈
    public static final String SHARE_GG_PENGYOUQUAN = "share.gg.pengyouquan";
    //新浪微博
    public static final String SHARE_GG_SINA = "share.gg.sina";
    //更多分享
    public static final String SHARE_GG_MORE = "share.gg.more";
    //QQ好友
    public static final String SHARE_GG_QQ = "share.gg.qq";
    //QQ空间
    public static final String SHARE_GG_QZONE = "share.gg.qzone";

    public static final String FREE_SET_SEX = "free.set.sex";
    /**
     * SEARCH_KEYBOARD_ABC and SEARCH_KEYBOARD_123 differ in the last segment only.
     */
    public static final String SEARCH_KEYBOARD_ABC = "search.keyboard.abc";
    public static final String SEARCH_KEYBOARD_123 = "search.keyboard.123";
    //股民学校
    public static final String PAGE_GUMINXUEXIAO = "page.guminxuexiao";
    //学校点击菜单：格式：xuexiao.menu.年级
    public static final String XUEXIAO_MENU_ = "xuexiao.menu.";
    //阅读文章统计：格式：xuexiao.read.文章编号
    public static final String XUEXIAO_READ_ = "xuexiao.read.";
    /**
     * Same value as MORE_XUEXIAO above; the two names give one key.
     */
    public static final String MORE_XUEXIAO_2 = "more.xuexiao";
    //分享
    public static final String XUEXIAO_SHARE = "xuexiao.share";
    //朋友圈
    public static final String SHARE_XX_PENGYOUQUAN = "share.xx.pengyouquan";
    //微信
    public static final String SHARE_XX_WEIXIN = "share.xx.weixin";
    //QQ好友
    public static final String SHARE_XX_QQ = "share.xx.qq";
    //新浪微博
    public static final String SHARE_XX_SINA = "share.xx.sina";
    //自选股管理
    public static final String ZX_GUANLI = "zx.guanli";
    /**
     * zxzh.guanli is a different key from ZX_GUANLI (zx.guanli), one letter group apart.
     */
    public static final String ZXZH_GUANLI = "zxzh.guanli";

    //搜索
    public static final String ZX_NAV_SEARCH = "zx.nav.search";

    /**
     * hq.tab.zidingyi and hq.tab.all are tab keys with no twin; HQ_TAB_HUSHEN_2 on the line after
     * repeats an earlier one.
     */
    public static final String HQ_TAB_ZIDINGYI = "hq.tab.zidingyi";//自定义Tab
    public static final String HQ_TAB_ALL = "hq.tab.all";
    /**
     * Same string as HQ_TAB_HUSHEN, HQ_TAB_HUSHEN_3 and HQ_TAB_KEYS[0].
     */
    public static final String HQ_TAB_HUSHEN_2 = "hq.tab.hushen";

    public static final String FX_BTN_GONGGAO_WDM = "fx.btn.gonggao.wdm";
    /**
     * The dated keys put the year inside the last segment, so each year's report is a new
     * constant.
     */
    public static final String INFO_SHUJV_NIUXIONG = "info.shujv.niuxiong";
    public static final String INFO_SHUJV_LONGHUBANGDAN = "info.shujv.longhubangdan";
    public static final String INFO_SHUJV_XINGUSHENGOU = "info.shujv.xingushengou";
    public static final String INFO_SHUJV_2015SANJIBAO = "info.shujv.2015sanjibao";
    public static final String INFO_SHUJV_2015BANNIANBAO = "info.shujv.2015bannianbao";
    public static final String INFO_SHUJV_2015YIJIBAO = "info.shujv.2015yijibao";
    /**
     * ZIXUN_XXTX_VIEW and _CLOSE share their last two segments with TZZH_XXTX_VIEW and _CLOSE
     * further down; the first segment separates them.
     */
    public static final String ZIXUN_XXTX_VIEW = "zixun.xxtx.view";//消息通知显示
    public static final String ZIXUN_XXTX_CLOSE = "zixun.xxtx.close";//消息通知关闭
    public static final String ZIXUN_VIEW_SPZB = "zixun.view.spzb";//视频直播
    public static final String PAGE_ZIXUN_ZHIBO = "page.zixun.zhibo";
    /**
     * ZX_ZB_BANNER_TOP and ZX_ZB_BANNER_MID differ in the last segment only.
     */
    public static final String ZX_ZB_BANNER_TOP = "zx.zb.banner.top";//滚动广告顶部
    public static final String ZX_ZB_BANNER_MID = "zx.zb.banner.mid";//滚动广告中部
    public static final String ZX_ZB_ROOM = "zx.zb.room";//视频直播房间
    public static final String FX_POPMENU_SELL = "fx.popmenu.sell";//个股分析卖出
    /**
     * fx.popmenu.dgtl and the zx.dgtl.* keys share dgtl but not a prefix.
     */
    public static final String FX_POPMENU_DGTL = "fx.popmenu.dgtl";
    public static final String ZX_LB_TJGP = "zx.lb.tjgp";
    public static final String ZX_LB_DL = "zx.lb.dl";
    /**
     * Thirteen zd.zx.* keys. They share twelve words with HQ_PX_KEYS; default appears only here,
     * and 5fz only in HQ_PX_KEYS.
     */
    public static final String ZD_ZX_DEFAULT = "zd.zx.default";//自选股主动点击排序默认
    public static final String ZD_ZX_ZUIXIN = "zd.zx.zuixin";//最新
    public static final String ZD_ZX_ZHANGFU = "zd.zx.zhangfu";//涨幅
    public static final String ZD_ZX_ZHANGDIE = "zd.zx.zhangdie";//涨跌
    public static final String ZD_ZX_ZONGSHOU = "zd.zx.zongshou";//总手
    public static final String ZD_ZX_JINE = "zd.zx.jine";//金额
    public static final String ZD_ZX_LIANGBI = "zd.zx.liangbi";//量比
    public static final String ZD_ZX_ZUIGAO = "zd.zx.zuigao";//最高
    public static final String ZD_ZX_ZUIDI = "zd.zx.zuidi";//最低
    public static final String ZD_ZX_HUANSHOU = "zd.zx.huanshou";//换手
    public static final String ZD_ZX_SHIYIN = "zd.zx.shiyin";//市盈
    public static final String ZD_ZX_ZSHIZHI = "zd.zx.zshizhi";//总市值
    public static final String ZD_ZX_LTSHIZHI = "zd.zx.ltshizhi";//流通市值
    public static final String ZX_HP_SQ = "zx.hp.sq";
    public static final String ZX_HP_ZK = "zx.hp.zk";
    public static final String ZX_HP_BQYZT = "zx.hp.bqyzt";
    public static final String ZX_HP_ZXLBFZ = "zx.hp.zxlbfz";
    public static final String ZX_HP_LOCK = "zx.hp.lock";
    public static final String ZX_HP_UNLOCK = "zx.hp.unlock";
    public static final String ZX_DGTL_SH = "zx.dgtl.sh";
    public static final String ZX_DGTL_XH = "zx.dgtl.xh";
    public static final String ZX_DGTL_DJ = "zx.dgtl.dj";
    /**
     * Same value as HQ_TAB_MEIGU and HQ_TAB_MEIGU_3.
     */
    public static final String HQ_TAB_MEIGU_2 = "hq.tab.meigu";
    public static final String HQ_TAB_GUZHUAN = "hq.tab.guzhuan";
    public static final String HQ_TAB_JIJIN = "hq.tab.jijin";//行情基金
    public static final String HQ_TAB_SHANGPIN = "hq.tab.shangpin";//行情商品
    public static final String HQ_TAB_ADD = "hq.tab.add";//行情ADD
    public static final String HQ_TAB_ZXGL = "hq.tab.zxgl";//行情自选股管理
    public static final String HQ_TAB_HUADONG = "hq.tab.huadong";//行情滑动
    public static final String HQ_ADD_QD = "hq.add.qd";//确定按钮
    public static final String HQ_ADD_QX = "hq.add.qx";//取消按钮
    /**
     * HQ_TAB_ZS1_PIC and HQ_TAB_ZS2_PIC extend HQ_TAB_ZS1 and HQ_TAB_ZS2 by a pic segment.
     */
    public static final String HQ_TAB_ZS1 = "hq.tab.zs1";
    public static final String HQ_TAB_ZS2 = "hq.tab.zs2";
    public static final String HQ_TAB_ZS_ZK = "hq.tab.zs.zk";
    public static final String HQ_TAB_ZS_SQ = "hq.tab.zs.sq";
    public static final String HQ_TAB_ZS1_PIC = "hq.tab.zs1.pic";
    public static final String HQ_TAB_ZS2_PIC = "hq.tab.zs2.pic";
    public static final String HQ_TAB_ZS_EDIT = "hq.tab.zs.edit";
    public static final String HQ_TAB_GB = "hq.tab.gb";//股吧
    public static final String HQ_TAB_ZIJIN = "hq.tab.zijin";
    public static final String HQ_TAB_ZIXUN = "hq.tab.zixun";
    public static final String ZX_LB_ZLHP = "zx.lb.zlhp";
    public static final String ZX_LB_CA = "zx.lb.ca";
    /**
     * The fx.popmenu.* buy, sell and hold keys use the same words as the fx.btn.* ones under
     * another prefix.
     */
    public static final String FX_POPMENU_ADD_CC = "fx.popmenu.add.cc";
    public static final String FX_POPMENU_DELETE_CC = "fx.popmenu.delete.cc";
    public static final String FX_POPMENU_DELETE_ZX = "fx.popmenu.delete.zx";
    public static final String FX_POPMENU_BUY = "fx.popmenu.buy";
    /**
     * ZX_GUANLI_XSZS_ZS1 and _ZS2 extend ZX_GUANLI_XSZS (zx.guanli.xszs) by one segment.
     */
    public static final String ZX_GUANLI_XSZS_ZS1 = "zx.guanli.xszs.zs1";
    public static final String ZX_GUANLI_XSZS_ZS2 = "zx.guanli.xszs.zs2";
    public static final String ZXZH_CHUANGJIAN = "zxzh.chuangjian";
    public static final String ZX_GUANLI_SHEZGITIXING = "zx.guanli.shezgitixing";
    public static final String SS_ZHLB = "ss.zhlb";
    /**
     * SEARCH_DAORU_QXCXZ and SEARCH_DAORU_XZWC further down extend this key.
     */
    public static final String SEARCH_DAORU = "search.daoru";
    public static final String SEARCH_TAB_GP = "search.tab.gp";
    public static final String SEARCH_TAB_ZR = "search.tab.zr";
    public static final String SEARCH_TAB_NR = "search.tab.nr";
    public static final String SEARCH_GP_RM = "search.gp.rm";
    public static final String SEARCH_GP_LS = "search.gp.ls";
    /**
     * Repeats the market words of HQ_TAB_HUSHEN, _GANGGU, _MEIGU, _GUZHUAN, _JIJIN and _SHANGPIN
     * under hq.zxgl.
     */
    public static final String HQ_ZXGL_HUSHEN = "hq.zxgl.hushen";
    public static final String HQ_ZXGL_GANGGU = "hq.zxgl.ganggu";
    public static final String HQ_ZXGL_MEIGU = "hq.zxgl.meigu";
    public static final String HQ_ZXGL_GUZHUAN = "hq.zxgl.guzhuan";
    public static final String HQ_ZXGL_JIJIN = "hq.zxgl.jijin";
    public static final String HQ_ZXGL_SHANGPIN = "hq.zxgl.shangpin";
    public static final String HQ_ZXGL_FZADD = "hq.zxgl.fzadd";
    public static final String HQ_ZXGL_FZTC = "hq.zxgl.fztc";
    public static final String HQ_ZXGL_FZCMM = "hq.zxgl.fzcmm";
    public static final String HQ_ZXGL_FZSC = "hq.zxgl.fzsc";
    /**
     * ZX_GUANLI_BYGP_* and ZX_GUANLI_ZXFZ_* below extend ZX_GUANLI_BYGP and ZX_GUANLI_ZXFZ
     * respectively.
     */
    public static final String ZX_GUANLI_BYGP = "zx.guanli.bygp";
    public static final String ZX_GUANLI_ZXFZ = "zx.guanli.zxfz";
    public static final String ZX_GUANLI_LBZD = "zx.guanli.lbzd";
    public static final String ZX_GUANLI_XSZS = "zx.guanli.xszs";
    public static final String ZX_GUANLI_BYGP_GGXZ = "zx.guanli.bygp.ggxz";
    public static final String ZX_GUANLI_BYGP_GGTX = "zx.guanli.bygp.ggtx";
    public static final String ZX_GUANLI_BYGP_TXSZWC = "zx.guanli.bygp.txszwc";
    public static final String ZX_GUANLI_BYGP_GGZD = "zx.guanli.bygp.ggzd";
    public static final String ZX_GUANLI_BYGP_QXZD = "zx.guanli.bygp.qxzd";
    public static final String ZX_GUANLI_BYGP_GGSC = "zx.guanli.bygp.ggsc";
    public static final String ZX_GUANLI_BYGP_QX = "zx.guanli.bygp.qx";
    public static final String ZX_GUANLI_BYGP_TDPX = "zx.guanli.bygp.tdpx";
    public static final String ZX_GUANLI_ZXFZ_ADD = "zx.guanli.zxfz.add";
    public static final String ZX_GUANLI_ZXFZ_PX = "zx.guanli.zxfz.px";
    public static final String ZX_GUANLI_ZXFZ_MM = "zx.guanli.zxfz.mm";
    public static final String ZX_GUANLI_ZXFZ_DEL = "zx.guanli.zxfz.del";
    /**
     * The name starts with an underscore because a Java identifier cannot begin with a digit; the
     * value itself starts with 5.
     */
    public static final String _5RRD_LBDJ = "5rrd.lbdj";
    public static final String _20RRD_LBDJ = "20rrd.lbdj";
    public static final String ZHXQ_SZ = "zhxq.sz";
    public static final String ZJTC_SYTC = "zjtc.sytc";
    public static final String ZJTC_SYTCLB = "zjtc.sytclb";
    /**
     * The period is the last segment: SYZS_60 is syzs.60, and SYZS_ZSY uses a word instead of a
     * number.
     */
    public static final String SYZS_20 = "syzs.20";
    public static final String SYZS_60 = "syzs.60";
    public static final String SYZS_120 = "syzs.120";
    public static final String SYZS_250 = "syzs.250";
    public static final String SYZS_ZSY = "syzs.zsy";
    public static final String GPPZ_CCMX = "gppz.ccmx";
    /**
     * FX_L2_QDMX and FX_L2_WTDL extend this fx.l2 value.
     */
    public static final String FX_L2_QDMX = "fx.l2.qdmx";
    /**
     * fx.zb.mmld differs from FX_FS_ZB_MMLD (fx.fs.zb.mmld) by the fs segment.
     */
    public static final String FX_ZB_MMLD = "fx.zb.mmld";
    public static final String FX_ZB_MMC = "fx.zb.mmc";
    public static final String FX_ZB_CJL = "fx.zb.cjl";
    public static final String FX_L2_WTDL = "fx.l2.wtdl";

    public static final String VIEW_GEGU = "view.gegu";
    /**
     * Shares spzh with JY_BTN_SPZH (jy.btn.spzh), but the prefixes differ.
     */
    public static final String BQ_SPZH = "bq.spzh";
    public static final String LB_LBDJ = "lb.lbdj";
    /**
     * Ends in gzan like GYTJ_GZAN; only the first segment differs.
     */
    public static final String RMBZ_GZAN = "rmbz.gzan";
    public static final String FX_L2 = "fx.l2";
    //交易
    public static final String JY_NAV_ME = "jy.nav.me";//交易我页面
    public static final String JY_NAV_SEARCH = "jy.nav.search";//交易搜索
    /**
     * JY_HSJY (jy.hsjy) and JY_GM_HSJY (jy.gm.hsjy) are distinct keys.
     */
    public static final String JY_HSJY = "jy.hsjy";
    public static final String JY_HSKH = "jy.hskh";
    public static final String JY_GGJY = "jy.ggjy";//港股交易
    //搜索
    public static final String SEARCH_GP_JRGG = "search.gp.jrgg";
    public static final String SEARCH_GP_TJZX = "search.gp.tjzx";
    public static final String SEARCH_GP_XZ = "search.gp.xz";
    public static final String SEARCH_GP_TJZ = "search.gp.tjz";
    public static final String SEARCH_DAORU_QXCXZ = "search.daoru.qxcxz";
    public static final String SEARCH_DAORU_XZWC = "search.daoru.xzwc";
    //个股分析品种，板块
    public static final String FX_XIANGGUAN_PINZHONG = "fx.xiangguan.pinzhong";
    public static final String FX_XIANGGUAN_BANKUAI = "fx.xiangguan.bankuai";
    //消息盒子
    public static final String XIAOXI_ZIXUAN = "xiaoxi.zixuan";
    public static final String XIAOXI_ZHONGDA_2 = "xiaoxi.zhongda";
    public static final String XIAOXI_GUBA = "xiaoxi.guba";
    public static final String XIAOXI_FUWU = "xiaoxi.fuwu";
    //自选子tab
    public static final String XIAOXI_ZIXUAN_VIEW_GG = "xiaoxi.zixuan.view.gg";
    public static final String XIAOXI_ZIXUAN_VIEW_YB = "xiaoxi.zixuan.view.yb";
    public static final String XIAOXI_ZIXUAN_VIEW_GJ = "xiaoxi.zixuan.view.gj";
    //重大子tab
    public static final String XIAOXI_ZHONGDA_VIEW = "xiaoxi.zhongda.view";
    //股吧子tab
    public static final String XX_AT_TIEZI = "xx.at.tiezi";
    public static final String XX_REPLY_TIEZI = "xx.reply.tiezi";
    public static final String XX_ZAN_TIEZI = "xx.zan.tiezi";
    /**
     * Names start with an underscore because of the leading digit; the values are 5rph, 20rph and
     * 250rph followed by lbdj.
     */
    public static final String _5RPH_LBDJ = "5rph.lbdj";
    public static final String _20RPH_LBDJ = "20rph.lbdj";
    public static final String _250RPH_LBDJ = "250rph.lbdj";
    //周排行
    public static final String ZPH_LBDJ = "zph.lbdj";
    public static final String CSZH_LBDJ = "cszh.lbdj";
    //稳健组合
    public static final String WJZH_LBDJ = "wjzh.lbdj";
    //当日热点
    public static final String DRRD_LBDJ = "drrd.lbdj";
    //交易
    public static final String JY_MG_ZJCC = "jy.mg.zjcc";
    public static final String JY_MG_WTCX = "jy.mg.wtcx";
    public static final String JY_MG_CJCX = "jy.mg.cjcx";
    public static final String JY_MG_JGCX = "jy.mg.jgcx";
    public static final String JY_MG_YJTC = "jy.mg.yjtc";//一键退出
    public static final String JY_BTN_JYCX = "jy.btn.jycx";
    public static final String JY_BTN_XGSG = "jy.btn.xgsg";
    public static final String JY_BTN_MORE = "jy.btn.more";
    public static final String JY_BTN_YZZZ = "jy.btn.yzzz";
    public static final String JY_BTN_CYBZQ = "jy.btn.cybzq";
    public static final String JY_BTN_KTJSB = "jy.btn.ktjsb";
    public static final String JY_BTN_YJFK = "jy.btn.yjfk";
    public static final String JY_BTN_GRSZ = "jy.btn.grsz";
    public static final String JY_BTN_ZXKF = "jy.btn.zxkf";
    public static final String JY_BTN_SPZH = "jy.btn.spzh";
    public static final String JY_BTN_ZHFX = "jy.btn.zhfx";
    public static final String JY_BTN_DZJY = "jy.btn.dzjy";
    public static final String JY_BTN_CNJY = "jy.btn.cnjy";
    public static final String JY_BTN_KFSJJ = "jy.btn.kfsjj";
    public static final String JY_BTN_TGFW = "jy.btn.tgfw";
    public static final String JY_BTN_HGT = "jy.btn.hgt";
    public static final String JY_BTN_RZRQ = "jy.btn.rzrq";
    public static final String JY_BTN_SGT = "jy.btn.sgt";
    public static final String JY_BTN_TTB = "jy.btn.ttb";
    public static final String JY_BTN_CFD = "jy.btn.cfd";
    /**
     * Holds the same string as JY_BTN_ZHFX, so both names give one key.
     */
    public static final String JY_BTN_ZHFX_2 = "jy.btn.zhfx";
    public static final String JY_GGKH = "jy.ggkh";
    public static final String JY_JJJY = "jy.jjjy";
    public static final String JY_MNJY = "jy.mnjy";
    public static final String JY_DIANHUA = "jy.dianhua";
    public static final String JY_ZXKF = "jy.zxkf";
    public static final String JY_YIJIAN = "jy.yijian";
    public static final String JY_BTN_BUY = "jy.btn.buy";
    public static final String JY_BTN_SELL = "jy.btn.sell";
    public static final String JY_BTN_CD = "jy.btn.cd";
    public static final String JY_BTN_ZJCX = "jy.btn.zjcx";
    public static final String JY_BTN_WDCC = "jy.btn.wdcc";
    public static final String JY_BTN_ZJCC = "jy.btn.zjcc";
    public static final String JY_BTN_WTCJ = "jy.btn.wtcj";
    public static final String JY_BTN_DRCJ = "jy.btn.drcj";
    public static final String JY_BTN_DRWT = "jy.btn.drwt";
    //港股
    public static final String JY_GG_BUY = "jy.gg.buy";
    public static final String JY_GG_SELL = "jy.gg.sell";
    public static final String JY_GG_CD = "jy.gg.cd";
    public static final String JY_GG_ZJCC = "jy.gg.zjcc";
    public static final String JY_GG_WTCX = "jy.gg.wtcx";
    public static final String JY_GG_CJCX = "jy.gg.cjcx";
    public static final String JY_GG_XGSG = "jy.gg.xgsg";
    public static final String JY_GG_GSXD = "jy.gg.gsxd";
    //美股
    public static final String JY_MG_BUY = "jy.mg.buy";
    public static final String JY_MG_SELL = "jy.mg.sell";
    public static final String JY_MG_CD = "jy.mg.cd";
    //买卖委托引导页
    public static final String FX_BTN_BUY_BUTTON = "fx.btn.buy.button";
    public static final String FX_BTN_BUY_CANCEL = "fx.btn.buy.cancel";
    public static final String FX_BTN_BUY_CLOSE = "fx.btn.buy.close";
    public static final String FX_BTN_BUY_CONFIRM = "fx.btn.buy.confirm"; //买卖委托弹出框，委托按钮
    public static final String FX_BTN_BUY_ABORT = "fx.btn.buy.abort";
    /**
     * Same value as FX_BTN_SELL; the fx.btn.sell.* keys around it extend that value.
     */
    public static final String FX_BTN_SELL_2 = "fx.btn.sell";
    /**
     * The fraction keys all, half, third and quarter also appear for buy (FX_BTN_BUY_ALL and the
     * rest) and for the szhp and ggt panels.
     */
    public static final String FX_BTN_SELL_ALL = "fx.btn.sell.all";
    public static final String FX_BTN_SELL_HALF = "fx.btn.sell.half";
    public static final String FX_BTN_SELL_THIRD = "fx.btn.sell.third";
    public static final String FX_BTN_SELL_QUARTER = "fx.btn.sell.quarter";
    public static final String FX_BTN_SELL_BUTTON = "fx.btn.sell.button";
    public static final String FX_BTN_SELL_CANCEL = "fx.btn.sell.cancel";
    public static final String FX_BTN_SELL_CLOSE = "fx.btn.sell.close";
    public static final String FX_BTN_SELL_CONFIRM = "fx.btn.sell.confirm"; //买卖委托弹出框，委托按钮
    public static final String FX_BTN_SELL_ABORT = "fx.btn.sell.abort";
    //交易引导页
    public static final String FX_BTN_JIAOYI_JRWDCC = "fx.btn.jiaoyi.jrwdcc"; //交易引导页，今日我的持仓
    public static final String FX_BTN_JIAOYI_JRQUXIAO = "fx.btn.jiaoyi.jrquxiao"; //交易引导页，今日取消
    public static final String FX_BTN_JIAOYI_CKWDJY = "fx.btn.jiaoyi.ckwdjy"; //交易引导页，查看我的交易
    public static final String FX_BTN_JIAOYI_CKWDCC = "fx.btn.jiaoyi.ckwdcc"; //交易引导页，查看我的持仓
    public static final String JY_HS_ZJCC_YZZZ = "jy.hs.zjcc.yzzz";
    public static final String JY_HS_ZJCC_ZHFX = "jy.hs.zjcc.zhfx";
    public static final String JY_HS_ZJCC_CFD = "jy.hs.zjcc.cfd";
    /**
     * The hs and gm tab keys differ in the last segment only.
     */
    public static final String JY_NAV_TAB_HS = "jy.nav.tab.hs";
    public static final String JY_NAV_TAB_GM = "jy.nav.tab.gm";
    /**
     * JY_HS_LOGOUT and the JY_GM_LOGIN, _KAIHU and _LOGOUT keys further down complete the hs and
     * gm login sets.
     */
    public static final String JY_HS_LOGIN = "jy.hs.login";
    public static final String JY_HS_KAIHU = "jy.hs.kaihu"; //开户
    public static final String JY_BTN_CGDS = "jy.btn.cgds";
    /**
     * JY_GGJY_2 and JY_JJJY_2 repeat JY_GGJY and JY_JJJY.
     */
    public static final String JY_GGJY_2 = "jy.ggjy";
    public static final String JY_MGJY = "jy.mgjy";
    public static final String JY_JJJY_2 = "jy.jjjy";
    public static final String JY_BTN_GGT = "jy.btn.ggt";
    public static final String JY_BTN_LCCP = "jy.btn.lccp";
    public static final String JY_BTN_GZNHG = "jy.btn.gznhg";
    public static final String JY_BTN_YJ = "jy.btn.yj";
    public static final String JY_BTN_WH = "jy.btn.wh";
    /**
     * LB1 to LB3 put the number at the end of the last segment.
     */
    public static final String JY_BTN_LB1 = "jy.btn.lb1";
    public static final String JY_BTN_LB2 = "jy.btn.lb2";
    public static final String JY_BTN_LB3 = "jy.btn.lb3";
    public static final String JY_BTN_LJRJ = "jy.btn.ljrj";
    public static final String JY_GM_CRJZY = "jy.gm.crjzy";
    public static final String JY_GM_HBDH = "jy.gm.hbdh";
    public static final String JY_GM_CXBL = "jy.gm.cxbl";
    public static final String JY_GM_HSJY = "jy.gm.hsjy";
    public static final String JY_GM_JJJY = "jy.gm.jjjy";
    /**
     * The three ad keys differ in position segment and trailing digits: top.01, med.0, bot.0.
     */
    public static final String JY_AD_TOP_01 = "jy.ad.top.01";//广告信息
    public static final String JY_AD_MED_0 = "jy.ad.med.0";//广告信息
    public static final String JY_AD_BOT_0 = "jy.ad.bot.0";//广告信息
    /**
     * Same value as FX_BTN_BUY.
     */
    public static final String FX_BTN_BUY_2 = "fx.btn.buy";
    public static final String FX_BTN_BUY_ALL = "fx.btn.buy.all";
    public static final String FX_BTN_BUY_HALF = "fx.btn.buy.half";
    public static final String FX_BTN_BUY_THIRD = "fx.btn.buy.third";
    public static final String FX_BTN_BUY_QUARTER = "fx.btn.buy.quarter";
    //港股通
    public static final String GGT_MFKT2 = "ggt.mfkt2";
    public static final String GGT_BANNER = "ggt.banner";
    public static final String GGT_MR = "ggt.mr";
    public static final String GGT_MC = "ggt.mc";
    public static final String GGT_CD = "ggt.cd";
    public static final String GGT_GGCC = "ggt.ggcc";
    public static final String GGT_WTCJ = "ggt.wtcj";
    public static final String GGT_JYCX = "ggt.jycx";
    public static final String GGT_HLCX = "ggt.hlcx";
    public static final String GGT_BDCX = "ggt.bdcx";
    public static final String GGT_YECX = "ggt.yecx";
    public static final String GGT_KFRX = "ggt.kfrx";
    public static final String GGT_ZXKF = "ggt.zxkf";
    public static final String GGT_BZZX = "ggt.bzzx";
    public static final String GGT_YJFK = "ggt.yjfk";
    //港股通start
    public static final String FX_BTN_GGTNOTLOGGED_CLOSE = "fx.btn.ggtnotlogged.close";
    public static final String FX_BTN_GGTNOTLOGGED_KAIHU = "fx.btn.ggtnotlogged.kaihu";
    public static final String FX_BTN_GGTNOTLOGGED_LOGIN = "fx.btn.ggtnotlogged.login";
    /**
     * The ggtbuy.* keys continue at FX_BTN_GGTBUY_NUMBER further down; the two groups together
     * make sixteen keys.
     */
    public static final String FX_BTN_GGTBUY_SWITCH = "fx.btn.ggtbuy.switch";
    public static final String FX_BTN_GGTBUY_CLOSE = "fx.btn.ggtbuy.close";
    public static final String FX_BTN_GGTBUY_CKWT = "fx.btn.ggtbuy.ckwt";
    public static final String FX_BTN_GGTBUY_PRICEFALL = "fx.btn.ggtbuy.pricefall";
    public static final String FX_BTN_GGTBUY_PRICERAISE = "fx.btn.ggtbuy.priceraise";
    public static final String FX_BTN_GGTBUY_PRICE = "fx.btn.ggtbuy.price";
    public static final String FX_BTN_GGTBUY_NUMBERFALL = "fx.btn.ggtbuy.numberfall";
    public static final String FX_BTN_GGTBUY_NUMBERRAISE = "fx.btn.ggtbuy.numberraise";
    //港股通end
    public static final String JY_HS_LOGOUT = "jy.hs.logout";
    public static final String JY_GM_LOGIN = "jy.gm.login";
    public static final String JY_GM_KAIHU = "jy.gm.kaihu";
    public static final String JY_GM_LOGOUT = "jy.gm.logout";
    //消息中心
    public static final String JY_HS_XXZX = "jy.hs.xxzx";
    //更多
    public static final String JY_HS_GRSZ_DRCJ = "jy.hs.grsz.drcj";
    public static final String JY_HS_GRSZ_DRWT = "jy.hs.grsz.drwt";
    public static final String JY_HS_GRSZ_LSCJ = "jy.hs.grsz.lscj";
    public static final String JY_HS_GRSZ_LSWT = "jy.hs.grsz.lswt";
    public static final String JY_HS_GRSZ_JGD = "jy.hs.grsz.jgd";
    public static final String JY_HS_GRSZ_YHLS = "jy.hs.grsz.yhls";//银行流水
    public static final String JY_HS_GRSZ_XGPH = "jy.hs.grsz.xgph";
    public static final String JY_HS_GRSZ_XGZQ = "jy.hs.grsz.xgzq";
    public static final String JY_HS_GRSZ_YQXY = "jy.hs.grsz.yqxy";
    public static final String JY_HS_GRSZ_ZHXX = "jy.hs.grsz.zhxx";
    public static final String JY_HS_GRSZ_MMXG = "jy.hs.grsz.mmxg";
    public static final String JY_HS_GRSZ_CYBZQ = "jy.hs.grsz.cybzq";
    public static final String JY_HS_GRSZ_CBSJH = "jy.hs.grsz.cbsjh";
    public static final String JY_HS_GRSZ_YHBG = "jy.hs.grsz.yhbg";
    public static final String JY_HS_GRSZ_YZZZ = "jy.hs.grsz.yzzz";
    public static final String JY_HS_GRSZ_YHZL = "jy.hs.grsz.yhzl";
    public static final String JY_HS_GRSZ_SFZGX = "jy.hs.grsz.sfzgx";
    public static final String JY_HS_GRSZ_ZHZR = "jy.hs.grsz.zhzr";//账户转入
    public static final String JY_HS_GRSZ_DLSZ = "jy.hs.grsz.dlsz";
    public static final String JY_HS_GRSZ_FXZJ = "jy.hs.grsz.fxzj";
    //港股通，未开通和已开通状态
    public static final String GGT_MFKT1 = "ggt.mfkt1";
    /**
     * The ggtnotregister.* set continues with the switch and close keys further down.
     */
    public static final String FX_BTN_GGTNOTREGISTER_CANCEL = "fx.btn.ggtnotregister.cancel";
    public static final String FX_BTN_GGTNOTREGISTER_REGISTER = "fx.btn.ggtnotregister.register";

    /**
     * These mirror FX_BTN_GGTNOTLOGGED_* word for word, under szhpnotlogged.
     */
    public static final String FX_BTN_SZHPNOTLOGGED_CLOSE = "fx.btn.szhpnotlogged.close";
    public static final String FX_BTN_SZHPNOTLOGGED_KAIHU = "fx.btn.szhpnotlogged.kaihu";
    public static final String FX_BTN_SZHPNOTLOGGED_LOGIN = "fx.btn.szhpnotlogged.login";
    /**
     * Fifteen szhpbuy.* keys; the szhpsell.* keys mirror them with sell in place of buy.
     */
    public static final String FX_BTN_SZHPBUY_SWITCH = "fx.btn.szhpbuy.switch";
    public static final String FX_BTN_SZHPBUY_CLOSE = "fx.btn.szhpbuy.close";
    public static final String FX_BTN_SZHPBUY_PRICEFALL = "fx.btn.szhpbuy.pricefall";
    public static final String FX_BTN_SZHPBUY_PRICERAISE = "fx.btn.szhpbuy.priceraise";
    public static final String FX_BTN_SZHPBUY_PRICE = "fx.btn.szhpbuy.price";
    public static final String FX_BTN_SZHPBUY_NUMBERFALL = "fx.btn.szhpbuy.numberfall";
    public static final String FX_BTN_SZHPBUY_NUMBERRAISE = "fx.btn.szhpbuy.numberraise";
    public static final String FX_BTN_SZHPBUY_NUMBER = "fx.btn.szhpbuy.number";
    public static final String FX_BTN_SZHPBUY_LIMITUP = "fx.btn.szhpbuy.limitup";
    public static final String FX_BTN_SZHPBUY_LIMITDOWN = "fx.btn.szhpbuy.limitdown";
    public static final String FX_BTN_SZHPBUY_ALL = "fx.btn.szhpbuy.all";
    public static final String FX_BTN_SZHPBUY_HALF = "fx.btn.szhpbuy.half";
    public static final String FX_BTN_SZHPBUY_THIRD = "fx.btn.szhpbuy.third";
    public static final String FX_BTN_SZHPBUY_QUARTER = "fx.btn.szhpbuy.quarter";
    public static final String FX_BTN_SZHPBUY_BUY = "fx.btn.szhpbuy.buy";

    /**
     * The szhpsell.* set is split. These six come first, and the nine from
     * FX_BTN_SZHPSELL_NUMBERRAISE on follow the ggt block, together mirroring the fifteen
     * szhpbuy.* keys.
     */
    public static final String FX_BTN_SZHPSELL_SWITCH = "fx.btn.szhpsell.switch";
    public static final String FX_BTN_SZHPSELL_CLOSE = "fx.btn.szhpsell.close";
    public static final String FX_BTN_SZHPSELL_PRICEFALL = "fx.btn.szhpsell.pricefall";
    public static final String FX_BTN_SZHPSELL_PRICERAISE = "fx.btn.szhpsell.priceraise";
    public static final String FX_BTN_SZHPSELL_PRICE = "fx.btn.szhpsell.price";
    public static final String FX_BTN_SZHPSELL_NUMBERFALL = "fx.btn.szhpsell.numberfall";
    //港股通start
    public static final String FX_BTN_GGTBUY_NUMBER = "fx.btn.ggtbuy.number";
    public static final String FX_BTN_GGTBUY_CHOOSE = "fx.btn.ggtbuy.choose";
    public static final String FX_BTN_GGTBUY_ALL = "fx.btn.ggtbuy.all";
    public static final String FX_BTN_GGTBUY_HALF = "fx.btn.ggtbuy.half";
    public static final String FX_BTN_GGTBUY_THIRD = "fx.btn.ggtbuy.third";
    public static final String FX_BTN_GGTBUY_QUARTER = "fx.btn.ggtbuy.quarter";
    public static final String FX_BTN_GGTBUY_CANCEL = "fx.btn.ggtbuy.cancel";
    public static final String FX_BTN_GGTBUY_BUY = "fx.btn.ggtbuy.buy";

    /**
     * Sixteen ggtsell.* keys, word for word the ggtbuy.* set with sell for buy.
     */
    public static final String FX_BTN_GGTSELL_SWITCH = "fx.btn.ggtsell.switch";
    public static final String FX_BTN_GGTSELL_CLOSE = "fx.btn.ggtsell.close";
    public static final String FX_BTN_GGTSELL_CKWT = "fx.btn.ggtsell.ckwt";
    public static final String FX_BTN_GGTSELL_PRICEFALL = "fx.btn.ggtsell.pricefall";
    public static final String FX_BTN_GGTSELL_PRICERAISE = "fx.btn.ggtsell.priceraise";
    public static final String FX_BTN_GGTSELL_PRICE = "fx.btn.ggtsell.price";
    public static final String FX_BTN_GGTSELL_NUMBERFALL = "fx.btn.ggtsell.numberfall";
    public static final String FX_BTN_GGTSELL_NUMBERRAISE = "fx.btn.ggtsell.numberraise";
    public static final String FX_BTN_GGTSELL_NUMBER = "fx.btn.ggtsell.number";
    public static final String FX_BTN_GGTSELL_CHOOSE = "fx.btn.ggtsell.choose";
    public static final String FX_BTN_GGTSELL_ALL = "fx.btn.ggtsell.all";
    public static final String FX_BTN_GGTSELL_HALF = "fx.btn.ggtsell.half";
    public static final String FX_BTN_GGTSELL_THIRD = "fx.btn.ggtsell.third";
    public static final String FX_BTN_GGTSELL_QUARTER = "fx.btn.ggtsell.quarter";
    public static final String FX_BTN_GGTSELL_CANCEL = "fx.btn.ggtsell.cancel";
    public static final String FX_BTN_GGTSELL_SELL = "fx.btn.ggtsell.sell";
    /**
     * Switch and close join the cancel and register keys of the ggtnotregister.* set declared
     * earlier.
     */
    public static final String FX_BTN_GGTNOTREGISTER_SWITCH = "fx.btn.ggtnotregister.switch";
    public static final String FX_BTN_GGTNOTREGISTER_CLOSE = "fx.btn.ggtnotregister.close";
    //港股通end
    public static final String FX_BTN_SZHPSELL_NUMBERRAISE = "fx.btn.szhpsell.numberraise";
    public static final String FX_BTN_SZHPSELL_NUMBER = "fx.btn.szhpsell.number";
    public static final String FX_BTN_SZHPSELL_LIMITUP = "fx.btn.szhpsell.limitup";
    public static final String FX_BTN_SZHPSELL_LIMITDOWN = "fx.btn.szhpsell.limitdown";
    public static final String FX_BTN_SZHPSELL_ALL = "fx.btn.szhpsell.all";
    public static final String FX_BTN_SZHPSELL_HALF = "fx.btn.szhpsell.half";
    public static final String FX_BTN_SZHPSELL_THIRD = "fx.btn.szhpsell.third";
    public static final String FX_BTN_SZHPSELL_QUARTER = "fx.btn.szhpsell.quarter";
    public static final String FX_BTN_SZHPSELL_SELL = "fx.btn.szhpsell.sell";
    /**
     * page.zhibo is separate from PAGE_ZIXUN_ZHIBO (page.zixun.zhibo).
     */
    public static final String PAGE_ZHIBO = "page.zhibo";
    public static final String ZB_NAV_SEARCH = "zb.nav.search";
    /**
     * ZB_LIST_TAB_KEYS repeats these three tab values at indexes 0 to 2.
     */
    public static final String ZB_LIST_RM_TAB = "zb.list.rm.tab";//热门
    public static final String ZB_LIST_ZX_TAB = "zb.list.zx.tab";//最新
    public static final String ZB_LIST_GZ_TAB = "zb.list.gz.tab";//关注
    public static final String ZB_LIST_WZ = "zb.list.wz";//内容
    public static final String ZB_BTN_ZHIBO = "zb.btn.zhibo";//直播
    public static final String ZB_BTN_ME = "zb.btn.me";//我

    /**
     * Lacks final, unlike the keys above, so it is not a compile-time constant: readers fetch it
     * at run time and any code can reassign it. String.format(SPJP_WZ_FORMAT, 3) gives
     * jgg.spjp.wz3, while a String argument for %d throws IllegalFormatConversionException.
     */
    public static String SPJP_WZ_FORMAT = "jgg.spjp.wz%d";

    /**
     * String.format(ZBDR_WZ_FORMAT, 12) gives jgg.zbdr.wz12. ZBDR_ZHIBO and ZBDR_MORE are plain
     * keys under the same jgg.zbdr prefix and are also non-final.
     */
    public static String ZBDR_WZ_FORMAT = "jgg.zbdr.wz%d";
    public static String ZBDR_ZHIBO = "jgg.zbdr.zhibo";
    public static String ZBDR_MORE = "jgg.zbdr.more";
    /**
     * Both patterns take the same number. With 2 they give jgg.zhdr.wz2 and jgg.zhdr.wz2.more, the
     * second extending the first by one segment.
     */
    public static String ZHDR_WZ_FORMAT = "jgg.zhdr.wz%d";
    public static String ZHDR_WZ_MORE_FORMAT = "jgg.zhdr.wz%d.more";
    /**
     * Back to final compile-time constants after the format fields above.
     */
    public static final String JGG_JXGD_MORE = "jgg.jxgd.more";
    public static final String JGG_DIANHUA = "jgg.dianhua";
    public static final String JGG_GMXX_MORE = "jgg.gmxx.more";
    public static final String JGG_TJGY_WZ = "jgg.tjgy.wz";
    /**
     * Final yet still a pattern. String.format with 4 gives jgg.tjgy.wz4.gz, and
     * JGG_TJGY_WZ_QXGZ_FORMAT gives jgg.tjgy.wz4.qxgz for the same item; JGG_TJGY_WZ has no number
     * slot.
     */
    public static final String JGG_TJGY_WZ_GZ_FORMAT = "jgg.tjgy.wz%d.gz";
    public static final String JGG_TJGY_WZ_QXGZ_FORMAT = "jgg.tjgy.wz%d.qxgz";
    public static final String TZZH_XXTX_VIEW = "tzzh.xxtx.view";
    public static final String TZZH_XXTX_CLOSE = "tzzh.xxtx.close";
    /**
     * JGG_NAV_PLUS is a prefix of the jgg.nav.plus.* keys; the _2 constants that follow repeat
     * values declared earlier.
     */
    public static final String JGG_NAV_PLUS = "jgg.nav.plus";
    /**
     * Same value as JGG_NAV_PLUS_TIEZI; each _2 line through YIJIAN pairs with an earlier
     * constant.
     */
    public static final String JGG_NAV_PLUS_TIEZI_2 = "jgg.nav.plus.tiezi";
    public static final String JGG_NAV_PLUS_ZHIBO_2 = "jgg.nav.plus.zhibo";
    public static final String JGG_NAV_PLUS_TZZH_2 = "jgg.nav.plus.tzzh";
    public static final String JGG_NAV_PLUS_SCAN_2 = "jgg.nav.plus.scan";
    public static final String JGG_NAV_PLUS_YIJIAN_2 = "jgg.nav.plus.yijian";
    /**
     * The guyou.nav.plus.* set uses the same five endings as jgg.nav.plus.* under another first
     * segment.
     */
    public static final String GUYOU_NAV_PLUS = "guyou.nav.plus";
    public static final String GUYOU_NAV_PLUS_TIEZI = "guyou.nav.plus.tiezi";
    public static final String GUYOU_NAV_PLUS_ZHIBO = "guyou.nav.plus.zhibo";
    public static final String GUYOU_NAV_PLUS_TZZH = "guyou.nav.plus.tzzh";
    public static final String GUYOU_NAV_PLUS_SCAN = "guyou.nav.plus.scan";
    public static final String GUYOU_NAV_PLUS_YIJIAN = "guyou.nav.plus.yijian";
    public static final String JGG_BTN_ALL = "jgg.btn.all";
    /**
     * jgg.btn.edit.complete extends JGG_BTN_EDIT (jgg.btn.edit) by one segment.
     */
    public static final String JGG_BTN_EDIT_COMPLETE = "jgg.btn.edit.complete";
    public static final String JGG_BTN_EDIT = "jgg.btn.edit";
    public static final String JGG_RDZB = "jgg.rdzb";
    public static final String JGG_HOT = "jgg.hot";
    public static final String JGG_WDGC_QUESTION = "jgg.wdgc.question";
    public static final String JGG_LKZB_ZB = "jgg.lkzb.zb";
    public static final String JGG_CFHJX_CFH = "jgg.cfhjx.cfh";


    /**
     * FX_DB_ZHISHU_QH, _ZK and _SQ share the fx.db.zhishu stem and differ in the last segment.
     */
    public static final String FX_DB_ZHISHU_QH = "fx.db.zhishu.qh";
    /**
     * FX_DB_JY is the stem of every fx.db.jy.* key here, including the jd.* and more.* ones.
     */
    public static final String FX_DB_JY = "fx.db.jy";
    public static final String FX_DB_JY_JD_BUY = "fx.db.jy.jd.buy";
    public static final String FX_DB_JY_JD_SELL = "fx.db.jy.jd.sell";
    public static final String FX_DB_JY_JD_CD = "fx.db.jy.jd.cd";
    public static final String FX_DB_JY_JD_CX = "fx.db.jy.jd.cx";
    public static final String FX_DB_JY_JD_JYXD = "fx.db.jy.jd.jyxd";
    /**
     * fx.db.jy.qhms differs from FX_DB_JY_MORE_QHMS (fx.db.jy.more.qhms) by the more segment.
     */
    public static final String FX_DB_JY_QHMS = "fx.db.jy.qhms";
    public static final String FX_DB_FATIE = "fx.db.fatie";
    /**
     * FX_DB_MORE is the stem of the fx.db.more.* keys below and further down (dj, lttl, qx, fssz,
     * kxsz).
     */
    public static final String FX_DB_MORE = "fx.db.more";
    /**
     * The fx.db.more.fenxiang.* channels (wx, pyq, sina, more) extend this key.
     */
    public static final String FX_DB_MORE_FENXIANG = "fx.db.more.fenxiang";
    public static final String FX_DB_MORE_FENXIANG_WX = "fx.db.more.fenxiang.wx";
    public static final String FX_DB_MORE_FENXIANG_PYQ = "fx.db.more.fenxiang.pyq";
    public static final String FX_DB_MORE_FENXIANG_SINA = "fx.db.more.fenxiang.sina";
    public static final String FX_DB_MORE_FENXIANG_MORE = "fx.db.more.fenxiang.more";
    /**
     * fx.db.more.tjdzm and FX_DB_JY_MORE_TJDZM (fx.db.jy.more.tjdzm) are separate keys.
     */
    public static final String FX_DB_MORE_TJDZM = "fx.db.more.tjdzm";
    public static final String FX_DB_MORE_BZ = "fx.db.more.bz";
    public static final String FX_DB_MORE_BZ_WZBJ = "fx.db.more.bz.wzbj";
    public static final String FX_DB_MORE_BZ_FANHUI = "fx.db.more.bz.fanhui";
    public static final String FX_DB_MORE_BZ_BC = "fx.db.more.bz.bc";
    /**
     * The fx.db.more.dj.* keys and FX_DB_MORE_DJ_CLOSE further down extend this value.
     */
    public static final String FX_DB_MORE_DJ = "fx.db.more.dj";
    public static final String FX_DB_MORE_DJ_SHANGZHENG = "fx.db.more.dj.shangzheng";//上证
    public static final String FX_DB_MORE_DJ_CYB = "fx.db.more.dj.cyb";//创业板
    public static final String FX_DB_MORE_DJ_SHENZHENG = "fx.db.more.dj.shenzheng";//深证
    public static final String FX_DB_MORE_DJ_HY = "fx.db.more.dj.hy";//行业
    public static final String FX_DB_MORE_DJ_ZDY = "fx.db.more.dj.zdy";//自定义
    public static final String JGG_SHUAXIN = "jgg.shuaxin";//直接点击了刷新
    public static final String JGG_GMXX_WZ = "jgg.gmxx.wz";
    public static final String JGG_JPGS_WZ = "jgg.jpgs.wz";
    public static final String JGG_PMD = "jgg.pmd";
    /**
     * The on and off keys are separate strings under more.tuisong.jrbk.
     */
    public static final String MORE_TUISONG_JRBK_ON = "more.tuisong.jrbk.on";
    public static final String MORE_TUISONG_JRBK_OFF = "more.tuisong.jrbk.off";
    /**
     * JGG_SPDS_TAG and JGG_ZHDR_TAG end in tag; ZHDR here matches the jgg.zhdr stem of
     * ZHDR_WZ_FORMAT.
     */
    public static final String JGG_SPDS_TAG = "jgg.spds.tag";
    public static final String JGG_ZHDR_TAG = "jgg.zhdr.tag";
    public static final String JGG_SPDS_WYCS = "jgg.spds.wycs";
    /**
     * JY_DIANHUA_2, JY_ZXKF_2 and JY_YIJIAN_2 repeat earlier values; JY_BZZX is new.
     */
    public static final String JY_DIANHUA_2 = "jy.dianhua";
    public static final String JY_ZXKF_2 = "jy.zxkf";
    public static final String JY_BZZX = "jy.bzzx";
    public static final String JY_YIJIAN_2 = "jy.yijian";

    //指标按钮
    public static final String FX_K_SHEZHI = "fx.k.shezhi";//设置
    public static final String FX_K_CFQ = "fx.k.cfq";//除复权
    public static final String FX_K_QK = "fx.k.qk";//缺口
    /**
     * The four fx.k.ztzb.* keys differ in the last segment only.
     */
    public static final String FX_K_ZTZB_JX = "fx.k.ztzb.jx";
    public static final String FX_K_ZTZB_ENE = "fx.k.ztzb.ene";
    public static final String FX_K_ZTZB_BOLL = "fx.k.ztzb.boll";
    public static final String FX_K_ZTZB_EXPMA = "fx.k.ztzb.expma";
    /**
     * Each state of the ftzb toggle has its own key.
     */
    public static final String FX_K_FTZB_ON = "fx.k.ftzb.on";
    public static final String FX_K_FTZB_OFF = "fx.k.ftzb.off";

    //个股行情顶部
    public static final String FX_CJ_MORE = "fx.cj.more";//成交

    /**
     * fx.cj.qiehuan shares the fx.cj stem with FX_CJ_MORE.
     */
    public static final String FX_CJ_QIEHUAN = "fx.cj.qiehuan";//切换事件

    /**
     * Pairs with FX_DB_ZHISHU_SQ on the next line and FX_DB_ZHISHU_QH above.
     */
    public static final String FX_DB_ZHISHU_ZK = "fx.db.zhishu.zk";//展开
    public static final String FX_DB_ZHISHU_SQ = "fx.db.zhishu.sq";

    //交易下拉框
    public static final String FX_DB_JY_MORE_SZTX = "fx.db.jy.more.sztx";//设置提醒
    public static final String FX_DB_JY_MORE_FATIE = "fx.db.jy.more.fatie";//发贴
    public static final String FX_DB_JY_MORE_TJDZM = "fx.db.jy.more.tjdzm";
    public static final String FX_DB_JY_MORE_FENXIANG = "fx.db.jy.more.fenxiang";//分享

    /*分时图指标*/
    public static final String FX_FS_ZB = "fx.fs.zb";
    /**
     * Each fx.fs.zb.* key extends FX_FS_ZB (fx.fs.zb) by one segment.
     */
    public static final String FX_FS_ZB_CJL = "fx.fs.zb.cjl"; //成交量
    public static final String FX_FS_ZB_CJE = "fx.fs.zb.cje"; //成交额
    public static final String FX_FS_ZB_FSDDX = "fx.fs.zb.fsddx";
    public static final String FX_FS_ZB_FSBY = "fx.fs.zb.fsby";
    public static final String FX_FS_ZB_LB = "fx.fs.zb.lb"; //量比
    public static final String FX_FS_ZB_MACD = "fx.fs.zb.macd"; //MACD
    public static final String FX_FS_ZB_RSI = "fx.fs.zb.rsi"; //RSI
    public static final String FX_FS_ZB_MMLD = "fx.fs.zb.mmld";
    public static final String FX_FS_ZB_MMC = "fx.fs.zb.mmc"; //买卖差

    //分时图
    public static final String FX_FS_JINGJIA_ON = "fx.fs.jingjia.on";
    /**
     * Pairs with FX_FS_JINGJIA_ON; the two states are separate keys.
     */
    public static final String FX_FS_JINGJIA_OFF = "fx.fs.jingjia.off";

    /**
     * FX_FS_LT_ON and FX_FS_LT_OFF differ in the last segment only.
     */
    public static final String FX_FS_LT_ON = "fx.fs.lt.on";
    public static final String FX_FS_LT_OFF = "fx.fs.lt.off";

    public static final String CJL2= "cjl2";
    /**
     * The l2sp.* keys here and L2SP_KMKM and L2SP_QHHP further down share one first segment.
     */
    public static final String L2SP_DWMX = "l2sp.dwmx";
    public static final String L2SP_QXDL = "l2sp.qxdl";
    public static final String L2SP_ZBHY = "l2sp.zbhy";
    public static final String L2SP_JYFB = "l2sp.jyfb";
    public static final String L2SP_ZBWT = "l2sp.zbwt";
    public static final String L2SP_FJTX = "l2sp.fjtx";
    public static final String L2SP_FLTJ = "l2sp.fltj";

    /**
     * Extends fx.db.more.dj like the dj.* keys above.
     */
    public static final String FX_DB_MORE_DJ_CLOSE = "fx.db.more.dj.close";

    /**
     * The lttl set mirrors the dj set: shangzheng, shenzheng, cyb, hy, zdy and close under
     * fx.db.more.lttl.
     */
    public static final String FX_DB_MORE_LTTL = "fx.db.more.lttl";
    public static final String FX_DB_MORE_LTTL_SHANGZHENG = "fx.db.more.lttl.shangzheng";//上证
    public static final String FX_DB_MORE_LTTL_SHENZHENG = "fx.db.more.lttl.shenzheng";//深证
    public static final String FX_DB_MORE_LTTL_CYB = "fx.db.more.lttl.cyb";//创业版
    public static final String FX_DB_MORE_LTTL_HY = "fx.db.more.lttl.hy";//行业
    public static final String FX_DB_MORE_LTTL_ZDY = "fx.db.more.lttl.zdy";//自定义
    public static final String FX_DB_MORE_LTTL_CLOSE = "fx.db.more.lttl.close";//关闭
    //权息
    public static final String FX_DB_MORE_QX = "fx.db.more.qx";
    //分时设置
    public static final String FX_DB_MORE_FSSZ = "fx.db.more.fssz";
    //K线设置
    public static final String FX_DB_MORE_KXSZ = "fx.db.more.kxsz";
    //自选
    public static final String FX_DB_ZX_SET = "fx.db.zx.set";//设置
    /**
     * fx.db.zx.* keys extend no declared stem; each one is a full three- or four-segment string.
     */
    public static final String FX_DB_ZX_ADD = "fx.db.zx.add";//加自选
    public static final String FX_DB_ZX_ZD = "fx.db.zx.zd";//置顶
    public static final String FX_DB_ZX_QXZD = "fx.db.zx.qxzd";//取消置顶
    public static final String FX_DB_ZX_BJFZ = "fx.db.zx.bjfz";//编辑分组
    public static final String FX_DB_ZX_SZTX = "fx.db.zx.sztx";//设置提醒
    public static final String FX_DB_ZX_DEL = "fx.db.zx.del";//去自选
    public static final String FX_DB_JY_BUY = "fx.db.jy.buy";//买入
    public static final String FX_DB_JY_SELL = "fx.db.jy.sell";//卖出
    public static final String FX_DB_JY_CD = "fx.db.jy.cd";//撤单
    /**
     * FX_DB_JY_MORE is the stem of the fx.db.jy.more.* keys here and above.
     */
    public static final String FX_DB_JY_MORE = "fx.db.jy.more";
    public static final String FX_DB_JY_MORE_QHMS = "fx.db.jy.more.qhms";
    public static final String FX_DB_JY_MORE_JRZX = "fx.db.jy.more.jrzx";
    public static final String FX_DB_JY_MORE_SCZX = "fx.db.jy.more.sczx";
    public static final String FX_DB_JY_MORE_BJFZ = "fx.db.jy.more.bjfz";//编辑分组
    /**
     * Same value as HQ_TAB_GANGGU, HQ_TAB_GANGGU_4 and HQ_TAB_KEYS[2].
     */
    public static final String HQ_TAB_GANGGU_3 = "hq.tab.ganggu";
    //热门主题更多
    public static final String RMZT_XGZX_MORE = "rmzt.xgzx.more";
    public static final String ZTXQY_TSZD = "ztxqy.tszd";
    public static final String ZTXQY_XGGG_MORE = "ztxqy.xggg.more";
    //相关资讯
    public static final String ZTXQY_XGZX_MORE = "ztxqy.xgzx.more";
    //涨停追踪
    public static final String XG_ZTZT_ZTJM = "xg.ztzt.ztjm";
    /**
     * All xg.ztzt.* keys extend XG_ZTZT further down (xg.ztzt).
     */
    public static final String XG_ZTZT_YZJY = "xg.ztzt.yzjy";
    public static final String XG_ZTZT_ZTCC = "xg.ztzt.ztcc";
    public static final String XG_ZTZT_ZTCK = "xg.ztzt.ztck";
    public static final String XG_ZTZT_ZRZT = "xg.ztzt.zrzt";
    /**
     * Holds the same string as XG_ZTZT_ZRZT.
     */
    public static final String XG_ZTZT_ZRZT_2 = "xg.ztzt.zrzt";
    public static final String XG_ZTZT_CJZT = "xg.ztzt.cjzt";
    //------行情 -----------Start
    public static final String HQ_NAV_HQ = "hq.nav.hq";
    /**
     * hq.nav.hq and hq.nav.xg are new; HQ_NAV_SEARCH_2 below repeats HQ_NAV_SEARCH.
     */
    public static final String HQ_NAV_XG = "hq.nav.xg";
    public static final String HQ_NAV_SEARCH_2 = "hq.nav.search";
    /**
     * HQ_TAB_HUSHEN_3 to HQ_TAB_MEIGU_3 repeat earlier hq.tab.* values; only HQ_TAB_FENLEI is new.
     */
    public static final String HQ_TAB_HUSHEN_3 = "hq.tab.hushen";
    public static final String HQ_TAB_BANKUAI_2 = "hq.tab.bankuai";
    public static final String HQ_TAB_QUANQIU_2 = "hq.tab.quanqiu";
    public static final String HQ_TAB_GANGGU_4 = "hq.tab.ganggu";
    public static final String HQ_TAB_MEIGU_3 = "hq.tab.meigu";
    public static final String HQ_TAB_FENLEI = "hq.tab.fenlei";
    /**
     * HQ_ROLL_DOWN_2 and HQ_ROLL_UP_2 further down repeat these two values.
     */
    public static final String HQ_ROLL_DOWN = "hq.roll.down";
    public static final String HQ_ROLL_UP = "hq.roll.up";
    public static final String HQ_ZS_CLICK = "hq.zs.click";
    public static final String HQ_ZS_LEFTROLL_2 = "hq.zs.leftroll";
    public static final String HQ_ZS_RIGHTROLL_2 = "hq.zs.rightroll";
    /**
     * Starts with hs., not hq., so it is a separate key from the hq.zs.* set; HS_ZS_ZHANKAI
     * further down pairs with it.
     */
    public static final String HS_ZS_SHOUQI = "hs.zs.shouqi";
    public static final String L2SP_KMKM = "l2sp.kmkm";
    public static final String L2SP_QHHP = "l2sp.qhhp";
    /**
     * The l2hp.* keys reuse the dwmx and kmkm endings of the l2sp.* keys under another first
     * segment.
     */
    public static final String L2HP_DWMX = "l2hp.dwmx";
    public static final String L2HP_KMKM = "l2hp.kmkm";
    public static final String L2HP_SPMS = "l2hp.spms";
    //------行情 -----------END
    public static final String HQ_TEXTPROMOTE = "hq.textpromote";
    public static final String HQ_TEXTCLOSE = "hq.textclose";
    ///--------------升级相关------------
    public static final String JGG_SJTS_UPDATE = "jgg.sjts.update";
    /**
     * Pairs with JGG_SJTS_UPDATE on the line above under the jgg.sjts stem.
     */
    public static final String JGG_SJTS_NOTHANKS = "jgg.sjts.nothanks";
    /**
     * XG_ZTZT is the stem of the xg.ztzt.* keys declared above.
     */
    public static final String XG_ZTZT = "xg.ztzt";//涨停追踪
    /**
     * xg.zttz differs from xg.ztzt by the order of its last two letters, so the two stems are
     * separate.
     */
    public static final String XG_ZTTZ_ZTTZ = "xg.zttz.zttz";
    /**
     * Ten xg.rmzt.* keys differ in the last segment only.
     */
    public static final String XG_RMZT_XAXQ = "xg.rmzt.xaxq";
    public static final String XG_RMZT_XNYC = "xg.rmzt.xnyc";
    public static final String XG_RMZT_QYJJ = "xg.rmzt.qyjj";
    public static final String XG_RMZT_DXF = "xg.rmzt.dxf";
    public static final String XG_RMZT_GQGG = "xg.rmzt.gqgg";
    public static final String XG_RMZT_YDYL = "xg.rmzt.ydyl";
    public static final String XG_RMZT_GJCGG = "xg.rmzt.gjcgg";
    public static final String XG_RMZT_JG = "xg.rmzt.jg";
    public static final String XG_RMZT_RGZN = "xg.rmzt.rgzn";
    public static final String XG_RMZT_YLJK = "xg.rmzt.yljk";
    /**
     * zttz.label.rd and zttz.label.gz share the zttz.label stem.
     */
    public static final String ZTTZ_LABEL_RD = "zttz.label.rd";
    public static final String ZTTZ_LABEL_GZ = "zttz.label.gz";
    public static final String ZTTZ_ZTGZ_GZBTN = "zttz.ztgz.gzbtn";
    public static final String ZTTZ_XGZX_MORE = "zttz.xgzx.more";
    public static final String ZTTZ_ZTLB_MORE = "zttz.ztlb.more";
    public static final String HS_ZS_ZHANKAI = "hs.zs.zhankai";
    /**
     * The same string is HQ_ZS_KEYS_B[1][2] and HQ_ZS_WZ_KEYS[1][2].
     */
    public static final String HQ_ZS_MORE = "hq.zs.more";
    public static final String HQ_ZS_SET = "hq.zs.set";
    /**
     * hq.hy.* and hq.gn.* each pair a more key with a click key.
     */
    public static final String HQ_HY_MORE = "hq.hy.more";
    public static final String HQ_HY_CLICK = "hq.hy.click";
    public static final String HQ_GN_MORE = "hq.gn.more";
    public static final String HQ_GN_CLICK = "hq.gn.click";
    /**
     * Each hq.ph.* key has a .more twin on the next line.
     */
    public static final String HQ_PH_ZFB = "hq.ph.zfb";
    public static final String HQ_PH_ZFB_MORE = "hq.ph.zfb.more";
    public static final String HQ_PH_DFB = "hq.ph.dfb";
    public static final String HQ_PH_DFB_MORE = "hq.ph.dfb.more";
    public static final String HQ_PH_JLR = "hq.ph.jlr";
    public static final String HQ_PH_JLR_MORE = "hq.ph.jlr.more";
    public static final String HQ_PH_LB = "hq.ph.lb";
    public static final String HQ_PH_LB_MORE = "hq.ph.lb.more";
    /**
     * HQ_PH_LB_2 and HQ_PH_LB_MORE_2 repeat HQ_PH_LB and HQ_PH_LB_MORE.
     */
    public static final String HQ_PH_LB_2 = "hq.ph.lb";
    public static final String HQ_PH_LB_MORE_2 = "hq.ph.lb.more";
    public static final String HQ_PH_CJE = "hq.ph.cje";
    public static final String HQ_PH_CJE_MORE = "hq.ph.cje.more";
    public static final String HQ_PH_ZSB = "hq.ph.zsb";
    public static final String HQ_PH_ZSB_MORE = "hq.ph.zsb.more";
    public static final String HQ_PH_DSB = "hq.ph.dsb";
    public static final String HQ_PH_DSB_MORE = "hq.ph.dsb.more";
    public static final String HQ_PH_ZJJLS = "hq.ph.zjjls";
    public static final String HQ_PH_ZJJLS_MORE = "hq.ph.zjjls.more";
    public static final String HQ_PH_PKYD = "hq.ph.pkyd";
    public static final String HQ_PH_PKYD_MORE = "hq.ph.pkyd.more";
    public static final String HQ_PH_BKYD = "hq.ph.bkyd";
    public static final String HQ_PH_BKYD_MORE = "hq.ph.bkyd.more";
    /**
     * Down/up and leftroll/rightroll come in pairs under hq.phb.
     */
    public static final String HQ_PHB_DOWN = "hq.phb.down";
    public static final String HQ_PHB_UP = "hq.phb.up";
    public static final String HQ_PHB_LEFTROLL = "hq.phb.leftroll";
    public static final String HQ_PHB_RIGHTROLL = "hq.phb.rightroll";
    public static final String HQ_PHB_ZX = "hq.phb.zx";
    public static final String HQ_PHB_ZF = "hq.phb.zf";
    public static final String HQ_PHB_ZD = "hq.phb.zd";
    public static final String HQ_PHB_HS = "hq.phb.hs";
    public static final String HQ_PHB_ZS = "hq.phb.zs";
    public static final String HQ_PHB_JE = "hq.phb.je";
    /**
     * HQ_PHB_JE, _JE_2 and _JE_3 are three names for one string, and HQ_PHB_ZD_2 repeats
     * HQ_PHB_ZD.
     */
    public static final String HQ_PHB_JE_2 = "hq.phb.je";
    public static final String HQ_PHB_JE_3 = "hq.phb.je";
    public static final String HQ_PHB_ZG = "hq.phb.zg";
    public static final String HQ_PHB_ZD_2 = "hq.phb.zd";
    public static final String HQ_PHB_SY = "hq.phb.sy";
    public static final String HQ_PHB_ZSZ = "hq.phb.zsz";
    public static final String HQ_PHB_LTSZ = "hq.phb.ltsz";
    /**
     * Each bk.* pair is a click key and a more key under one middle segment.
     */
    public static final String BK_RM_CLICK = "bk.rm.click";
    public static final String BK_RM_MORE = "bk.rm.more";
    public static final String BK_HY_CLICK = "bk.hy.click";
    public static final String BK_HY_MORE = "bk.hy.more";
    public static final String BK_GN_CLICK = "bk.gn.click";
    public static final String BK_GN_MORE = "bk.gn.more";
    public static final String BK_ZJ_CLICK = "bk.zj.click";
    public static final String BK_ZJ_MORE = "bk.zj.more";
    public static final String BK_KS_CLICK = "bk.ks.click";
    public static final String BK_KS_MORE = "bk.ks.more";
    /**
     * All four qq.*.more keys end in more; the middle segment names the list.
     */
    public static final String QQ_OM_MORE = "qq.om.more";
    public static final String QQ_YT_MORE = "qq.yt.more";
    public static final String QQ_WH_MORE = "qq.wh.more";
    public static final String QQ_ZJJ_MORE = "qq.zjj.more";
    public static final String HQ_ROLL_DOWN_2 = "hq.roll.down";
    public static final String HQ_ROLL_UP_2 = "hq.roll.up";
    /**
     * hk.zs.click and the hk-named keys after it reuse the click, roll, shouqi, zhankai, more and
     * set words of the hq.zs keys.
     */
    public static final String HK_ZS_CLICK = "hk.zs.click";
    public static final String HK_ZS_LEFTROLL = "hK.zs.leftroll";
    public static final String HK_ZS_RIGHTROLL = "hK.zs.rightroll";
    public static final String HK_ZS_SHOUQI = "hK.zs.shouqi";
    public static final String HK_ZS_ZHANKAI = "hK.zs.zhankai";
    public static final String HK_ZS_MORE = "hK.zs.more";
    public static final String HK_ZS_SET = "hK.zs.set";
    /**
     * hk.tg.* keys share one stem.
     */
    public static final String HK_TG_HSGT = "hk.tg.hsgt";
    public static final String HK_TG_AHG = "hk.tg.ahg";
    public static final String HK_TG_KH = "hk.tg.kh";
    /**
     * Each hk.ph.* key has a .more twin on the following line.
     */
    public static final String HK_PH_GGTH = "hk.ph.ggth";
    public static final String HK_PH_GGTH_MORE = "hk.ph.ggth.more";
    public static final String HK_PH_GGTS = "hk.ph.ggts";
    public static final String HK_PH_GGTS_MORE = "hk.ph.ggts.more";
    public static final String HK_PH_HGT = "hk.ph.hgt";
    public static final String HK_PH_HGT_MORE = "hk.ph.hgt.more";
    public static final String HK_PH_SGT = "hk.ph.sgt";
    public static final String HK_PH_SGT_MORE = "hk.ph.sgt.more";
    public static final String HK_PH_AH = "hk.ph.ah";
    public static final String HK_PH_AH_MORE = "hk.ph.ah.more";
    public static final String HK_PH_ZBZF = "hk.ph.zbzf";
    public static final String HK_PH_ZBZF_MORE = "hk.ph.zbzf.more";
    public static final String HK_PH_ZBDF = "hk.ph.zbdf";
    public static final String HK_PH_ZBDF_MORE = "hk.ph.zbdf.more";
    public static final String HK_PH_CYBZF = "hk.ph.cybzf";
    public static final String HK_PH_CYBZF_MORE = "hk.ph.cybzf.more";
    public static final String HK_PH_CYBDF = "hk.ph.cybdf";
    public static final String HK_PH_CYBDF_MORE = "hk.ph.cybdf.more";
    public static final String HK_PH_ZMGG = "hk.ph.zmgg";
    public static final String HK_PH_ZMGG_MORE = "hk.ph.zmgg.more";
    public static final String HK_PH_HCG = "hk.ph.hcg";
    public static final String HK_PH_HCG_MORE = "hk.ph.hcg.more";
    public static final String HK_PH_GQG = "hk.ph.gqg";
    public static final String HK_PH_GQG_MORE = "hk.ph.gqg.more";
    public static final String HK_PH_LCG = "hk.ph.lcg";
    public static final String HK_PH_LCG_MORE = "hk.ph.lcg.more";
    /**
     * FL_GZ_CLICK and FL_GZ_SET differ in the last segment only.
     */
    public static final String FL_GZ_CLICK = "fl.gz.click";
    public static final String FL_GZ_SET = "fl.gz.set";
    /**
     * HQ_GG_HUSHENA_2 to HQ_GG_SHENZHENGJJ_2 repeat earlier hq.gg.* values one for one.
     */
    public static final String HQ_GG_HUSHENA_2 = "hq.gg.hushenA";
    public static final String HQ_GG_SHANGZHENGA_2 = "hq.gg.shangzhengA";
    public static final String HQ_GG_SHENZHENGA_2 = "hq.gg.shenzhengA";
    public static final String HQ_GG_ZHONGXIAO_2 = "hq.gg.zhongxiao";
    public static final String HQ_GG_CHUANGYE_2 = "hq.gg.chuangye";
    public static final String HQ_GG_DAPAN_2 = "hq.gg.dapan";
    public static final String HQ_GG_HANGYE_2 = "hq.gg.hangye";
    public static final String HQ_GG_GAINIAN_2 = "hq.gg.gainian";
    public static final String HQ_GG_DIQU_2 = "hq.gg.diqu";
    public static final String HQ_GG_HUTUISHI_2 = "hq.gg.hutuishi";
    public static final String HQ_GG_HUFENGXIAN_2 = "hq.gg.hufengxian";
    public static final String HQ_GG_SHENTUISHI_2 = "hq.gg.shentuishi";
    public static final String HQ_GG_SHANGZHENGB_2 = "hq.gg.shangzhengB";
    public static final String HQ_GG_SHENZHENGB_2 = "hq.gg.shenzhengB";
    public static final String HQ_GG_SHANGZHENGJJ_2 = "hq.gg.shangzhengjj";
    public static final String HQ_GG_SHENZHENGJJ_2 = "hq.gg.shenzhengjj";
    /**
     * These five fund-list keys have no earlier twin.
     */
    public static final String HQ_GG_FJJJ = "hq.gg.fjjj";
    public static final String HQ_GG_ETF = "hq.gg.etf";
    public static final String HQ_GG_LOF = "hq.gg.lof";
    public static final String HQ_GG_FBJJ = "hq.gg.fbjj";
    public static final String HQ_GG_HBJJ = "hq.gg.hbjj";
    public static final String HQ_GG_SHANGZHENGZQ_2 = "hq.gg.shangzhengzq";
    public static final String HQ_GG_SHENZHENGZQ_2 = "hq.gg.shenzhengzq";
    /**
     * The hq.gg.* bond keys through gsz have no earlier twin.
     */
    public static final String HQ_GG_GZ = "hq.gg.gz";
    public static final String HQ_GG_DFZ = "hq.gg.dfz";
    public static final String HQ_GG_QYZ = "hq.gg.qyz";
    public static final String HQ_GG_KZZ = "hq.gg.kzz";
    public static final String HQ_GG_KJHZ = "hq.gg.kjhz";
    public static final String HQ_GG_ZCZQH = "hq.gg.zczqh";
    public static final String HQ_GG_ZQHG = "hq.gg.zqhg";
    public static final String HQ_GG_GZYFX = "hq.gg.gzyfx";
    public static final String HQ_GG_GSZ = "hq.gg.gsz";
    public static final String HQ_GG_HSGT = "hq.gg.hsgt";
    public static final String HQ_GG_HUGANGTONG_2 = "hq.gg.hugangtong";
    public static final String HQ_GG_HUGUTONG_2 = "hq.gg.hugutong";
    public static final String HQ_GG_AHGU_2 = "hq.gg.ahgu";
    public static final String HQ_GG_GANGGUTONG_2 = "hq.gg.ganggutong";
    /**
     * Differs by one trailing letter from HQ_GG_GANGGUTONGSZ (hq.gg.ganggutongsz).
     */
    public static final String HQ_GG_GANGGUTONGS = "hq.gg.ganggutongs";
    public static final String HQ_GG_GG = "hq.gg.gg";
    public static final String HQ_GG_ZHUBAN_2 = "hq.gg.zhuban";
    public static final String HQ_GG_HKCHUANGYE_2 = "hq.gg.hkchuangye";
    public static final String HQ_GG_XGWL = "hq.gg.xgwl";
    public static final String HQ_GG_XGNXZ = "hq.gg.xgnxz";
    public static final String HQ_GG_XGZS = "hq.gg.xgzs";
    public static final String HQ_GG_XGBK = "hq.gg.xgbk";
    public static final String HQ_GG_FAMGANGGU_2 = "hq.gg.famganggu";
    public static final String HQ_QQ_AHGUYIJIA_2 = "hq.qq.AHguyijia";
    /**
     * hq.gg.hcg, lcg and gqg use the same endings as HK_PH_HCG, HK_PH_LCG and HK_PH_GQG under
     * another stem.
     */
    public static final String HQ_GG_HCG = "hq.gg.hcg";
    public static final String HQ_GG_LCG = "hq.gg.lcg";
    public static final String HQ_GG_GQG = "hq.gg.gqg";
    public static final String HQ_GG_ALLMEIGU_2 = "hq.gg.allmeigu";
    public static final String HQ_GG_ZHONGGAI_2 = "hq.gg.zhonggai";
    public static final String HQ_GG_FAMMEIGU_2 = "hq.gg.fammeigu";
    public static final String HQ_GG_MGETF = "hq.gg.mgetf";
    public static final String HQ_GG_MGZS = "hq.gg.mgzs";
    /**
     * Same final word as HQ_GG_GUZHUANXITONG, under hq.qq. instead of hq.gg.
     */
    public static final String HQ_QQ_GUZHUANXITONG = "hq.qq.guzhuanxitong";
    public static final String HQ_QQ_ZSZR = "hq.qq.zszr";
    public static final String HQ_QQ_XYZR = "hq.qq.xyzr";
    public static final String HQ_QQ_CXC = "hq.qq.cxc";
    public static final String HQ_QQ_JCC = "hq.qq.jcc";
    public static final String HQ_QQ_LWJTS = "hq.qq.lwjts";
    public static final String HQ_GG_GUQI_2 = "hq.gg.guqi";
    public static final String HQ_GG_GUOZHAI = "hq.gg.guozhai";
    /**
     * hq.gg.a50 is a new key; HQ_GG_OPTION_2 repeats HQ_GG_OPTION.
     */
    public static final String HQ_GG_A50 = "hq.gg.a50";
    public static final String HQ_GG_OPTION_2 = "hq.gg.option";
    public static final String HQ_GG_DCEO = "hq.gg.dceo";
    public static final String HQ_GG_CZCEO = "hq.gg.czceo";
    public static final String HQ_GG_HKEXO = "hq.gg.hkexo";
    public static final String HQ_QQ_QQZS = "hq.qq.qqzs";
    public static final String HQ_QQ_OMZS = "hq.qq.omzs";
    public static final String HQ_QQ_YTZS = "hq.qq.ytzs";
    /**
     * The hq.qq. exchange keys include all nine words of HQ_GG_FUT_KEYS and the three of
     * HQ_GG_QUOTE_KEYS, plus new ones such as ine, all as separate keys.
     */
    public static final String HQ_QQ_SHANGQISUO = "hq.qq.shangqisuo";
    public static final String HQ_QQ_DASHANGSUO = "hq.qq.dashangsuo";
    public static final String HQ_QQ_ZHENSHANGSUO = "hq.qq.zhenshangsuo";
    public static final String HQ_QQ_INE = "hq.qq.ine";
    public static final String HQ_QQ_NYCOMEX = "hq.qq.nycomex";
    public static final String HQ_QQ_NYMEX = "hq.qq.nymex";
    public static final String HQ_QQ_CBOT = "hq.qq.cbot";
    public static final String HQ_QQ_LME = "hq.qq.lme";
    public static final String HQ_QQ_NYBOT = "hq.qq.nybot";
    public static final String HQ_QQ_ICE = "hq.qq.ice";
    public static final String HQ_QQ_HKINEXF = "hq.qq.hkinexf";
    public static final String HQ_QQ_HKSTOCKF = "hq.qq.hkstockf";
    public static final String HQ_QQ_METALFS = "hq.qq.metalfs";
    public static final String HQ_QQ_HKCNYF = "hq.qq.hkcnyf";
    public static final String HQ_QQ_SGX = "hq.qq.sgx";
    public static final String HQ_QQ_TOCOM = "hq.qq.tocom";
    public static final String HQ_QQ_BMD = "hq.qq.bmd";
    /**
     * The three gold keys mirror HQ_GG_GOLD_KEYS under hq.qq.
     */
    public static final String HQ_QQ_SHANGJINSUO = "hq.qq.shangjinsuo";
    public static final String HQ_QQ_GUOJIXIANHUO = "hq.qq.guojixianhuo";
    public static final String HQ_QQ_GUIJINSHU = "hq.qq.guijinshu";
    /**
     * HQ_GG_EXCHANGERATE_2 to HQ_GG_RMBXJ_2 repeat earlier values.
     */
    public static final String HQ_GG_EXCHANGERATE_2 = "hq.gg.exchangerate";
    public static final String HQ_GG_MIDDLEPRICE_2 = "hq.gg.middleprice";
    public static final String HQ_GG_RMBXJ_2 = "hq.gg.rmbxj";
    /**
     * hq.gg.larmb and HQ_GG_RMBLA (hq.gg.rmbla) are different strings.
     */
    public static final String HQ_GG_LARMB = "hq.gg.larmb";
    /**
     * cfh.index.*, cfh.user.* and cfh.func.* share only the cfh first segment.
     */
    public static final String CFH_INDEX_REFRESH = "cfh.index.refresh";
    public static final String CFH_INDEX_MORE = "cfh.index.more";
    public static final String CFH_INDEX_NEWS = "cfh.index.news";
    public static final String CFH_INDEX_TOPIC = "cfh.index.topic";
    public static final String CFH_USER_SHARE = "cfh.user.share";
    public static final String CFH_FUNC_RECOMMEND = "cfh.func.recommend";
    public static final String CFH_FUNC_MYFOLLOW = "cfh.func.myfollow";
    public static final String CFH_FUNC_MYCOLLECT = "cfh.func.mycollect";
    /** The simulated trade screen's tabs, by position: buy, sell, cancel, entrust, hold. */
    public static final String[] E = {"mnjy.nav.mairu", "mnjy.nav.maichu", "mnjy.nav.chedan", "mnjy.nav.weituo", "mnjy.nav.chicang"};

    /**
     * Being final fixes only the array reference: any code can still overwrite one of the slots,
     * and every reader shares the one array. The trailing comma after the last entry adds no
     * element, so the length is 6 and the indexes run from 0 to 5.
     */
    public static final String[] FX_TAB_BUTTONS = {
            "fx.btn.guba",
            "fx.btn.zixun",
            "fx.btn.pankou",
            "fx.btn.f10",
            "fx.btn.xiangguan",
            "fx.btn.cfg",
    };
    /**
     * Holds by index the values of TAB_JGG, TAB_ZIXUN, TAB_ZIXUAN, TAB_HANGQING, TAB_JIAOYI and
     * TAB_MORE, written again as literals, so editing one of those constants leaves the array
     * unchanged. MAIN_TABS[3] is tab.hangqing, and index 6 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final String[] MAIN_TABS = {
            "tab.jgg",
            "tab.zixun",
            "tab.zixuan",
            "tab.hangqing",
            "tab.jiaoyi",
            "tab.more"};
    /**
     * Ten keys in index order. Indexes 0 to 2 are xg.tese1 to xg.tese3 and indexes 3 to 9 are
     * xg.zhineng1 to xg.zhineng7, so for an index i of 3 or more the number is i - 2: XG_TESE[5]
     * is xg.zhineng3.
     */
    public static final String[] XG_TESE = {"xg.tese1", "xg.tese2", "xg.tese3", "xg.zhineng1", "xg.zhineng2", "xg.zhineng3", "xg.zhineng4", "xg.zhineng5", "xg.zhineng6", "xg.zhineng7"};
    /**
     * Two rows of eleven. Row 0 ends every key in .up and row 1 in .dn, with the columns in the
     * same order, so ZD_GG_KEYS[1][4] is zd.gg.jine.dn and ZD_GG_KEYS[0][4] is its .up twin.
     * Column indexes run from 0 to 10.
     */
    public static final String[][] ZD_GG_KEYS = {{
            "zd.gg.zuixin.up",
            "zd.gg.zhangfu.up",
            "zd.gg.zhangdie.up",
            "zd.gg.zongshou.up",
            "zd.gg.jine.up",
            "zd.gg.zuigao.up",
            "zd.gg.zuidi.up",
            "zd.gg.huanshou.up",
            "zd.gg.shiying.up",
            "zd.gg.zongzhi.up",
            "zd.gg.liutong.up"
    }, {
            "zd.gg.zuixin.dn",
            "zd.gg.zhangfu.dn",
            "zd.gg.zhangdie.dn",
            "zd.gg.zongshou.dn",
            "zd.gg.jine.dn",
            "zd.gg.zuigao.dn",
            "zd.gg.zuidi.dn",
            "zd.gg.huanshou.dn",
            "zd.gg.shiying.dn",
            "zd.gg.zongzhi.dn",
            "zd.gg.liutong.dn"
    }};
    /**
     * Two rows of twelve, sharing one column order: ZD_BK_KEYS[0][7] is zd.bk.zuixin.up and
     * ZD_BK_KEYS[1][7] zd.bk.zuixin.dn. The table is one column wider than ZD_GG_KEYS, so the same
     * index names different fields in the two: index 4 is xdjs here and jine there.
     */
    public static final String[][] ZD_BK_KEYS = {{
            "zd.bk.zhangfu.up",
            "zd.bk.zhangfu3.up",
            "zd.bk.lingzhang.up",
            "zd.bk.szjs.up",
            "zd.bk.xdjs.up",
            "zd.bk.zonge.up",
            "zd.bk.zongshou.up",
            "zd.bk.zuixin.up",
            "zd.bk.huanshou.up",
            "zd.bk.huanshou3.up",
            "zd.bk.zongzhi.up",
            "zd.bk.liuzhi.up"}, {
            "zd.bk.zhangfu.dn",
            "zd.bk.zhangfu3.dn",
            "zd.bk.lingzhang.dn",
            "zd.bk.szjs.down",
            "zd.bk.xdjs.down",
            "zd.bk.zonge.dn",
            "zd.bk.zongshou.dn",
            "zd.bk.zuixin.dn",
            "zd.bk.huanshou.dn",
            "zd.bk.huanshou3.dn",
            "zd.bk.zongzhi.dn",
            "zd.bk.liuzhi.dn"}};
    /**
     * Four keys at indexes 0 to 3; the comma after the last one adds no element.
     */
    public static final String[] TESE_KEYS = new String[]{
            "tese.zijinliuxiang",
            "tese.zhinengxuagu",
            "tese.dde",
            "tese.cjgpc",
    };
    /**
     * Nine keys whose endings match DDE_KEYS entry for entry, so one index serves both tables:
     * index 6 gives zijin.hangyeban here and dde.hangyeban there.
     */
    public static final String[] ZIJIN_KEYS = new String[]{
            "zijin.zixuan",
            "zijin.hushenA",
            "zijin.shangzhengA",
            "zijin.shenzhengA",
            "zijin.zhongxiao",
            "zijin.chuangye",
            "zijin.hangyeban",
            "zijin.gainianban",
            "zijin.diquban",
    };
    /**
     * Same nine endings, in the same order, as ZIJIN_KEYS: index 0 is dde.zixuan and index 8 is
     * dde.diquban.
     */
    public static final String[] DDE_KEYS = new String[]{
            "dde.zixuan",
            "dde.hushenA",
            "dde.shangzhengA",
            "dde.shenzhengA",
            "dde.zhongxiao",
            "dde.chuangye",
            "dde.hangyeban",
            "dde.gainianban",
            "dde.diquban",
    };
    /**
     * Six keys at indexes 0 to 5. ganggutongsh and ganggutongsz also end HUGANG_MORE_KEYS[1] and
     * [3], but under the hugang prefix, so those are different strings.
     */
    public static final String[] GANGGU_MORE_KEYS = new String[]{
            "ganggu.more.ganggutongsh",
            "ganggu.more.ganggutongsz",
            "ganggu.more.ahgu",
            "ganggu.more.famous",
            "ganggu.more.zhuban",
            "ganggu.more.chuangye",
    };
    /**
     * Four keys at indexes 0 to 3. famous at index 1 matches the ending of GANGGU_MORE_KEYS[3]
     * under a different prefix.
     */
    public static final String[] MEIGU_MORE_KEYS = new String[]{
            "meigu.more.zhonggai",
            "meigu.more.famous",
            "meigu.more.lingzhang",
            "meigu.more.lingdie",
    };
    /**
     * Five keys at indexes 0 to 4; HUGANG_MORE_KEYS[4] is hugang.more.ahyijia.
     */
    public static final String[] HUGANG_MORE_KEYS = new String[]{
            "hugang.more.hugutong",
            "hugang.more.ganggutongsh",
            "hugang.more.shengutong",
            "hugang.more.ganggutongsz",
            "hugang.more.ahyijia",
    };
    /**
     * Twenty-seven add.* keys at indexes 0 to 26: ADD_KEYS[0] is add.yaowen and ADD_KEYS[26] is
     * add.xxmarket. Some endings match bare constants above (fund with FUND, japan with JAPAN),
     * but others do not (euro against EUROPE, uk against BRITISH), so these keys cannot be built
     * by putting add. before those constants.
     */
    public static final String[] ADD_KEYS = new String[]{
            "add.yaowen",
            "add.zixuan",
            "add.zhibo",
            "add.ggdj",
            "add.gskp",
            "add.gundong",
            "add.dpfx",
            "add.gszb",
            "add.jyts",
            "add.cjxw",
            "add.bktt",
            "add.ggyw",
            "add.mgyw",
            "add.gs",
            "add.fund",
            "add.worldmarket",
            "add.goods",
            "add.exchange",
            "add.bond",
            "add.china",
            "add.usa",
            "add.euro",
            "add.uk",
            "add.japan",
            "add.canada",
            "add.aus",
            "add.xxmarket",
    };
    /**
     * Sixteen fx.f10.* keys at indexes 0 to 15: F10_KEYS[0] is fx.f10.cpbd and F10_KEYS[15] is
     * fx.f10.bkfx. FX_TAB_BUTTONS[3] is fx.btn.f10, which differs by its btn segment.
     */
    public static final String[] F10_KEYS = new String[]{
            "fx.f10.cpbd",
            "fx.f10.cbzy",
            "fx.f10.gdqk",
            "fx.f10.zyyw",
            "fx.f10.hxtc",
            "fx.f10.jgpj",
            "fx.f10.gbqk",
            "fx.f10.cjhb",
            "fx.f10.dzjy",
            "fx.f10.rzrq",
            "fx.f10.glc",
            "fx.f10.fhrz",
            "fx.f10.gsgk",
            "fx.f10.hgzw",
            "fx.f10.zbyz",
            "fx.f10.bkfx"
    };
    /**
     * Two keys at indexes 0 and 1. zx.btn and gy.btn differ in their first segment, not their
     * last.
     */
    public static final String[] ZX_BTN_KEYS = new String[]{
            "zx.btn",
            "gy.btn",
    };
    /**
     * Four keys at indexes 0 to 3. They are different strings from the zx.list.zixuan.* values of
     * SELF_NEWS_TAB_EVENTS, which also number four.
     */
    public static final String[] ZX_TAB_KEYS = new String[]{
            "zx.tab.all",
            "zx.tab.news",
            "zx.tab.gonggao",
            "zx.tab.yanbao"
    };
    /**
     * Two rows of three, read as [row][column]: HQ_ZS_KEYS_A[1][0] is hq.zs.zxbz. It agrees with
     * HQ_ZS_KEYS_B in four slots and differs only at [0][2] (hszs against hs300) and [1][2] (dylx
     * against more).
     */
    public static final String[][] HQ_ZS_KEYS_A = new String[][] {{
            "hq.zs.szzs",
            "hq.zs.szcz",
            "hq.zs.hszs"},{
            "hq.zs.zxbz", //中小板
            "hq.zs.cybz" ,
            "hq.zs.dylx"
    }};
    /**
     * Indexes 0 to 3 hold the values of HQ_TAB_HUSHEN, HQ_TAB_QUANQIU, HQ_TAB_GANGGU and
     * HQ_TAB_MEIGU as separate literals; the bankuai tab has no slot here.
     */
    public static final String[] HQ_TAB_KEYS = new String[] {
            "hq.tab.hushen",
            "hq.tab.quanqiu",
            "hq.tab.ganggu",
            "hq.tab.meigu"
    };
    /**
     * Same 2×3 shape as HQ_ZS_KEYS_A. Slot [1][2] is hq.zs.more, the value of HQ_ZS_MORE and of
     * HQ_ZS_WZ_KEYS[1][2].
     */
    public static final String[][] HQ_ZS_KEYS_B= new String[][] {{
            "hq.zs.szzs",
            "hq.zs.szcz",
            "hq.zs.hs300"},{
            "hq.zs.zxbz",
            "hq.zs.cybz",
            "hq.zs.more"
    }};
    /**
     * Repeats HQ_PH_HSGG, HQ_PH_HSBK, HQ_PH_ZXB and HQ_PH_CYB in declaration order at indexes 0 to
     * 3.
     */
    public static final String[] HQ_PH_KEYS = new String[] {
            "hq.ph.hsgg",
            "hq.ph.hsbk",
            "hq.ph.zxb",
            "hq.ph.cyb"
    };
    /**
     * Eight keys in an order that differs from the declarations above. Index 2 is hq.more.jiner
     * and index 3 hq.more.huanshou, while the constants list huanshou first; zhang5 and die5 sit
     * at 4 and 5.
     */
    public static final String[] HQ_MORE_KEYS = new String[] {
            "hq.more.zhang",
            "hq.more.die",
            "hq.more.jiner",
            "hq.more.huanshou",
            "hq.more.zhang5",
            "hq.more.die5",
            "hq.more.zongshizhi",
            "hq.more.liutongshizhi"
    };
    /**
     * Indexes 0 to 3 are all, hangye, gainian and diqu, matching HQ_MORE_ALL to HQ_MORE_DIQU in
     * declaration order.
     */
    public static final String[] HQ_MORE_ALL_KEYS = new String[] {
            "hq.more.all",
            "hq.more.hangye",
            "hq.more.gainian",
            "hq.more.diqu"
    };
    /**
     * Six keys. Like HQ_MORE_KEYS, it puts jiner (index 2) before huanshou (index 3), the reverse
     * of the HQ_MORE_ZX_* declarations.
     */
    public static final String[] HQ_MORE_ZX_KEYS = new String[] {
            "hq.more.zx.zhang",
            "hq.more.zx.die",
            "hq.more.zx.jiner",
            "hq.more.zx.huanshou",
            "hq.more.zx.zongshizhi",
            "hq.more.zx.liutongshizhi"
    };
    /**
     * Same six endings at the same indexes as HQ_MORE_ZX_KEYS, with cy in place of zx: index 5 is
     * hq.more.cy.liutongshizhi.
     */
    public static final String[] HQ_MORE_CY_KEYS = new String[] {
            "hq.more.cy.zhang",
            "hq.more.cy.die",
            "hq.more.cy.jiner",
            "hq.more.cy.huanshou",
            "hq.more.cy.zongshizhi",
            "hq.more.cy.liutongshizhi"
    };
    /**
     * Values of HQ_NAV_HANGQING to HQ_NAV_XUANGU at indexes 0 to 3; the refresh and search keys
     * are not included.
     */
    public static final String[] HQ_NAV_KEYS = new String[] {
            "hq.nav.hangqing",
            "hq.nav.fenlei",
            "hq.nav.zijin",
            "hq.nav.xuangu"
    };
    /**
     * Two rows of three, read as [row][column]. Every slot except the last gets the number row × 3
     * + column + 1, so [1][1] is hq.zs.wz5; slot [1][2] holds hq.zs.more rather than wz6.
     */
    public static final String[][] HQ_ZS_WZ_KEYS = new String[][] {{
            "hq.zs.wz1",
            "hq.zs.wz2",
            "hq.zs.wz3"},{
            "hq.zs.wz4",
            "hq.zs.wz5",
            "hq.zs.more"}
    };
    /**
     * Same 2×3 layout, with the number rule holding in all six slots: [1][2] is hq.bk.wz6, because
     * 1 × 3 + 2 + 1 = 6.
     */
    public static final String[][] HQ_BK_WZ_KEYS = new String[][] {{
            "hq.bk.wz1",
            "hq.bk.wz2",
            "hq.bk.wz3"},{
            "hq.bk.wz4",
            "hq.bk.wz5",
            "hq.bk.wz6"}
    };
    /**
     * All thirteen HQ_PX_* strings, in an order of their own: index 3 is hq.px.huanshou, 7 is
     * hq.px.5fz and 12 is hq.px.ltshizhi. SORT_EVENTS shares the hq.px prefix but adds down or up
     * and a column number.
     */
    public static final String[] HQ_PX_KEYS = new String[] {
            "hq.px.zuixin",
            "hq.px.zhangfu",
            "hq.px.zhangdie",
            "hq.px.huanshou",
            "hq.px.zongshou",
            "hq.px.jine",
            "hq.px.liangbi",
            "hq.px.5fz",
            "hq.px.zuigao",
            "hq.px.zuidi",
            "hq.px.shiyin",
            "hq.px.zshizhi",
            "hq.px.ltshizhi"
    };
    /**
     * HQ_GG_SHANGQISUO, HQ_GG_DASHANGSUO and HQ_GG_ZHENSHANGSUO at indexes 0 to 2.
     */
    public static final String[] HQ_GG_QUOTE_KEYS = new String[] {
            "hq.gg.shangqisuo",
            "hq.gg.dashangsuo",
            "hq.gg.zhenshangsuo"
    };
    /**
     * The nine values HQ_GG_NYCOMEX to HQ_GG_ICE, in declaration order; HQ_GG_FUT_KEYS[3] is
     * hq.gg.sgx.
     */
    public static final String[] HQ_GG_FUT_KEYS =  new String[] {
            "hq.gg.nycomex",
            "hq.gg.nymex",
            "hq.gg.cbot",
            "hq.gg.sgx",
            "hq.gg.nybot",
            "hq.gg.lme",
            "hq.gg.bmd",
            "hq.gg.tocom",
            "hq.gg.ice"
    };

    /**
     * HQ_GG_SHANGJINSUO, HQ_GG_GUOJIXIANHUO and HQ_GG_GUIJINSHU at indexes 0 to 2.
     */
    public static final String[] HQ_GG_GOLD_KEYS = new String[] {
            "hq.gg.shangjinsuo",
            "hq.gg.guojixianhuo",
            "hq.gg.guijinshu"
    };
    /**
     * Indexes 0 to 2 repeat ZB_LIST_RM_TAB, ZB_LIST_ZX_TAB and ZB_LIST_GZ_TAB.
     */
    public static final String[] ZB_LIST_TAB_KEYS = new String[] {
            "zb.list.rm.tab",
            "zb.list.zx.tab",
            "zb.list.gz.tab"
    };

    /**
     * Chooses at most one key per call. The if-chain tests url against eleven CustomURL entries by
     * identity, and the first match fixes the key. Two entries also read the action text:
     * SelfStock yields JGG_BTN_GUBA or JGG_BTN_ZIXUANGU, and MoneyFlow yields JGG_BTN_ZIJINLIU or
     * JGG_BTN_DDE. A null url equals none of the entries, so the method then logs nothing and does
     * not throw.
     */
    public static void logUrlAction(CustomURL url, String action) {
        // Starting from the empty string rather than null lets the closing isEmpty test double as
        // the check that no branch matched.
        String event = "";
        // CustomURL entries are single instances, so each is told apart by reference.
        if (url == CustomURL.SelfStock) {
                // contains is a plain substring test, not query parsing: "x?index=12" or
                // "x?pageindex=1" also selects JGG_BTN_GUBA, while "x?index=2" falls to the else
                // branch. The null check comes first because calling contains on a null action
                // would throw NullPointerException.
                if (action != null && action.contains("index=1")) {
                    event = JGG_BTN_GUBA;
                } else {
                    // A null action also reaches this branch, so SelfStock with no action text
                    // counts as JGG_BTN_ZIXUANGU.
                    event = JGG_BTN_ZIXUANGU;
                }
        } else if (url == CustomURL.Discover) {
                // 发现高手按钮点击数
                event = PAGE_FAXIANGAOSHOU;
        } else if (url == CustomURL.NewsData) {
                event = JGG_BTN_SHUJU;
        } else if (url == CustomURL.News) {
                event = JGG_BTN_CAIJINGZIXUN;
        } else if (url == CustomURL.GubaHome) {
                event = JGG_BTN_GUBA;
        } else if (url == CustomURL.Trade) {
                event = JGG_BTN_WEITUO;
        } else if (url == CustomURL.KaiHu) {
                event = JGG_BTN_KAIHU;
        } else if (url == CustomURL.MoneyFlow) {
                // Same substring rule as the SelfStock branch: "a?menu=0" and "a?menu=05" both
                // give JGG_BTN_ZIJINLIU, while "a?menu=1" or a null action gives JGG_BTN_DDE.
                if (action != null && action.contains("menu=0")) {
                    event = JGG_BTN_ZIJINLIU;
                } else {
                    event = JGG_BTN_DDE;
                }
        } else if (url == CustomURL.Dfjg) {
                event = JGG_BTN_JINGU;
        } else if (url == CustomURL.Ttjj) {
                event = JGG_BTN_JIJIN;
        } else if (url == CustomURL.XgIPO) {
                event = JGG_BTN_XINGU;
        }
        // Any other CustomURL value keeps event empty, so nothing is logged for it.
        // TextUtils.isEmpty is true for both null and "", so no blank event name ever reaches the
        // logger from here.
        if (!TextUtils.isEmpty(event)) {
            // Reached only with a non-empty key. The context comes from AppContext.getContext()
            // rather than from a parameter, so callers pass no Context.
            EMLogEvent.w(AppContext.getContext(), event);
        }
    }

    //根据hqcode参数返回对应的点击事件，缺省为1100
    private static String getHqCodeAction(String action) {
        // With 1100 preset, a link without hqcode, or with "hqcode=", resolves to JGG_BTN_GEGU.
        int code = 1100;
        // Uri.parse throws NullPointerException for a null action. getQueryParameter decodes
        // escapes and, for a repeated name, returns the first value: "q?hqcode=1200&hqcode=1300"
        // yields 1200 and so JGG_BTN_BANKUAI.
        String hq = Uri.parse(action).getQueryParameter("hqcode");
        // Both guards are needed: a missing parameter gives null, and "hqcode=" gives the empty
        // string, which parseInt would reject.
        if (hq != null && !hq.equals("")) {
            // parseInt accepts decimal digits with an optional sign. "1300" gives 1300, while "
            // 1300", "13a" or "3000000000" (beyond int range) throw NumberFormatException, which
            // nothing here catches.
            code = Integer.parseInt(hq);
        }
        // Eight codes map to keys: hqcode=2202 returns JGG_BTN_SHQIQUAN and hqcode=1400 returns
        // JGG_BTN_MEIGU. Every case returns at once, so no case falls through.
        switch (code){
            case 1100:
                return JGG_BTN_GEGU;
            case 1101:
                return JGG_BTN_DAPAN;
            case 1200:
                return JGG_BTN_BANKUAI;
            case 1300:
                return JGG_BTN_GANGGU;
            case 1400:
                return JGG_BTN_MEIGU;
            case 1500:
                return JGG_BTN_QUANQIU;
            case 2200:
                return JGG_BTN_GUZHI;
            case 2202:
                return JGG_BTN_SHQIQUAN;
            // Any other code, 0 and negatives included, returns "" rather than null; a caller that
            // filters with TextUtils.isEmpty, as logUrlAction does, then logs nothing.
            default:
                return "";
        }
    }

    /** The event of a tap on a divider bar of the Stock Connect page, by bar (0 the page's notes, 1-4 the lists). */
    public static final String[] HGT_DIVIDER_EVENTS = { "hgt.divider.0", "hgt.divider.1", "hgt.divider.2",
            "hgt.divider.3", "hgt.divider.4" };

    /**
     * The event of a sort by a column of a ranking table: "sort." the list range "." the field id,
     * null without a field.
     */
    public static String getSortActionName(int listRange, com.elveza.android.network.v2.CommonStockField<?> field, int index) {
        // Returns null rather than "" for a missing field, so a caller that uses the key directly
        // must check for it. Otherwise the range goes in as a decimal and the id as string
        // concatenation renders it: range 2 with id 7 gives "sort.2.7", range -1 gives
        // "sort.-1.7", and a null id shows as the text null.
        return field == null ? null : "sort." + listRange + "." + field.getId();
    }

    /**
     * Sort-event keys of a table's header taps, [order: 0 largest first, 1 smallest first][column,
     * 0 to 11]: "hq.px.down.1" is a tap sorting the first column largest first.
     */
    public static final String[][] SORT_EVENTS = sortEvents(12);

    /**
     * Builds the table behind SORT_EVENTS while the class initializes: row 0 holds the hq.px.down
     * keys and row 1 the hq.px.up keys, one per column. With 12 columns that is 2 × 12 = 24
     * strings. A count of 0 would leave two empty rows, and a negative count would throw
     * NegativeArraySizeException during class initialization.
     */
    private static String[][] sortEvents(int columns) {
        // Every slot of the new array starts as null; the loop fills all of them, so none stays
        // null for any count of 0 or more.
        String[][] keys = new String[2][columns];
        for (int i = 0; i < columns; i++) {
            // Column numbers in the key are one-based, so index 11 gives hq.px.down.12.
            // SORT_EVENTS[0][11] is therefore the last key, and SORT_EVENTS[0][12] throws
            // ArrayIndexOutOfBoundsException.
            keys[0][i] = "hq.px.down." + (i + 1);
            // Row 1 mirrors row 0 with up in place of down: SORT_EVENTS[1][4] is hq.px.up.5.
            keys[1][i] = "hq.px.up." + (i + 1);
        }
        return keys;
    }
}
