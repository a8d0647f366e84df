/*
 * Combines weight, time range and permission map with the title, label, red-font flag and jump URL
 * a home ad item shows.
 */
package com.elveza.home.contract;

import com.elveza.android.ad.TimeRanged;
import com.elveza.android.ad.Weighted;
import com.elveza.permission.PermissionProvider;

public interface HomeAdItem extends Weighted, TimeRanged, PermissionProvider {

    String getTitle();

    String getLabel();

    boolean isFontRed();

    String jumpUrl();
}
