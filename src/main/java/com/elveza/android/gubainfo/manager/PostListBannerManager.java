/*
 * Chooses one banner ad to show inside a post list and remembers when the user last closed it. The
 * constructor copies the close type and ad list from the app config and sets up four filters.
 * getData first checks that the close cooldown has run out, then filters the list and picks one
 * item at random. The static helpers work on a chosen item: close stores the current time,
 * canClose reads the close type stamped on the item, and the others resolve its link, image and
 * list position.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.ad.ListFilter;
import com.elveza.android.ad.filter.CountLimitFilter;
import com.elveza.android.ad.filter.DateRangeFilter;
import com.elveza.android.ad.filter.ExpiryFilter;
import com.elveza.android.ad.filter.StockTypeFilter;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.Md5Util;
import com.elveza.android.util.PrefUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.home.config.AppConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 广告管理器
 */
public class PostListBannerManager {

    /**
     * Both come from the config at construction and stay null when the config has no ad; getData
     * checks the list, and overCloseTime treats an empty close type as no cooldown.
     */
    private String mCloseType;
    private List<GubaComplexAd.ItemAd> mItemAdList;

    private List<ListFilter> interceptors = new ArrayList<>(5);

    public PostListBannerManager(String stockCode) {
        GubaComplexAd ad = AppConfigManager.getInstance().getGubaComplexAd();
        if (ad != null) {
            mCloseType = ad.getClosetype();
            mItemAdList = ad.getAdList();
        }

        // The filters are handed to AdUtils.applyFilters in this order on every getData call.
        interceptors.add(new DateRangeFilter());
        interceptors.add(new ExpiryFilter());
        interceptors.add(new StockTypeFilter(stockCode));
        interceptors.add(new CountLimitFilter());
    }

    /**
     * 获取广告数据
     */
    public GubaComplexAd.ItemAd getData() {
        if (overCloseTime() && mItemAdList != null && !mItemAdList.isEmpty()) {
            List<GubaComplexAd.ItemAd> itemAds = AdUtils.applyFilters(interceptors, mItemAdList);
            if (!itemAds.isEmpty()) {
                // A new Random per call picks uniformly; with three ads left the index is 0, 1 or
                // 2.
                int random = new Random().nextInt(itemAds.size());
                GubaComplexAd.ItemAd itemAd = itemAds.get(random);
                // Stamps the manager's close type on the picked item so canClose can later decide
                // whether the user may close it.
                itemAd.setClosetype(mCloseType);
                return itemAd;
            }
        }
        return null;
    }

    /**
     * 关闭时间是否过期
     */
    private boolean overCloseTime() {
        if (TextUtils.isEmpty(mCloseType)) return true;

        // The last close time, or 0 if nothing has been saved under the key.
        long lastCloseTime = PrefUtil.getLong(getSavedKey(), 0L);
        long toTime = 0;
        // "1" waits until the end of the day of the last close, "2" until the end of that week,
        // "3" until the end of the following week; any other value leaves toTime at 0, so the
        // check passes.
        switch (mCloseType) {
            case "1":
                toTime =  DateUtil.endOfDayOf(lastCloseTime);
                break;
            case "2":
                toTime = DateUtil.endOfWeekOf(lastCloseTime);
                break;
            case "3":
                toTime = DateUtil.endOfNextWeekOf(lastCloseTime);
                break;
        }

        long currentTime = System.currentTimeMillis();
        return (currentTime > toTime);
    }

    /**
     *  广告关闭操作
     */
    public static void close() {
        // The key is one constant shared by every instance, so a close made from any stock's list
        // starts the cooldown for all of them.
        PrefUtil.putLong(getSavedKey(), System.currentTimeMillis());
    }

    // 是否可以关闭
    public static boolean canClose(@NonNull GubaComplexAd.ItemAd ad) {
        // Only "0" forbids closing; a null close type still allows it.
        return !"0".equals(ad.getClosetype());
    }

    private static final String SAVE_KEY = Md5Util.md5("com.elveza.android.gubainfo.manager.PostListBannerManager.closeTime");

    private static String getSavedKey() {
        return SAVE_KEY;
    }

    /**
     * 点击事件
     */
    public static void onClick(@NonNull Context context, @NonNull GubaComplexAd.ItemAd itemAd) {
        if (itemAd != null) {
            String jumpUrl = itemAd.getJumpappurl();
            // The in-app link wins; the web link is used only when it is empty, and nothing opens
            // when both are empty.
            if (TextUtils.isEmpty(jumpUrl)) {
                jumpUrl = itemAd.getJumpweburl();
            }
            if (!TextUtils.isEmpty(jumpUrl)) {
                UrlOpener.open(context, jumpUrl);
            }
        }
    }

    // 广告曝光
    public static void onShow(GubaComplexAd.ItemAd ad) {
        ad.onShow();
    }

    /**
     * 按皮肤主题获取广告图片地址
     * @return 图片路径
     */
    public static String getImgUrl(@NonNull GubaComplexAd.ItemAd itemAd) {
        if (itemAd == null) {
            return null;
        }
        String url;
        // White and black themes each have their own image; any other theme gets the classic one.
        if (SkinManager.getSkinTheme() == SkinTheme.WHITE) {
            url = itemAd.getWhiteimageurl();
        }
        else if (SkinManager.getSkinTheme() == SkinTheme.BLACK) {
            url = itemAd.getBlackimageurl();
        }
        else {
            url = itemAd.getClassicsimageurl();
        }
        return url;
    }

    /**
     * 获取广告位置
     * @return 帖子列表位置(第几条帖子后显示)
     */
    public static int getAdIndex(@NonNull GubaComplexAd.ItemAd itemAd) {
        if (itemAd == null) {
            return -1;
        }

        // 根据广告位置显示
        String order = itemAd.getOrder();
        if (!TextUtils.isEmpty(order)) {
            try {
                // The parsed value is returned as given, with no range check.
                return Integer.parseInt(order);
            }
            catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // x = 2,5,8
        int[] randomIndex = { 2, 5, 8 };
        Random random = new Random();
        return randomIndex[random.nextInt(randomIndex.length)];
    }
}
