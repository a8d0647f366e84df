package com.elveza.android.ad;

/**
 * One ad of a carousel (CarouseAdView, AdvertAdapter): its picture and link, the codes it is
 * tracked and logged by, and whether the user has closed it. Shown ads are marked so that the
 * ad's own rules (shows per day and the like) can count them.
 */
public interface AdInfo {

    /** The ad's key; the close event is logged as key + ".close". */
    String getKey();

    String getImageUrl();

    String getJumpUrl();

    /** Tracking code sent when the user turns to this ad's page. */
    String getTrackingCode();

    /** Tracking code sent when the ad is clicked. */
    String getTrackInfo();

    /** Log event sent when the ad is clicked. */
    String getLogEvent();

    boolean isClosed();

    void markShown();

    void markClosed();
}
