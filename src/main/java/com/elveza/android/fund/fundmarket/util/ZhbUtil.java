/*
 * Stores the cached portfolio list and a few screen flags, and builds comma-joined account-number
 * strings for requests. Portfolio lists are stored as JSON in FundCacheStore under a key that ends
 * with the customer number, so saveZhbPortfolios and getZhbPortfolios only see each other's data
 * when given the same customerNo. The sub-customer strings are built from FundUserManager's shared
 * portfolio fund list, which is read again on every call. Each flag lives in SharedPreferences:
 * the boolean flags read true and the tab number reads 0 until something writes them.
 */
package com.elveza.android.fund.fundmarket.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.fund.fundmarket.bean.porfolio.FundZHBPorfolioBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.FundCacheStore;
import com.elveza.android.fund.util.usermanager.FundUserManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 组合账户数据缓存及相关偏好设置的工具类
 */
public class ZhbUtil {
    /**
     * 判断是否新用户的缓存标识
     */
    private static final String zhbIsNewKey = "spkey_zhbisnew";
    /**
     * 记录tab页面位置序号的缓存标识
     */
    private static final String zhbTabNoKey = "spkey_zhbtabno";
    /**
     * 是否显示广告的缓存标识
     */
    private static final String showZhbAdKey = "spkey_showzhbad";


    /**
     * 获取组合的用户账户号码
     * 格式：1,2,3,4
     */
    public static String getSubCustomerNos() {
        // An empty list returns at once; the loop below would also give an empty string in that
        // case.
        if (FundUserManager.getInstance().getZhbFunds().size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        // The list is fetched from FundUserManager on each pass, and entries are joined in list
        // order: entries A, B, C build "A,B,C,".
        for (int i = 0; i < FundUserManager.getInstance().getZhbFunds().size(); i++) {
            builder.append(FundUserManager.getInstance().getZhbFunds().get(i).getSubCustomerNO());
            builder.append(",");
        }
        String subCustomNos = builder.toString();
        // Drops the single trailing comma, so "A,B,C," becomes "A,B,C".
        if (subCustomNos.endsWith(",")) {
            subCustomNos = subCustomNos.substring(0, subCustomNos.length() - 1);
        }
        return subCustomNos;
    }

    /**
     * 把组合数据的缓存对象保存形成json字符串保存本地。
     *
     * @param list 需要保存的组合列表
     */
    public static void saveZhbPortfolios(Context mContext, String customerNo, List<FundZHBPorfolioBean> list) {
        // A null or empty list writes an empty string, which getZhbPortfolios reads as no data and
        // answers with an empty list.
        if (list != null && list.size() > 0) {
            String json = JsonUtil.toJson(list);
            FundCacheStore.getInstance(mContext).put("cachekey_zhbdata" + customerNo, json);
        } else {
            FundCacheStore.getInstance(mContext).put("cachekey_zhbdata" + customerNo, "");
        }
    }

    /**
     * 获取缓存的组合数据列表
     */
    public static List<FundZHBPorfolioBean> getZhbPortfolios(Context mContext, String customerNo) {
        List<FundZHBPorfolioBean> entitys = new ArrayList<FundZHBPorfolioBean>();
        String json = FundCacheStore.getInstance(mContext).get("cachekey_zhbdata" + customerNo);
        // A missing or empty entry returns the new empty ArrayList built above; otherwise the
        // parsed list from JsonUtil is returned as it is.
        if (!TextUtils.isEmpty(json)) {
            entitys = JsonUtil.fromJsonWithToken(json, new TypeToken<List<FundZHBPorfolioBean>>() {
            });
        }
        return entitys;
    }

    /**
     * 将组合列表的账号用逗号进行连接，便于提交发送
     *
     * @param list 需要进行拼接的组合列表
     */
    public static String joinSubAccountNos(List<FundZHBPorfolioBean> list) {
        // The list must not be null, because size() is called on it directly.
        if (list.size() == 0) return "";
        StringBuilder builder = new StringBuilder();
        // Walks the list backwards, so the output is in reverse order: entries A, B, C give
        // "C,B,A".
        for (int i = list.size() - 1; i >= 0; i--) {
            builder.append(list.get(i).getSubAccountNo());
            builder.append(",");
        }
        String subCustomNos = builder.toString();
        if (subCustomNos.endsWith(",")) {
            subCustomNos = subCustomNos.substring(0, subCustomNos.length() - 1);
        }
        return subCustomNos;
    }


    /**
     * 获取局部组合账号排序，指定账号排在最后
     *
     * @param customNo 需要组成的账号
     */
    public static String joinCustomerNosWith(String customNo) {
        StringBuilder sb = new StringBuilder();
        // Walks FundUserManager's portfolio funds backwards and skips each entry equal to
        // customNo, then appends customNo last. For example, funds X, Y, Z with customNo Y give
        // "Z,X,Y". customNo is appended even if no fund carries it, so an empty fund list returns
        // just customNo.
        for (int i = FundUserManager.getInstance().getZhbFunds().size() - 1; i >= 0; i--) {
            if (!FundUserManager.getInstance().getZhbFunds().get(i).getSubCustomerNO().equals(customNo)) {
                sb.append(FundUserManager.getInstance().getZhbFunds().get(i).getSubCustomerNO());
                sb.append(",");
            }
        }
        sb.append(customNo);
        return sb.toString();
    }

    /**
     * 记录广告不显示的缓存
     */
    public static void hideZhbAd(Context mContext) {
        // apply() commits the change in the background; shouldShowZhbAd keeps returning true until
        // this has been called once.
        SharedPrefsHelper.getPreferences(mContext).edit().putBoolean(showZhbAdKey, false).apply();
    }

    /**
     * 获取广告是否显示
     */
    public static boolean shouldShowZhbAd(Context mContext) {
        return SharedPrefsHelper.getPreferences(mContext).getBoolean(showZhbAdKey, true);
    }

    /**
     * 清除New红点的存储标示
     */
    public static void clearZhbNew(Context mContext) {
        SharedPrefsHelper.getPreferences(mContext).edit().putBoolean(zhbIsNewKey, false).apply();
    }

    /**
     * 查询是否是新用户
     */
    public static boolean isZhbNew(Context mContext) {
        // The default is true, so a user with no stored flag counts as new until clearZhbNew
        // writes false.
        return SharedPrefsHelper.getPreferences(mContext).getBoolean(zhbIsNewKey, true);
    }

    /**
     * 记录tab页面位置序号
     */
    public static void setZhbTabNo(Context mContext, int tabNo) {
        SharedPrefsHelper.getPreferences(mContext).edit().putInt(zhbTabNoKey, tabNo).apply();
    }

    public static int getZhbTabNo(Context mContext) {
        // Returns 0 when setZhbTabNo has never stored a tab number.
        return SharedPrefsHelper.getPreferences(mContext).getInt(zhbTabNoKey, 0);
    }

    /**
     * 获取是否应该显示组合首页引导页（仅 5.6.1 版本）
     */
    public static boolean shouldShowZhbGuide(Context mContext) {
        // Both parts must hold: the version name must equal the literal exactly, and the guide
        // flag, which defaults to true, must not yet have been cleared by markZhbGuideShown under
        // the same key.
        return CommonUtils.getAppVersionName(mContext).equals("5.6.1") && SharedPrefsHelper.getPreferences(mContext).getBoolean("userguidezhbhomepage", true);
    }

    /**
     * 标记组合首页引导页已展示
     */
    public static void markZhbGuideShown(Context mContext) {
        SharedPrefsHelper.getPreferences(mContext).edit().putBoolean("userguidezhbhomepage", false).apply();
    }

}
