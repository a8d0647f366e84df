package com.elveza.android.fund.ui.stickyheader.orientation;

import android.support.v7.widget.RecyclerView;

/**
 * 顺获取滚动方向的类
 */
public interface OrientationProvider {

    /**
     * 返回滚动方向 竖向 横向
     *
     * @param recyclerView
     * @return
     */
    int getOrientation(RecyclerView recyclerView);

    /**
     * 是否从垂直方向的底部到顶部进行布局。
     *
     * @param recyclerView
     * @return
     */
    boolean isReverseLayout(RecyclerView recyclerView);
}
