/*
 * Defines a news list page component that supplies a list adapter and item count, loads and
 * refreshes data page by page, takes activity lifecycle and result callbacks, and can open a share
 * dialog.
 */
package com.elveza.android.fund.news.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

public interface NewsPageController {
    int getNewsCount();

    boolean hasMore();

    BaseAdapter getAdapter();

    void loadData();

    void refreshList();

    int getPageIndex();

    void setPageType(int pageType);

    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void showShareDialog(Activity activity, String clipText, String title, String url,
                         Handler handler, View.OnClickListener onItemClickListener);
}
