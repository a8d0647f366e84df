/*
 * Builds absolute paths for files in the app's private data directory from the package name.
 */
package com.elveza.android.common;

import com.elveza.android.util.AppContext;

public class FilePaths {
    /**
     * Computed during static initialisation, so AppContext must already hold a context when
     * FilePaths is first used. Every path below is built on this directory, which ends with a
     * slash.
     */
    public static final String DATA_DIR = "/data/data/" + AppContext.getContext().getPackageName() + "/";

    /*交易文件的存储路径*/
    public static final String TRADE_ACCOUNT_FILE = DATA_DIR + "files/trade_account.txt";
    public static final String SECURITY_UPDATE_FILE = DATA_DIR + "security_update.txt";
    public static final String CELLPHONE_IMAGE_FILE = DATA_DIR + "106_cellphone.png";
    public static final String OPEN_IMG_UPDATE_FILE = DATA_DIR + "openimg_lastupdate.txt";
    public static final String LOGIN_COOKIE_FILE = DATA_DIR + "login_cookie.txt";
    public static final String GUBA_HOT_CHANNEL_FILE = DATA_DIR + "guba_hot_channel.txt";
    public static final String BLOG_XML_FILE = DATA_DIR + "files/blog.xml";
}
