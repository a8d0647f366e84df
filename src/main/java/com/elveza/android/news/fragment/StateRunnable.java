/*
 * Applies one DataState to the fragment's views on the UI thread. postState creates it with the
 * state, a refresh flag and the new rows. Only DataResponse reads the rows. The loading layout
 * gets status 2 after a finished load and status 1 after a failed first load, and
 * LoadingClickListener turns status 1 into a retry.
 */
package com.elveza.android.news.fragment;

import android.widget.Toast;

import java.util.ArrayList;

class StateRunnable implements Runnable {
    final SelfStockNewsFragment fragment;
    private final DataState state;
    private final boolean isRefresh;
    private final ArrayList items;

    StateRunnable(SelfStockNewsFragment newsFragment, DataState dataState, boolean isRefresh, ArrayList arrayList) {
        this.fragment = newsFragment;
        this.state = dataState;
        this.isRefresh = isRefresh;
        this.items = arrayList;
    }

    public void run() {
        switch (this.state) {
            case NoSelfStock:
                this.fragment.loadingLayout.setStatus(2);
                this.fragment.stopLoading();
                this.fragment.listView.onRefreshComplete();
                this.fragment.tipTextView.setText("尚未添加自选股");
                // 0 is View.VISIBLE and 8 is View.GONE.
                this.fragment.tipTextView.setVisibility(0);
                // Rows from an earlier stock set are removed so the tip stands alone.
                this.fragment.newsList.clear();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.listView.setGetMoreEnabled(false);
                return;
            case SelfStockNoData:
                this.fragment.listView.onRefreshComplete();
                this.fragment.stopLoading();
                this.fragment.loadingLayout.setStatus(2);
                this.fragment.newsList.clear();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.listView.setGetMoreEnabled(false);
                // Fallback word for a menuType outside 1 to 3.
                String type = "消息";
                switch (this.fragment.menuType) {
                    case 1:
                        type = "新闻";
                        break;
                    case 2:
                        type = "公告";
                        break;
                    case 3:
                        type = "研报";
                        break;
                }
                this.fragment.tipTextView.setText("您的自选股尚无" + type);
                this.fragment.tipTextView.setVisibility(0);
                return;
            // The last get-more came back empty, so the rows shown stay and only paging is turned
            // off.
            case NoMoreData:
                this.fragment.tipTextView.setVisibility(8);
                this.fragment.listView.setGetMoreEnabled(false);
                return;
            case DataResponse:
                this.fragment.tipTextView.setVisibility(8);
                int size = this.items.size();
                // A refresh replaces everything. loadedInfoCodes is cleared with newsList so
                // de-duplication starts fresh, and the list scrolls back to the top.
                if (this.isRefresh) {
                    this.fragment.newsList.clear();
                    this.fragment.loadedInfoCodes.clear();
                    this.fragment.addItems(this.items, size);
                    this.fragment.adapter.notifyDataSetChanged();
                    this.fragment.listView.onRefreshComplete();
                    this.fragment.listView.setSelection(0);
                    this.fragment.loadingLayout.setStatus(2);
                    this.fragment.stopLoading();
                } else {
                    this.fragment.addItems(this.items, size);
                    this.fragment.adapter.notifyDataSetChanged();
                }
                // size counts rows received, before de-duplication. A page of 20 enables get-more,
                // while 13 turns it off.
                if (size >= 20) {
                    this.fragment.listView.setGetMoreEnabled(true);
                    return;
                } else {
                    this.fragment.listView.setGetMoreEnabled(false);
                    return;
                }
            case Exception:
                this.fragment.tipTextView.setVisibility(8);
                // If a failed refresh still has rows to show, it keeps them and shows a short
                // toast. With nothing to show, it switches the layout to the retry status.
                if (this.isRefresh) {
                    if (this.fragment.newsList.size() > 0) {
                        if (this.fragment.mActivity != null) {
                            Toast.makeText(this.fragment.mActivity, "刷新失败，请确保您的网络正常", 0).show();
                        }
                    } else {
                        this.fragment.loadingLayout.setStatus(1);
                        this.fragment.listView.setGetMoreEnabled(false);
                    }
                    this.fragment.stopLoading();
                    this.fragment.listView.onRefreshComplete();
                    return;
                }
                // loading the next page failed, so step the page back
                this.fragment.listView.onGetMoreFailed();
                // For example, a get-more for page 3 fails, page goes back to 2, and the next
                // get-more asks for page 3 again.
                this.fragment.page--;
                return;
            default:
                return;
        }
    }
}
