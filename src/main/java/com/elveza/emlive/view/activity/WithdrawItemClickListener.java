/*
 * Row-click callback that the activity attaches to its history adapter; it keeps a reference to
 * that activity, and its onItemClick body is empty.
 */
package com.elveza.emlive.view.activity;

import android.view.View;

import com.elveza.emlive.view.adapter.OnHistoryItemClickListener;

class WithdrawItemClickListener implements OnHistoryItemClickListener{
    final WithdrawHistoryActivity activity;
    
    WithdrawItemClickListener(WithdrawHistoryActivity ha) {
        this.activity = ha;
    }
    
    @Override public void onItemClick(View view, int position) {
    }
}
