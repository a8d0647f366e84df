/*
 * Pull-to-refresh callback for the empty-state SwipeRefreshLayout: it turns that layout's spinner
 * on first, then reloads everything through the activity's refreshData.
 */
package com.elveza.emlive.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener{

    final WithdrawHistoryActivity activity;
    
    SwipeRefreshListener(WithdrawHistoryActivity ha) {
        this.activity = ha;
    }
    
    @Override public void onRefresh() {
      this.activity.swipeRefreshLayout.setRefreshing(true);
      this.activity.refreshData();
    }
}
