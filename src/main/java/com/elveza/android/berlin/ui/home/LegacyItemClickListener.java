/*
 * Older click callback that gives the item's position instead of its data.
 */
package com.elveza.android.berlin.ui.home;

import android.view.View;

/**
 * 按位置回调的点击接口
 */
@Deprecated
public interface LegacyItemClickListener {
    void onClick(View view, int pos);
}
