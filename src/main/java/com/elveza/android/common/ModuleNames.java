/*
 * Defines the module name strings as constants.
 */
package com.elveza.android.common;

/**
 * String.valueOf makes each value a non-constant expression. Other classes therefore read these
 * fields at run time instead of inlining the literals.
 */
public class ModuleNames {
    /**
     * The private constructor stops instantiation; the class only holds constants.
     */
    private ModuleNames() {
            
    }

    /**
     * 账号、支付
     */
    public static final String ACCOUNT = String.valueOf("account");

    /**
     * 股吧
     */
    public static final String GUBA = String.valueOf("guba");

    /**
     * 开户
     */
    public static final String KAIHU = String.valueOf("kaihu");

    /**
     * 资讯（首页）
     */
    public static final String LAUNCHER = String.valueOf("launcher");

    /**
     * 浏览器h5
     */
    public static final String H5 = String.valueOf("h5");

    /**
     * 新闻资讯
     */
    public static final String NEWS = String.valueOf("news");

    /**
     * 股票行情
     */
    public static final String STOCK = String.valueOf("stock");

    /**
     * 自选股
     */
    public static final String STOCK_TABLE = String.valueOf("stock-table");

    /**
     * 交易相关
     */
    public static final String TRADE = String.valueOf("trade");

}
