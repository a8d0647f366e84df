package com.elveza.android.gubainfo.fragment.base;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.elveza.android.ui.pullablelist.DataCompletedListener;

/**
 * A post list that works without a view of its own: its host sets it up with setDataListInstance
 * (the activity, the list's type and bar code, and who hears of new data), asks for the data with
 * doRefreshAll, and lays out the rows of getListAdapter itself.
 */
public interface GubaDataListInstance {

    void setDataListInstance(Activity activity, int type, String code, DataCompletedListener listener);

    void itemLoadImage(View view, int position);

    View getBottomLayout();

    void doRefreshAll();

    void addData2Index(Object addData);

    BaseAdapter getListAdapter();

    int getmAllCount();

    void setmAllCount(int allCount);

    boolean isBottomRefresh();

    int getLastTopIndexArticle();

    void clearData();
}
