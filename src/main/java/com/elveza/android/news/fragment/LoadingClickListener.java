/*
 * Turns a tap on the loading layout into a retry, but only in status 1, which StateRunnable sets
 * after a first load fails. The status is then reset to 0.
 */
package com.elveza.android.news.fragment;

import android.view.View;

class LoadingClickListener implements View.OnClickListener {
    final SelfStockNewsFragment fragment;

    LoadingClickListener(SelfStockNewsFragment newsFragment) {
        this.fragment = newsFragment;
    }

    public void onClick(View v) {
        if (this.fragment.loadingLayout.getStatus() == 1) {
            this.fragment.refresh();
            this.fragment.loadingLayout.setStatus(0);
        }
    }
}
