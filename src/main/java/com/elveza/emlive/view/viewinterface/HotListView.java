package com.elveza.emlive.view.viewinterface;

import com.elveza.emlive.sdk.channel.model.BannerItem;
import com.elveza.emlive.sdk.channel.model.RecordEntity;

import java.util.List;

/** A hot list of one topic and its banners, as HotPresenter delivers them. */
public interface HotListView {
    /** A page of records; hasMore when the page was full. */
    void onRecordsLoaded(List<RecordEntity> records, boolean hasMore);

    /** The server refused the list with this message. */
    void onLoadFailed(String errorMessage);

    /** No answer (network error) for the list. */
    void resumeRefresh();

    void onBannersLoaded(List<BannerItem> data);

    /** No answer for the banners. */
    void pauseRefresh();

    /** The server refused the banners. */
    void isRefreshTimeout();
}
