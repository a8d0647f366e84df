/*
 * Lists module name strings in one static final declaration.
 */
package com.elveza.android.constants;

/**
 * <p>模块名称</p>
 */
public class ModuleNames {
    /**
     * Each literal passes through String.valueOf, which keeps the field from being a constant
     * expression under Java rules, so other classes read the value at run time instead of copying
     * it.
     */
    public static final String
            accountModule = String.valueOf("account"),

            gubaModule = String.valueOf("guba"),

            kaihuModule = String.valueOf("kaihu"),

            launcherModule = String.valueOf("launcher"),

            h5Module = String.valueOf("h5"),

            newsModule = String.valueOf("news"),

            portfolioModule = String.valueOf("portfolio"),

            stockModule = String.valueOf("stock"),

            stockTableModule = String.valueOf("stock-table"),

            tradeModule = String.valueOf("trade");
}
