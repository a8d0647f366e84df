package com.elveza.account.util;

import com.elveza.android.util.AppUtil;

/**
 * The product the app reports itself as to web pages and services: the app's package name.
 */
public class ProductUtil {

    public static String getProductType() {
        return AppUtil.getPackageName2();
    }
}
