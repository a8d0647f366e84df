package com.elveza.android.fund.ui.pulltorefresh;

/**
 * The labels of a pull-to-refresh list's header or footer: the last-update line, and the texts
 * shown while pulling, once a release would refresh, and while refreshing.
 */
public interface ILoadingLayout {

    void setLastUpdatedLabel(CharSequence label);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
