/*
 * Routes the app's screens by building explicit intents or bundles for activities named by their
 * full class strings, then starting them from the given context. Most entry points first call
 * notifyGoBack, so a caller that implements GoBackListener is flagged before the new screen opens.
 * Some launches are handed to NavigationHelper or ActivityJumper instead of calling startActivity
 * directly. The nested navigators group the destinations: fund detail (with the tab and
 * chart-scale code conversions callers use to read and write its extras), board posts and
 * profiles, sub-accounts, web and ad pages, the caifuhao list, and password and signing pages. The
 * only state kept between calls is the static pageWindow and the root tab id written to shared
 * preferences.
 */
package com.elveza.android.fund.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.Fund;
import com.elveza.android.fund.bean.FundBarCurrentFundBean;
import com.elveza.android.fund.bean.FundBarPostKeyWord;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.bean.FundMKeywordsBean;
import com.elveza.android.fund.util.fundmanager.FundTypeChecker;
import com.elveza.android.fund.util.fundmanager.FundGlobalConfigManager;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.stockquery.StockQueryHelper;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * 页面跳转统一路由类
 */
public class FundNavigator {

    //进入基金申购页面
    public static void startPurchase(Context context, Fund fund) {
        // Flagging the caller comes before the launch, matching the order used by most methods
        // below.
        notifyGoBack(context);
        // The fund is handed to NavigationHelper as it is; how it is packed into the intent is
        // decided there, not here.
        NavigationHelper.startFundActivity(context,
                "com.elveza.android.fund.fundtrade.activity.trade.FundPurchaseActivity",
                fund);
    }

    //进入基金定投页面
    public static void startThrowCreate(Context context, Fund fund) {
        notifyGoBack(context);
        // The fund travels as a Serializable under the key "fund", so Fund must stay serializable
        // for this launch to work.
        Bundle bundle = new Bundle();
        bundle.putSerializable("fund", fund);
        NavigationHelper.startActivitySimple(context,
                "com.elveza.android.fund.fundthrow.activity.FundThrowCreateActivity",
                bundle);
    }


    //进入基金首页
    public static void startRootActivity(Context context) {
        // Tab 0 is the index stored for the plain root screen; startRootTab holds the shared
        // logic.
        startRootTab(context, 0);
    }

    /**
     * The tab choice is not an intent extra; it is handed over through the "root_tab_id"
     * preference, so whatever reads it must use the same preferences and key.
     */
    public static void startRootTab(Context context, int tabId) {
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the value is already readable when the root activity starts right after.
        SharedPrefsHelper.getPreferences(context).edit().putInt("root_tab_id", tabId).apply();
        startNamedActivity(context, "com.elveza.android.fund.centralis.activity.FundRootActivity");
    }

    /**
     * The global config flag picks one of two cash screens: the treasure activity through
     * NavigationHelper with no bundle, or the native cash home through startNamedActivity.
     */
    public static void startCashHome(Context context) {
        // Both branches flag the caller: this one directly, the other inside
        // startActivityWithIntent.
        if (FundGlobalConfigManager.getInstance().isCashBagH5(context)) {
            notifyGoBack(context);
            NavigationHelper.startActivitySimple(context,
                    "com.elveza.android.fund.cashpalm.FundCashTreasureActivity", null);
        } else {
            startNamedActivity(context, "com.elveza.android.fund.cashpalm.activity.FundCashHomeActivity");
        }
    }

    /**
     * A fresh empty intent is used, so the target gets no extras; startActivityWithIntent adds the
     * class name and flags the caller.
     */
    public static void startNamedActivity(Context context, String cls) {
        startActivityWithIntent(context, cls, new Intent());
    }

    /**
     * Callers can pre-fill extras or flags on the intent; only its component is overwritten here.
     */
    public static void startActivityWithIntent(Context context, String cls, Intent intent) {
        // A null intent returns quietly, before the caller is flagged, so nothing changes on the
        // caller.
        if (intent == null) {
            return;
        }
        notifyGoBack(context);
        // setClassName with a Context takes the package name from that context, so cls must be a
        // class inside this app's own package.
        intent.setClassName(context, cls);
        context.startActivity(intent);
    }

    /**
     * 打开应用商店
     *
     * @param context
     */
    public static void openAppMarket(Context context) {
        // The application context's package name is used, so the store page shown is this app's
        // own listing.
        String packageName = context.getApplicationContext().getPackageName();
        openMarketDetail(context, packageName);
    }

    /**
     * 打开指定包约定的APP的商店详情页面
     *
     * @param context
     * @param packageName
     */
    public static void openMarketDetail(Context context, String packageName) {
        //打开安卓应用市场
        try {
            // The market scheme URI is handed to ACTION_VIEW, so whichever installed store app
            // claims the scheme opens the details page for packageName.
            String url = "market://details?id=" + packageName;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // startActivity throws ActivityNotFoundException when no app handles the URI; the
            // catch below turns that, or any other exception here, into a short toast.
            context.startActivity(intent);
        } catch (Exception e) {
            //手机尚未安装应用市场
            Toast.makeText(context.getApplicationContext(), "手机未安装应用商店", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only contexts implementing GoBackListener are touched; for any other context, including
     * null, the instanceof test is false and the call does nothing.
     */
    public static void notifyGoBack(Context context) {
        if (context instanceof GoBackListener) {
            ((GoBackListener) context).setGoBack();
        }
    }

    /**
     * 打开资讯详情
     *
     * @param context
     * @param newsCode
     * @param type
     */
    public static void startNewsArticle(Context context, String newsCode, String type) {
        // This is the only launcher in the outer class that checks for a null context before using
        // it.
        if (context == null)
            return;
        Intent newsIntent = new Intent();
        // Type "9" or "91" opens the video activity; every other value, including null or empty,
        // opens the article activity. The isEmpty check comes first, so equals is never called on
        // null.
        if (!TextUtils.isEmpty(type) && (type.equals("9") || type.equals("91"))) {
            newsIntent.setClassName(context, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoVideoActivity");
        } else {
            newsIntent.setClassName(context, "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
        }
        Bundle bundle = new Bundle();
        bundle.putString("newsCode", newsCode);
        // The type extra is left out when empty, so the article screen sees it as absent rather
        // than as an empty string.
        if (!TextUtils.isEmpty(type)) {
            bundle.putString("type", type);
        }
        newsIntent.putExtras(bundle);
        notifyGoBack(context);
        context.startActivity(newsIntent);
    }

    /**
     * Weex pages are opened only when WeexUrlHelper reports the URL as enabled; the bundle sent to
     * the Weex activity is built from the URL by WeexUrlHelper.
     */
    public static class WeexNavigator {

        public static void openWeexPage(Context context, String url) {
            FundNavigator.notifyGoBack(context);
            // When the URL is not enabled, nothing is launched and the method returns without any
            // message to the user.
            if (WeexUrlHelper.isWeexEnabled(context, url) == false)
                return;

            NavigationHelper.startActivitySimple(context,
                    "com.elveza.android.fund.hybrid.weex.activity.FundWxActivity",
                    WeexUrlHelper.buildWxBundle(url));

        }
    }

    /**
     * Launches the fund detail screens and converts tab and chart-scale selections between ids and
     * string codes. The tab and scale constants hold the view ids found in the id constants, so
     * the detail screen can compare its selected view id directly with them.
     */
    public static class FundDetailNavigator {
        /**
         * Public key for a flag about the chart's orientation; no method in this class writes or
         * reads it.
         */
        public static final String landspaceChartExtra = "is_landspace_chart";
        public static final int defaultTab = 0;
        /**
         * Each tab constant is a view id, not a small index, so tab values passed around here must
         * be compared against these fields, never against 0, 1, 2 and so on.
         */
        public static final int tabYield = R.id.tab_ljsy;
        public static final int tabUnitNav = R.id.tab_dwjz;
        public static final int tabAccumNav = R.id.tab_ljjz;
        public static final int tabNavEstimate = R.id.tab_jzgs;
        public static final int tabTenThousandYield = R.id.tab_wfsy;
        public static final int tab7DayYield = R.id.tab_7rnh;
        public static final int tabMinute = R.id.tab_min;
        public static final int tabDaily = R.id.tab_day;
        public static final int tabWeekly = R.id.tab_week;
        public static final int tabMonthly = R.id.tab_mon;
        public static final int tabNav = R.id.tab_jz;
        public static final int tabGoldTrend = R.id.tab_jjzs;
        /**
         * tabSpecial holds the same id as tabGoldTrend, so passing either value selects the
         * special detail activity in startFundDetailWindow, and tabTitle or tabToCode treat them
         * alike.
         */
        public static final int tabSpecial = R.id.tab_jjzs;

        /**
         * Scale constants are view ids too; parseScaleType and scaleToCode map them to and from
         * the codes "0" to "8".
         */
        public static final int scaleMonth = R.id.scale_m;
        public static final int scaleYear = R.id.scale_y;
        public static final int scaleThreeYear = R.id.scale_3y;
        public static final int scaleSixYear = R.id.scale_6y;
        public static final int scaleNYear = R.id.scale_n;
        public static final int scaleThreeNYear = R.id.scale_3n;
        public static final int scaleFiveNYear = R.id.scale_5n;
        public static final int scaleJNYear = R.id.scale_jn;
        public static final int scaleLNYear = R.id.scale_ln;
        public static final int scaleAll = R.id.scale_all;

        /**
         * Extra keys shared by the launch methods and the getters below; changing one breaks both
         * the writer and the reader unless both sides still use the field.
         */
        protected static final String tabExtra = "tab";
        protected static final String scaleExtra = "scale";
        protected static final String fromExtra = "from";
        protected static final String fundListExtra = "fund_list";
        protected static final String detailExtra = "detail";
        protected static final String positionExtra = "position";
        protected static final String urlExtra = "url";

        /**
         * Public and mutable: changing it alters the window size for every later call of
         * startFundDetailWindow. With 50, at most 101 funds are sent.
         */
        public static int pageWindow = 50;

        /**
         * 通过传入基金列表和当前要查看的列表项的位置信息来查看基金详情
         *
         * @param context
         * @param fundList
         * @param position
         */
        public static void startFundDetailList(Context context, ArrayList<FundInfo> fundList, int position) {
            // Opens the default tab (0), which is not one of the tab ids, so the detail screen
            // gets 0 as its tab value.
            startFundDetailWindow(context, fundList, position, defaultTab);
        }

        /**
         * Unlike the window version, the whole list is sent without trimming and the tab is fixed
         * at 0, and the result comes back to activity through requestCode.
         */
        public static void startFundDetailFromActivity(Activity activity, ArrayList<FundInfo> fundList, int position, int requestCode) {
            Intent fromIntent = new Intent();
            fromIntent.setClassName(activity, "com.elveza.android.fund.fundmarket.activity.detail.FundDetailActivity");
            fromIntent.putExtra(fromExtra, activity.getClass().getName());
            // The literal 0 matches defaultTab.
            fromIntent.putExtra(tabExtra, 0);
            fromIntent.putExtra(positionExtra, position);
            fromIntent.putParcelableArrayListExtra(fundListExtra, fundList);
            FundNavigator.notifyGoBack(activity);
            activity.startActivityForResult(fromIntent, requestCode);
        }

        /**
         * Sends only a window of funds around position, so a very long list does not have to fit
         * in one intent, and rewrites position as an index into that window.
         */
        public static void startFundDetailWindow(Context context, ArrayList<FundInfo> fundList, int position, int tab) {
            if (fundList == null) {
                return;
            }

            // An empty list yields an empty window: start is clamped to 0, end becomes -1, the
            // copy loop never runs and position 0 is sent.
            int size = fundList.size();

            // 只传递当前位置前后各pageWindow个基金
            int left = position - pageWindow;
            int right = position + pageWindow;

            int start = left;
            int end = right;

            // Near the front, the window is shifted right by the missing amount. Size 200,
            // position 10: left -40, so start 0 and end 60 + 50 - 10 = 100, giving 101 funds.
            if (left < 0) {
                start = 0;
                // Shifting by pageWindow - position keeps the window's width at 2 * pageWindow + 1
                // when the list is long enough.
                end = end + pageWindow - position;
            }

            // Near the end, the window is shifted left by the overshoot. Size 200, position 190:
            // right 240, overshoot 240 - 199 = 41, so start 140 - 41 = 99 and end 199.
            if (end >= size) {
                start = start - (end - (size - 1));
                end = size - 1;
            }

            // When the list is shorter than a full window both shifts overshoot: size 30 and
            // position 5 give start -71 here, which is clamped to 0, so the whole list is sent.
            if (start < 0) {
                start = 0;
            }

            // Copying items start..end inclusive, so the window holds end - start + 1 funds in
            // their original order.
            ArrayList<FundInfo> fundInfos = new ArrayList<>();
            for (int i = start; i <= end; i++) {
                fundInfos.add(fundList.get(i));
            }

            // The position inside the window: in the size 200, position 190 case this is 190 - 99
            // = 91. It is clamped only below zero.
            int newPosition = position - start;
            if (newPosition < 0) {
                newPosition = 0;
            }

            Intent detailIntent = new Intent();
            // The tab decides the activity: tabSpecial (the same id as tabGoldTrend) opens the
            // special detail screen, and any other tab opens the normal one.
            detailIntent.setClassName(context, tab == tabSpecial ?
                    "com.elveza.android.fund.fundmarket.activity.detail.FundDetailSpecialActivity" :
                    "com.elveza.android.fund.fundmarket.activity.detail.FundDetailActivity");

            detailIntent.putExtra(fromExtra, context.getClass().getName());
            detailIntent.putExtra(tabExtra, tab);
            detailIntent.putExtra(positionExtra, newPosition);
            detailIntent.putParcelableArrayListExtra(fundListExtra, fundInfos);
            FundNavigator.notifyGoBack(context);
            context.startActivity(detailIntent);
        }

        /**
         * Only the code is set on a new FundInfo, so the screens opened by startFundDetail get no
         * other fund fields from this path.
         */
        public static void startFundDetailByCode(Context context, String code) {
            FundInfo fundInfo = new FundInfo();
            fundInfo.setCode(code);
            startFundDetail(context, fundInfo);
        }

        /**
         * 通过传入的基金信息来查看基金详情，根据基金类型打开原生详情页或H5详情页
         *
         * @param context
         * @param fundInfo
         */
        public static void startFundDetail(Context context, FundInfo fundInfo) {
            // The type checks below use the base code returned by StockQueryHelper, but the URLs
            // built below carry the original fundInfo code unchanged.
            String code = StockQueryHelper.getInstance(context).getFundCodeBase(fundInfo.getCode());
            Intent intent = new Intent();
            FundTypeChecker fundTypeChecker = FundTypeChecker.getInstance();
            // High-end wealth codes open a web page in the ad activity. The income-certificate
            // subset uses the Oct detail URL with goPage=indexView; the rest use the plain detail
            // URL with a "#/?" fragment. Both URLs carry the customer number, fromWhere=native and
            // the fund code.
            if (fundTypeChecker.isHighEndWealthCode(code)) {
                if (fundTypeChecker.isHighEndIncomeCertCode(code)) {
                    intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    // The customer number is read from AccountManager's current user when this
                    // runs, so the URL reflects whoever is logged in at that moment.
                    intent.putExtra("commonurl", UrlConfig.getOctFundDetailUrl() + "#goPage=indexView&uid="
                            + AccountManager.getInstance().getUser().getCustomerNo(context)
                            + "&fromWhere=native&id=" + fundInfo.getCode());

                } else {
                    intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("commonurl", UrlConfig.getFundDetailUrl() + "#/?uid="
                            + AccountManager.getInstance().getUser().getCustomerNo(context)
                            + "&fromWhere=native&id=" + fundInfo.getCode());
                }
            } else if (fundTypeChecker.isFirstSegmentHCode(code)) {
                // First-segment H codes open the type URL with only the fund id as a query
                // parameter; no user id is added.
                intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("commonurl", UrlConfig.getFundTypeUrl()
                        + "?id=" + fundInfo.getCode());
            } else {
                // Every other fund falls back to the native detail screen as a one-item list at
                // position 0. startFundDetailWindow then flags the caller and starts the activity,
                // which is why this branch returns early.
                ArrayList<FundInfo> list = new ArrayList<>();
                list.add(fundInfo);
                startFundDetailList(context, list, 0);
                return;
            }
            // Reached only by the two web-page branches, which share this launch.
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
        }

        /**
         * 以startActivityForResult方式查看单只基金的详情
         *
         * @param activity
         * @param fundInfo
         * @param requestCode
         */
        public static void startFundDetailForResult(Activity activity, FundInfo fundInfo, int requestCode) {
            // Wraps the single fund in a list so the for-result launcher can be reused; the detail
            // screen opens on tab 0 with position 0.
            ArrayList<FundInfo> list = new ArrayList<>();
            list.add(fundInfo);
            startFundDetailFromActivity(activity, list, 0, requestCode);
        }

        /**
         * Returns null when the intent has no list under this key.
         */
        public static List<FundInfo> getFundListExtra(Intent intent) {
            return intent.getParcelableArrayListExtra(fundListExtra);
        }

        public static int getPositionExtra(Intent intent) {
            return intent.getIntExtra(positionExtra, 0);
        }

        public static int getTabExtra(Intent intent) {
            return intent.getIntExtra(tabExtra, 0);
        }

        /**
         * Defaults to scaleYear when no scale was sent. No launcher here writes scaleExtra, so the
         * scale must come from elsewhere for this to return another value.
         */
        public static int getScaleExtra(Intent intent) {
            return intent.getIntExtra(scaleExtra, scaleYear);
        }

        public static String getFromExtra(Intent intent) {
            return intent.getStringExtra(fromExtra);
        }

        /**
         * Turns a tab code into a tab view id. H5 callers send their own alias numbers, which take
         * priority when non-empty; otherwise tabType is read with the native numbering that
         * tabToCode(tab, false) produces.
         */
        public static int parseTabType(String tabType, String alias, boolean isH5) {
            int tab = 1;
            // An empty alias skips this branch even when isH5 is true, so tabType is then parsed
            // with the native numbering.
            if (isH5 && !TextUtils.isEmpty(alias)) {
                // H5传过来的数字是重新定义的
                switch (alias) {
                    case "0":
                        tab = 0;
                        break;
                    // Alias "1" leaves tab at its starting value of 1, so it lands on tabNav like
                    // "0" to "3".
                    case "1":
                        break;
                    case "2":
                        tab = 2;
                        break;
                    case "3":
                        tab = 3;
                        break;
                    case "4":
                        tab = 4;
                        break;
                    case "5":
                        tab = 5;
                        break;
                    case "6":
                        tab = 6;
                        break;
                    case "7":
                        tab = 7;
                        break;
                    default:
                        tab = -1;
                        break;
                }
                // In the H5 numbering, "0" to "3" and any unknown alias all give tabNav, and "4"
                // to "7" give minute, daily, weekly and monthly. This is the inverse of tabToCode
                // with isUnify true, which writes "3" for any other tab.
                switch (tab) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return tabNav; // 净值
                    case 4:
                        return tabMinute; // 分时
                    case 5:
                        return tabDaily; // 日K
                    case 6:
                        return tabWeekly; // 周K
                    case 7:
                        return tabMonthly; // 月K
                    default:
                        return tabNav; // 净值
                }
            }

            // A String switch on null throws NullPointerException, so tabType must be non-null
            // whenever the H5 branch is not taken.
            switch (tabType) {
                case "0":
                    tab = 0;
                    break;
                case "1":
                    tab = 1;
                    break;
                case "2":
                    tab = 2;
                    break;
                case "3":
                    tab = 3;
                    break;
                // There is no case for "4": codes jump from "3" to "5", so "4" falls into the
                // default and returns 0.
                case "5":
                    tab = 4;
                    break;
                case "6":
                    tab = 5;
                    break;
                case "7":
                    tab = 6;
                    break;
                case "8":
                    tab = 7;
                    break;
                case "9":
                    tab = 8;
                    break;
                case "10":
                    tab = 9;
                    break;
                // Any unknown code sets -1 and ends at the final default, which returns 0. That is
                // not a tab id, so callers can tell that no tab was matched.
                default:
                    tab = -1;
                    break;
            }
            // Native mapping: "0" yield, "1" unit value, "2" accumulated value, "3" estimate, "5"
            // ten-thousand yield, "6" gold trend, "7" to "10" minute to monthly. It mirrors
            // tabToCode(tab, false) exactly.
            switch (tab) {
                case 0:
                    return tabYield;
                case 1:
                    return tabUnitNav;
                case 2:
                    return tabAccumNav;
                case 3:
                    return tabNavEstimate;
                case 4:
                    return tabTenThousandYield; // 万份收益
                case 5:
                    return tabGoldTrend; // 金价走势
                case 6:
                    return tabMinute; // 分时
                case 7:
                    return tabDaily; // 日K
                case 8:
                    return tabWeekly; // 周K
                case 9:
                    return tabMonthly; // 月K
                // Returns 0 here, while the H5 branch falls back to tabNav instead.
                default:
                    return 0;
            }
        }

        /**
         * Turns a scale code into a scale view id. Both branches use the same numbering, "0" to
         * "8" giving scaleYear, scaleThreeYear, scaleSixYear, scaleNYear, scaleThreeNYear,
         * scaleFiveNYear, scaleJNYear, scaleLNYear and scaleMonth, and unknown codes give
         * scaleYear.
         */
        public static int parseScaleType(String scaleType, String alias, boolean isH5) {
            int scale = 0;
            // As in parseTabType, an empty alias drops through to scaleType, which must then be
            // non-null for the String switch.
            if (isH5 && !TextUtils.isEmpty(alias)) {
                switch (alias) {
                    case "0":
                        scale = 0;
                        break;
                    case "1":
                        scale = 1;
                        break;
                    case "2":
                        scale = 2;
                        break;
                    case "3":
                        scale = 3;
                        break;
                    case "4":
                        scale = 4;
                        break;
                    case "5":
                        scale = 5;
                        break;
                    case "6":
                        scale = 6;
                        break;
                    case "7":
                        scale = 7;
                        break;
                    case "8":
                        scale = 8;
                        break;
                    default:
                        scale = -1;
                        break;
                }
                switch (scale) {
                    case 0:
                        return scaleYear;
                    case 1:
                        return scaleThreeYear;
                    case 2:
                        return scaleSixYear;
                    case 3:
                        return scaleNYear;
                    case 4:
                        return scaleThreeNYear;
                    case 5:
                        return scaleFiveNYear;
                    case 6:
                        return scaleJNYear;
                    case 7:
                        return scaleLNYear;
                    case 8:
                        return scaleMonth;
                    default:
                        return scaleYear;
                }
            }

            // "9" or any other code maps to -1 and then to scaleYear, the same default
            // getScaleExtra uses.
            switch (scaleType) {
                case "0":
                    scale = 0;
                    break;
                case "1":
                    scale = 1;
                    break;
                case "2":
                    scale = 2;
                    break;
                case "3":
                    scale = 3;
                    break;
                case "4":
                    scale = 4;
                    break;
                case "5":
                    scale = 5;
                    break;
                case "6":
                    scale = 6;
                    break;
                case "7":
                    scale = 7;
                    break;
                case "8":
                    scale = 8;
                    break;
                default:
                    scale = -1;
                    break;
            }
            // This is the inverse of scaleToCode: for example parse "8" gives scaleMonth and
            // scaleToCode(scaleMonth) gives "8" again.
            switch (scale) {
                case 0:
                    return scaleYear;
                case 1:
                    return scaleThreeYear;
                case 2:
                    return scaleSixYear;
                case 3:
                    return scaleNYear;
                case 4:
                    return scaleThreeNYear;
                case 5:
                    return scaleFiveNYear;
                case 6:
                    return scaleJNYear;
                case 7:
                    return scaleLNYear;
                case 8:
                    return scaleMonth;
                default:
                    return scaleYear;
            }
        }

        /**
         * Turns a tab id back into its string code. isUnify chooses the H5 numbering read by
         * parseTabType's alias branch; otherwise the native numbering read from tabType is used.
         */
        public static String tabToCode(int tab, boolean isUnify) {
            // Only the four chart tabs have their own unified codes; every other tab, including
            // all the value tabs, is written as "3", which parseTabType reads back as tabNav.
            if (isUnify) { // 统一标准
                if (tab == tabMinute) {
                    return "4";
                } else if (tab == tabDaily) {
                    return "5";
                } else if (tab == tabWeekly) {
                    return "6";
                } else if (tab == tabMonthly) {
                    return "7";
                } else {
                    // Since parseTabType maps "3" to tabNav, a round trip through the unified
                    // codes turns any non-chart tab into tabNav.
                    return "3"; // 默认
                }
            } else {
                // Native codes skip "4", matching parseTabType where "4" has no case.
                // tabGoldTrend, and so tabSpecial, give "6".
                if (tab == tabYield) {
                    return "0";
                } else if (tab == tabUnitNav) {
                    return "1";
                } else if (tab == tabAccumNav) {
                    return "2";
                } else if (tab == tabNavEstimate) {
                    return "3";
                } else if (tab == tabTenThousandYield) {
                    return "5";
                } else if (tab == tabGoldTrend) {
                    return "6";
                } else if (tab == tabMinute) {
                    return "7";
                } else if (tab == tabDaily) {
                    return "8";
                } else if (tab == tabWeekly) {
                    return "9";
                } else if (tab == tabMonthly) {
                    return "10";
                } else {
                    // tabNav, tab7DayYield and any unknown id have no native code and give the
                    // empty string.
                    return "";
                }
            }
        }

        /**
         * Inverse of parseScaleType; scaleAll and any unknown id give the empty string, which
         * parseScaleType would read as scaleYear.
         */
        public static String scaleToCode(int scale) {
            if (scale == scaleYear) {
                return "0";
            } else if (scale == scaleThreeYear) {
                return "1";
            } else if (scale == scaleSixYear) {
                return "2";
            } else if (scale == scaleNYear) {
                return "3";
            } else if (scale == scaleThreeNYear) {
                return "4";
            } else if (scale == scaleFiveNYear) {
                return "5";
            } else if (scale == scaleJNYear) {
                return "6";
            } else if (scale == scaleLNYear) {
                return "7";
            } else if (scale == scaleMonth) {
                return "8";
            } else {
                return "";
            }
        }

        /**
         * Display title for a tab id. tab7DayYield and tabNav have titles here even though
         * tabToCode's native numbering has no code for them; unknown ids give "".
         */
        public static String tabTitle(int tabType) {
            if (tabType == tabYield) {
                return "累计收益";
            } else if (tabType == tabUnitNav) {
                return "单位净值";
            } else if (tabType == tabAccumNav) {
                return "累计净值";
            } else if (tabType == tabNavEstimate) {
                return "净值估算";
            } else if (tabType == tabTenThousandYield) {
                return "万份收益";
            } else if (tabType == tabGoldTrend) {
                return "金价走势";
            } else if (tabType == tabMinute) {
                return "分时";
            } else if (tabType == tabDaily) {
                return "日K";
            } else if (tabType == tabWeekly) {
                return "周K";
            } else if (tabType == tabMonthly) {
                return "月K";
            } else if (tabType == tab7DayYield) {
                return "7日年化";
            } else if (tabType == tabNav) {
                return "净值";
            } else {
                return "";
            }
        }
    }

    /**
     * Opens the discussion board's post, search, product, article, profile and home screens. Post
     * screens receive a numeric "fundbar_post_type" plus optional text, title, image and URL
     * extras. Optional extras are added only when present, so the target sees them as absent
     * rather than null.
     */
    public static class FundBarNavigator {

        /**
         * Opens the post screen in repost mode with post type 21; postType goes into a separate
         * content-type extra, and title, text and url are added only when non-null.
         */
        public static void startRepostPost(Context context, String code, String title, int postType, String text, String url) {
            Intent fromIntent = new Intent();
            fromIntent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
            fromIntent.putExtra("fundbar_is_repost", true);
            // The post type values used in this class (21, 22, 20, 1, 18, 100) must match what the
            // post and search screens read; nothing here defines them.
            fromIntent.putExtra("fundbar_post_type", 21);
            //内容类型
            fromIntent.putExtra("fundbar_post_t_type", postType);
            //code值
            fromIntent.putExtra("fundbar_post_code", code);
            if (title != null) {
                fromIntent.putExtra("fundbar_post_tittle", title);
            }
            if (text != null) {
                fromIntent.putExtra("fundbar_post_text", text);
            }
            if (url != null) {
                fromIntent.putExtra("fundbar_post_url", url);
            }
            FundNavigator.notifyGoBack(context);
            context.startActivity(fromIntent);
        }

        /**
         * 以转发方式打开基吧发帖页
         *
         * @param context
         * @param code        code值
         * @param replyId     回复的ID
         * @param title       标题文字
         * @param titleImage  标题图片
         * @param text        帖子文字
         * @param url         链接
         * @param requestCode context为Activity时的请求码
         */
        public static void startPostRelay(Context context, String code, String replyId, String title, String titleImage, String text, String url, int requestCode) {
            // Delegates with no keyword list; startPostWithKeywords leaves the keyword extra out
            // when the list is null.
            FundNavigator.FundBarNavigator.startPostWithKeywords(context, code, replyId, title, titleImage, text, null, url, requestCode);
        }

        /**
         * 以转发方式打开基吧发帖页，可附带关键词列表
         *
         * @param context
         * @param code        code值
         * @param replyId     回复的ID
         * @param title       标题文字
         * @param titleImage  标题图片
         * @param text        帖子文字
         * @param keywords    关键词列表
         * @param url         链接
         * @param requestCode context为Activity时的请求码
         */
        public static void startPostWithKeywords(Context context, String code, String replyId, String title, String titleImage, String text, List<?> keywords,
                                                 String url, int requestCode) {
            // Opens the repost screen with post type 22. Each optional value, including the reply
            // id and title image, is added only when non-null.
            Intent fromIntent = new Intent();
            fromIntent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
            fromIntent.putExtra("fundbar_is_repost", true);
            fromIntent.putExtra("fundbar_post_type", 22);
            fromIntent.putExtra("fundbar_post_code", code);
            if (title != null) {
                fromIntent.putExtra("fundbar_post_tittle", title);
            }
            if (titleImage != null) {
                fromIntent.putExtra("fundbar_post_tittle_image", titleImage);
            }
            if (text != null) {
                fromIntent.putExtra("fundbar_post_text", text);
            }
            if (url != null) {
                fromIntent.putExtra("fundbar_post_url", url);
            }
            if (replyId != null) {
                fromIntent.putExtra("fundbar_post_huifu_id", replyId);
            }
            // The keyword list is wrapped in FundMKeywordsBean only when it has at least one item,
            // so an empty list sends no keyword extra.
            if (keywords != null && keywords.size() > 0) {
                FundMKeywordsBean keywordsObject = new FundMKeywordsBean();
                keywordsObject.setKeywords(keywords);
                fromIntent.putExtra("fundbar_post_key_words_list", keywordsObject);
            }
            FundNavigator.notifyGoBack(context);
            // requestCode only matters when context is an Activity; from any other context the
            // screen starts normally and no result comes back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(fromIntent, requestCode);
            } else {
                context.startActivity(fromIntent);
            }
        }

        /**
         * 发布
         *
         * @param context
         * @param code    基金代码
         */
        public static void startPostWithCode(Context context, String code) {
            // A null image means startPostWithImage adds no image extra.
            startPostWithImage(context, code, null);
        }

        /**
         * No post type or repost flag is set here, so the post screen opens with whatever defaults
         * it uses; the code and image are added only when non-null.
         */
        public static void startPostWithImage(Context context, String code, String image) {
            Intent fromIntent = new Intent();
            fromIntent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
            if (code != null) {
                fromIntent.putExtra("fundbar_post_code", code);
            }
            if (image != null) {
                fromIntent.putExtra("fundbar_post_image", image);
            }
            FundNavigator.notifyGoBack(context);
            context.startActivity(fromIntent);
        }

        /**
         * 打开基金搜索页，选择要讨论和分享的基金
         *
         * @param context
         * @param currFunds 当前的基金
         * @param title     标题
         * @param url       链接
         */
        public static void startFundSearch(Context context, List<Fund> currFunds, String title, String url) {
            // Opens the board search screen for picking a fund, with the search type set to
            // SearchFund, post type and search target both 20, and the repost and send flags set
            // to true.
            Intent fromIntent = new Intent();
            fromIntent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarSearchActivity");
            fromIntent.putExtra("bar_search_type", FundConst.BarSearchType.SearchFund);
            fromIntent.putExtra("fundbar_post_type", 20);
            fromIntent.putExtra("bar_search_to", 20);
            fromIntent.putExtra("fundbar_is_repost", true);
            // The current funds are wrapped in FundBarCurrentFundBean only when the list is
            // non-null; an empty list is still sent.
            if (currFunds != null) {
                FundBarCurrentFundBean fundBarCurrentFundBean = new FundBarCurrentFundBean();
                fundBarCurrentFundBean.setCurrFunds(currFunds);
                fromIntent.putExtra("bar_search_current_funds", fundBarCurrentFundBean);
            }
            fromIntent.putExtra("bar_search_is_to_send", true);
            if (title != null) {
                fromIntent.putExtra("fundbar_post_tittle", title);
            }
            if (url != null) {
                fromIntent.putExtra("fundbar_post_url", url);
            }
            FundNavigator.notifyGoBack(context);
            context.startActivity(fromIntent);
        }

        /**
         * Opens a new post (type 1) that starts with the fund already tagged in its text and as a
         * keyword.
         */
        public static void startPostWithFund(Context context, String code, String name) {
            // Null context, or code or name that DisplayFormatUtil treats as empty, returns
            // without launching or flagging the caller.
            if (context == null || DisplayFormatUtil.isEmptyValue(code) || DisplayFormatUtil.isEmptyValue(name)) {
                return;
            }
            Intent fromIntent = new Intent();
            fromIntent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
            fromIntent.putExtra("fundbar_post_type", 1);
            fromIntent.putExtra("fundbar_post_code", code);
            // The post text wraps the name and code in dollar signs, for example name "Alpha" and
            // code "000001" give "$Alpha[000001]$". The same string is stored as the keyword's
            // name.
            String text = "$" + name + "[" + code + "]$";
            fromIntent.putExtra("fundbar_post_text", text);
            FundMKeywordsBean keywords = new FundMKeywordsBean();
            FundBarPostKeyWord item = new FundBarPostKeyWord();
            item.setCode(code);
            item.setName(text);
            Fund fund = new Fund();
            fund.setmFundCode(code);
            fund.setmFundName(name);
            //是否高端理财基金
            if (FundTypeChecker.getInstance().isHighEndWealthFund(fund)) {
                // The high-end check runs first, so a fund that also passes the first-segment H
                // check still gets type 3. The checks use a Fund built from just the code and
                // name.
                item.setType(3);
            } else {
                //是否一段H基金
                if (FundTypeChecker.getInstance().isFirstSegmentHFund(fund)) {
                    item.setType(2);
                } else {
                    //既不是一段H基金也不是高端理财基金
                    item.setType(1);
                }
            }
            ArrayList<FundBarPostKeyWord> list = new ArrayList<>();
            list.add(item);
            keywords.setKeywords(list);
            fromIntent.putExtra("fundbar_post_key_words_list", keywords);
            FundNavigator.notifyGoBack(context);
            context.startActivity(fromIntent);
        }

        /**
         * 以指定文字和关键词code打开发帖页
         *
         * @param context
         * @param tittle
         * @param code
         */
        public static void startPostWithText(Context context, String tittle, String code) {
            // Same guard as startPostWithFund: null context or empty title or code returns without
            // launching.
            if (context == null || DisplayFormatUtil.isEmptyValue(tittle) || DisplayFormatUtil.isEmptyValue(code)) {
                return;
            }
            Intent fromIntent = new Intent();
            fromIntent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
            fromIntent.putExtra("fundbar_post_type", 18);
            fromIntent.putExtra("fundbar_post_text", tittle);
            FundMKeywordsBean list = new FundMKeywordsBean();
            FundBarPostKeyWord item = new FundBarPostKeyWord();
            item.setName(tittle);
            // The keyword type 18 matches the post type 18 set above, and the keyword name is the
            // same title text put into the post text.
            item.setType(18);
            item.setCode(code);
            ArrayList<FundBarPostKeyWord> keywords = new ArrayList<>();
            keywords.add(item);
            list.setKeywords(keywords);
            fromIntent.putExtra("fundbar_post_key_words_list", list);
            FundNavigator.notifyGoBack(context);
            context.startActivity(fromIntent);
        }

        /**
         * 分享帖子
         *
         * @param context
         * @param tittle
         * @param datas
         * @param status
         */
        public static void startSharePost(Context context, String tittle, String datas, String status) {
            // Opens the repost screen with post type 100. Each value is added only when
            // DisplayFormatUtil says it is not empty, so empty strings are also left out, unlike
            // the null checks above.
            Intent fromIntent = new Intent();
            fromIntent.setClassName(context, "com.elveza.android.fund.fundbar.activity.post.FundBarPostActivity");
            fromIntent.putExtra("fundbar_post_type", 100);
            fromIntent.putExtra("fundbar_is_repost", true);

            // The three parameters go to the title, title image and URL keys in that order: datas
            // becomes the title image and status becomes the URL.
            if (!DisplayFormatUtil.isEmptyValue(tittle)) {
                fromIntent.putExtra("fundbar_post_tittle", tittle);
            }
            if (!DisplayFormatUtil.isEmptyValue(datas)) {
                fromIntent.putExtra("fundbar_post_tittle_image", datas);
            }
            if (!DisplayFormatUtil.isEmptyValue(status)) {
                fromIntent.putExtra("fundbar_post_url", status);
            }
            FundNavigator.notifyGoBack(context);
            context.startActivity(fromIntent);
        }

        /**
         * 跳转基吧产品页面
         *
         * @param context
         */
        public static void startFundProduct(Context context, String fundCode, String fundName) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.product.FundBarProductActivity");
            intent.putExtra("fundname", fundName);
            intent.putExtra("fundcode", fundCode);
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
        }

        /**
         * 根据基金代码跳转基吧产品页面
         *
         * @param context
         */
        public static void startFundProductByCode(Context context, String fundCode) {
            // The value returned by queryFundPinyin is passed on as the fund name extra.
            startFundProduct(context, fundCode, FundUserManager.queryFundPinyin(context, fundCode));
        }

        /**
         * 根据文章ID跳转基吧文章详情
         *
         * @param context
         */
        public static void startArticleDetail(Context context, String articleId, boolean isShowComments) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.FundBarArticleDetailActivity");
            // The article id is left out when null, while the comment flag is always sent.
            if (articleId != null) {
                intent.putExtra("f_key_bar_article_id", articleId);
            }
            intent.putExtra("f_key_comment_list", isShowComments);
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
        }

        /**
         * 根据文章ID跳转基吧文章详情
         *
         * @param context
         */
        public static void startArticleComments(Context context, String articleId) {
            // Passes false for the comment flag, the same call openArticleDetail makes.
            startArticleDetail(context, articleId, false);
        }

        /**
         * 跳转用户主页
         *
         * @param context
         * @param uid
         */
        public static void startProfile(Context context, String uid) {
            // The uid is put as given, with no empty check; AdPageNavigator.openProfile adds that
            // check before calling here.
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.FundBarProfileActivity");
            intent.putExtra("uid", uid);
            context.startActivity(intent);
            FundNavigator.notifyGoBack(context);
        }

        /**
         * 跳转基吧首页
         *
         * @param context
         */
        public static void startFundBarHome(Context context) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundbar.activity.FundbarHomeActivity");
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
        }


    }

    /**
     * Opens sub-account pages through NavigationHelper's for-result launch.
     */
    public static class SubAccountNavigator {
        public static void openSubAccountAsset(Context context, String subAccountNo, String subAccountName) {
            // Both the account number and the name must be non-empty, or nothing is launched and
            // the caller is not flagged.
            if (TextUtils.isEmpty(subAccountNo) || TextUtils.isEmpty(subAccountName))
                return;

            Bundle bundle = new Bundle();
            bundle.putString("sub_account_no", subAccountNo);
            bundle.putString("sub_account_name", subAccountName);
            FundNavigator.notifyGoBack(context);
            // Request code 10016 identifies this launch's result; the caller's onActivityResult
            // must check the same number.
            NavigationHelper.startActivityForResultChecked(context,
                    "com.elveza.android.fund.fundtrade.activity.FundSubAccountAssetActivity", bundle, 10016);
        }
    }

    /**
     * Opens web, ad and points pages, almost all inside the same ad activity, told apart by the
     * html5type, style, adid and commonurl extras.
     */
    public static class AdPageNavigator {
        protected static final String titleExtra = "title";
        protected static final String styleExtra = "style";
        protected static final String urlExtra = "url";
        protected static final String adIdExtra = "adid";

        public static void openCommonQuestions(Context context) {
            openWebPage(context, "", "", null);
        }

        public static void openCommonQuestionsWithExtras(Context context, Bundle bundle) {
            openWebPage(context, "", "", bundle);
        }

        public static void openWebPageByUrl(Context context, String url) {
            openWebPage(context, url, "", null);
        }

        public static void openWebPageWithTitle(Context context, String url, String title) {
            openWebPage(context, url, title, null);
        }

        /**
         * Opens a web page in the ad activity with html5type 6 and style 11, filling in a default
         * URL and title when they are empty.
         */
        public static void openWebPage(Context context, String url, String title, Bundle extrasBundle) {
            FundNavigator.notifyGoBack(context);
            // An empty URL falls back to the mobile help address plus "m/", which has no query, so
            // the version parameters below are always appended to it.
            if (DisplayFormatUtil.isEmptyValue(url)) {
                url = FundApiUrls.helpMobUrl + "m/";
            }
            // A URL that already has a query is used unchanged; only URLs without "?" get the
            // version, os and timestamp parameters.
            if (url.contains("?")) {
                // contains query, donot add current query extras
            } else {
                // The random parameter is the current time in milliseconds, so two opens of the
                // same URL produce different strings, for example a URL ending "m/" becomes
                // "m/?version=" plus the version name, "&os=android&random=" and the time.
                url += "?version=" + CommonUtils.getAppVersionName(context) + "&os=android&random=" + System.currentTimeMillis();
            }
            if (DisplayFormatUtil.isEmptyValue(title)) {
                title = "常见问题";
            }
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra(titleExtra, title);
            intent.putExtra(urlExtra, url);
            intent.putExtra(styleExtra, 11);
            // putExtras copies the bundle after the fixed extras, so a key in extrasBundle such as
            // "title" or "url" replaces the value set above.
            if (extrasBundle != null) {
                intent.putExtras(extrasBundle);
            }
            context.startActivity(intent);
        }

        /**
         * With a current key from AccountManager, the launch goes through NavigationHelper with
         * the gopage and html5type 3. Otherwise the ad activity starts directly with html5type 3
         * only, so gopage is dropped.
         */
        public static void openPointsPage(Context context, String gopage) {
            // Both branches use html5type 3; only the logged-in branch carries "jf_gopage".
            if (AccountManager.getInstance().hasCurrentKey(context)) {
                Bundle bundle = new Bundle();
                bundle.putString("jf_gopage", gopage);
                bundle.putInt("html5type", 3);
                NavigationHelper.startActivitySimple(context,
                        "com.elveza.android.fund.fundmore.activity.FundAdActivity",
                        bundle);
            } else {
                Intent intent = new Intent();
                intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("html5type", 3);
                context.startActivity(intent);
            }
            // The caller is flagged after the launch here, unlike most launchers, which flag it
            // first.
            FundNavigator.notifyGoBack(context);
        }

        public static void openPointsPageDefault(Context context) {
            openPointsPage(context, null);
        }

        public static void openTitledPage(Context context, String title, String url) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra(titleExtra, title);
            intent.putExtra(urlExtra, url);
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
        }

        public static void openStyledPage(Context context, String title, int style, String url) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            intent.putExtra("html5type", 6);
            intent.putExtra(titleExtra, title);
            intent.putExtra(styleExtra, style);
            intent.putExtra(urlExtra, url);
            FundNavigator.notifyGoBack(context);
            context.startActivity(intent);
        }

        public static void openAdPage(Context context, String adid, String url) {
            openAdOrUrl(context, adid, url, null);
        }

        /**
         * The numeric id is sent as its decimal string under the adid key, with no URL.
         */
        public static void openAdById(Context context, long adid) {
            openAdPage(context, String.valueOf(adid), null);
        }

        public static void openCommonUrl(Context context, String url) {
            openAdPage(context, null, url);
        }

        /**
         * Opens the ad activity with an ad id, a URL or both; when both are empty per
         * DisplayFormatUtil it returns before flagging the caller.
         */
        public static void openAdOrUrl(Context context, String adid, String url, Bundle bundle) {
            if (DisplayFormatUtil.isEmptyValue(adid) && DisplayFormatUtil.isEmptyValue(url)) {
                return;
            }
            FundNavigator.notifyGoBack(context);
            Intent intent = new Intent();
            // The caller's extras go in first, so the adid and commonurl set below replace any
            // entries of the same name from the bundle.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
            // Each of adid and url is added only when non-empty, so the ad activity can tell which
            // of the two it was given.
            if (!DisplayFormatUtil.isEmptyValue(adid)) {
                intent.putExtra(adIdExtra, adid);
            }
            if (!DisplayFormatUtil.isEmptyValue(url)) {
                intent.putExtra("commonurl", url);
            }
            context.startActivity(intent);
        }

        /**
         * isNative chooses the launch path: true goes through NavigationHelper with a bundle,
         * false uses openAdOrUrl's direct intent. Both refuse to launch when adid and url are both
         * empty.
         */
        public static void openAdPageMaybeNative(Context context, String adid, String url, Bundle bundle, boolean isNative) {
            if (isNative) {
                if (DisplayFormatUtil.isEmptyValue(adid) && DisplayFormatUtil.isEmptyValue(url)) {
                    return;
                }
                FundNavigator.notifyGoBack(context);
                // A non-null bundle from the caller is reused and receives the adid and commonurl
                // keys itself, so the caller's bundle is changed by this call.
                Bundle adBundle = bundle == null ? new Bundle() : bundle;
                if (!DisplayFormatUtil.isEmptyValue(adid)) {
                    adBundle.putString(adIdExtra, adid);
                }
                if (!DisplayFormatUtil.isEmptyValue(url)) {
                    adBundle.putString("commonurl", url);
                }
                NavigationHelper.startActivitySimple(context,
                        "com.elveza.android.fund.fundmore.activity.FundAdActivity",
                        adBundle);
            } else {
                // The bundle is passed on untouched; openAdOrUrl copies it into a new intent
                // instead of writing into it.
                openAdOrUrl(context, adid, url, bundle);
            }
        }

        public static void openFundProduct(Context context, String code) {
            FundBarNavigator.startFundProductByCode(context, code);
        }

        public static void openArticleDetail(Context context, String articleId) {
            FundBarNavigator.startArticleDetail(context, articleId, false);
        }

        /**
         * Null or empty uid returns early, so startProfile is never called without one.
         */
        public static void openProfile(Context context, String uid) {
            if (uid == null || uid.equals(""))
                return;
            FundBarNavigator.startProfile(context, uid);
        }

        /**
         * Starts a fresh instance of the caller's own activity class for result, passing its class
         * name under "FROM_PAGE"; request code 10001 identifies the result.
         */
        public static void openFromCurrentPage(Context context) {
            FundNavigator.notifyGoBack(context);
            Bundle bundle = new Bundle();
            // The class name comes from the runtime class of context, so the same activity type is
            // relaunched, not a fixed screen.
            bundle.putString("FROM_PAGE", context.getClass().getName());
            NavigationHelper.startActivityForResultChecked(context,
                    context.getClass().getName(), bundle, 10001);
        }

        /**
         * An empty id returns before anything happens; otherwise the combo detail URL with the id
         * and goPage=indexView in its fragment is opened through openCommonUrl with no ad id.
         */
        public static void openAdDetailById(Context context, String id) {
            if (TextUtils.isEmpty(id)) {
                return;
            }
            openCommonUrl(context, UrlConfig.getComboDetailUrl() + "#id=" + id + "&goPage=indexView");
        }
    }

    /**
     * Opens the caifuhao list and plain URL pages through ActivityJumper, flagging the caller
     * first.
     */
    public static class CaifuhaoNavigator {

        public static void openCaifuhaoListDefault(Context context) {
            openCaifuhaoList(context, false);
        }

        /**
         * The subscribe flag is always sent, so the list screen gets false explicitly from
         * openCaifuhaoListDefault rather than an absent extra.
         */
        public static void openCaifuhaoList(Context context, boolean isSubscribe) {
            FundNavigator.notifyGoBack(context);
            Bundle bundle = new Bundle();
            bundle.putBoolean("caifuhao_subscribe", isSubscribe);
            ActivityJumper.jumpToActivity(context, "com.elveza.android.fund.centralis.activity.caifuhao.FundCaifuhaoListActivity", bundle);
        }

        /**
         * The URL is sent under "commonurl", the same key the ad activity receives from
         * openAdOrUrl.
         */
        public static void openCommonUrlPage(Context context, String url) {
            FundNavigator.notifyGoBack(context);
            Bundle bundle = new Bundle();
            bundle.putString("commonurl", url);
            ActivityJumper.jumpToActivity(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bundle);
        }
    }

    /**
     * Opens the password check, password change and signing pages; the check screen is told its
     * mode through the "type" extra.
     */
    public static class UserNavigator {
        /**
         * Starts the check screen normally, so no result comes back to the caller.
         */
        public static void startPasswordCheck(Context context, int pwdType, Bundle extras) {
            FundNavigator.notifyGoBack(context);

            Intent checkIntent = new Intent();
            checkIntent.setClassName(context, "com.elveza.android.fund.funduser.activity.FundPwdCheckActivity");
            // A null bundle is replaced by a new one; a caller's bundle is reused and receives the
            // "type" key itself.
            extras = extras == null ? new Bundle() : extras;
            extras.putInt("type", pwdType);
            checkIntent.putExtras(extras);

            context.startActivity(checkIntent);
        }

        /**
         * Sends no type or extras, so the check screen runs with whatever defaults it has.
         */
        public static void startPasswordCheckForResult(Activity activity, int requestCode) {
            FundNavigator.notifyGoBack(activity);

            Intent checkIntent = new Intent();
            checkIntent.setClassName(activity, "com.elveza.android.fund.funduser.activity.FundPwdCheckActivity");
            activity.startActivityForResult(checkIntent, requestCode);

        }

        /**
         * Like startPasswordCheck but for result, with "shouldReturn" set to true; a caller's
         * bundle again receives both keys.
         */
        public static void startPasswordCheckWithReturn(Activity activity, int requestCode, int pwdType, Bundle extras) {
            FundNavigator.notifyGoBack(activity);

            Intent checkIntent = new Intent();
            checkIntent.setClassName(activity, "com.elveza.android.fund.funduser.activity.FundPwdCheckActivity");
            extras = extras == null ? new Bundle() : extras;
            extras.putInt("type", pwdType);
            // shouldReturn is always true on this path; no method here sends false.
            extras.putBoolean("shouldReturn", true);
            checkIntent.putExtras(extras);

            activity.startActivityForResult(checkIntent, requestCode);
        }

        public static void startModifyPassword(Context context) {
            FundNavigator.notifyGoBack(context);
            Intent modifyIntent = new Intent();
            modifyIntent.setClassName(context, "com.elveza.android.fund.funduser.activity.FundModifyPasswordActivity");
            context.startActivity(modifyIntent);
        }

        /**
         * Opens the risk assessment page with the current user's identity and the device id
         * appended as query parameters built by TradeUrlUtil.
         */
        public static void openSignedUrl(Context context) {
            FundNavigator.notifyGoBack(context);
            Bundle bundle = new Bundle();
            // Hashtable rejects null values with NullPointerException, so if any of the user
            // getters or getDeviceId returns null, this method throws before launching.
            Hashtable<String, String> parameters = new Hashtable<>();
            parameters.put("uid", AccountManager.getInstance().getUser().getCustomerNo(context));// 账户中的clientid
            parameters.put("zone", AccountManager.getInstance().getUser().getZone(context));// 账户中的zone
            parameters.put("ctoken", AccountManager.getInstance().getUser().getcToken(context));// 账户中的ctoken
            parameters.put("utoken", AccountManager.getInstance().getUser().getuToken(context));// 账户中的utoken
            parameters.put("deviceid", DeviceUtil.getDeviceId(context));

            // The query string from toQueryUrl is appended straight after the risk assessment URL,
            // so that URL must not already end in a query that conflicts with it.
            bundle.putString("commonurl",
                    UrlConfig.getRiskAssessmentUrl()
                            + TradeUrlUtil.toQueryUrl(parameters));
            NavigationHelper.startActivity(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity", bundle, true);
        }
    }

}
