/*
 * convert wraps each non-null HomePageData in a HomePageAdInfo that reads its fields from the item
 * on every call. Only the closed flag lives in the wrapper, and markShown does nothing, so shows
 * are not counted here.
 */
package com.elveza.android.ad;

import android.text.TextUtils;

import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the HomePageData items of a page's banner into the AdInfo items CarouseAdView shows. The
 * jump url is the web link when the item says so (or has no app link), else the app link.
 */
public class CarouselDataConverter {

    private CarouselDataConverter() {
    }

    /**
     * Returns a new list and never null. Null items are dropped, so an ad's index can differ from
     * its item's index in the input.
     */
    public static List<AdInfo> convert(List<HomePageData> datas) {
        List<AdInfo> result = new ArrayList<AdInfo>();
        if (datas == null) {
            return result;
        }
        for (HomePageData data : datas) {
            if (data != null) {
                result.add(new HomePageAdInfo(data));
            }
        }
        return result;
    }

    private static class HomePageAdInfo implements AdInfo {
        private final HomePageData data;
        /**
         * Kept only in this wrapper, so converting the same items again starts every ad unclosed.
         */
        private boolean closed;

        HomePageAdInfo(HomePageData data) {
            this.data = data;
        }

        @Override
        public String getKey() {
            // Falls back to the numeric id as text when showId is null; for example, id 42 gives
            // the key "42". An empty showId is kept as it is.
            return data.getShowId() != null ? data.getShowId() : String.valueOf(data.getId());
        }

        @Override
        public String getImageUrl() {
            return data.getImageUrl();
        }

        @Override
        public String getJumpUrl() {
            // An item with the web-first flag, or with a null or empty app link, yields the web
            // link even when that link is empty.
            if (data.getIsJumpWebFirst() || TextUtils.isEmpty(data.getJumpAppUrl())) {
                return data.getJumpWebUrl();
            }
            return data.getJumpAppUrl();
        }

        @Override
        public String getTrackingCode() {
            return data.getLogEventModule();
        }

        @Override
        public String getTrackInfo() {
            return data.getLogEventNew();
        }

        @Override
        public String getLogEvent() {
            return data.getLogeventStr();
        }

        @Override
        public boolean isClosed() {
            return closed;
        }

        @Override
        public void markShown() {
        }

        @Override
        public void markClosed() {
            closed = true;
        }
    }
}
