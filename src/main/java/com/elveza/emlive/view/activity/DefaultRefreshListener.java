/*
 * Pull-to-refresh callback for the history list: each refresh gesture simply calls refreshData on
 * the activity it was built with.
 */
package com.elveza.emlive.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;

class DefaultRefreshListener implements SwipeRefreshLayout.OnRefreshListener{
    final WithdrawHistoryActivity activity;
    
    DefaultRefreshListener(WithdrawHistoryActivity ha) {
        this.activity = ha;
    }
    
    @Override public void onRefresh() {
      this.activity.refreshData();
    }
}
