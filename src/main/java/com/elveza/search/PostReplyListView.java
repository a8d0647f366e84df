/*
 * List view contract that takes fake entries from an Intent, updates the share count and exposes
 * its Fragment.
 */
package com.elveza.search;

import android.content.Intent;
import android.support.v4.app.Fragment;

public interface PostReplyListView {
    /**
     * @return 表示是否需要Fragment刷新
     */
    public boolean addFakeData(Intent pop);

    public void setShareCount(int shareCount);

    public Fragment getFragment();
}
