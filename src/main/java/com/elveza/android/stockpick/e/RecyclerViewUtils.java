/*
 * Switches off a RecyclerView's item change animation, so updates to a changed row are not
 * animated.
 */
package com.elveza.android.stockpick.e;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

/**
 * RecyclerView 工具类
 */
public class RecyclerViewUtils {

    /**
     * 关闭 RecyclerView 的条目变更动画
     *
     * @param recyclerView 要配置的 RecyclerView
     */
    public static void disableChangeAnimation(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Only a SimpleItemAnimator has this switch; any other animator, or none, is left as it
        // is.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
    }
}
