/*
 * Describes one ad entry: its image URLs for each theme, jump target, log key, hide and dismiss
 * state and log events, plus the group weight, time range and permissions that the filters read.
 */
package com.elveza.android.ad;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.permission.PermissionProvider;

public interface AdItem extends Weighted, TimeRanged, PermissionProvider {

    String getImageUrl();
    String getImageUrlWhite();
    String getImageUrlBlack();
    String getJumpUrl();
    String getLogEventKey();

    boolean isVisible();
    boolean isHidden();

    void dismiss();
    void clearDismissed();

    EmAppLogEventInfo getExposureEvent();
    EmAppLogEventInfo getClickEvent();

}
