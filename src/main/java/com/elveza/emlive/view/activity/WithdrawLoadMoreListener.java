/*
 * Load-more callback for the history list: turns the position of the last visible row into a page
 * number and asks the activity to fetch it.
 */
package com.elveza.emlive.view.activity;

import android.util.Log;

import com.elveza.live.ui.emrecyclerview.UltimateRecyclerView;

class WithdrawLoadMoreListener implements UltimateRecyclerView.OnLoadMoreListener{
    final WithdrawHistoryActivity activity;
    
    WithdrawLoadMoreListener(WithdrawHistoryActivity ha) {
        this.activity = ha;
    }
    
    @Override public void loadMore(int itemsCount, int maxLastVisiblePosition) {
      // next page number derived from the last visible position, 15 items per page
      int pageIndex;
      // Example: position 15 leaves no remainder, so page 15/15 + 1 = 2; position 16 leaves one,
      // so 16/15 + 2 = 3.
      if (maxLastVisiblePosition % 15 > 0){
        pageIndex = (maxLastVisiblePosition / 15) + 2;
      }else {
        pageIndex = (maxLastVisiblePosition / 15) + 1;
      }
      Log.d("devlog", "pageIndex:"+pageIndex+"    maxLastVisiblePosition:"+maxLastVisiblePosition);
      this.activity.loadPage(pageIndex);
    }
}
