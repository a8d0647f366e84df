package com.elveza.android.porfolio.app.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.ui.titlebar.EMTitleBar;

/**
 * Base of the portfolio screens that PfShellActivity hosts: once its view is made, the screen sets
 * up the shell's title bar (initTitleBar); it is told when it comes into view (onCustomResumed)
 * and leaves it (onCustomPaused), on resume and pause and when it is shown or hidden; refresh()
 * loads its data again.
 */
public abstract class PfBaseFragment extends PortfolioBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View titleBar = activity == null ? null : activity.findViewById(R.id.title_bar);
        if (titleBar instanceof EMTitleBar) {
            initTitleBar((EMTitleBar) titleBar);
        }
    }

    /** Sets up the host's title bar for this screen; the bar keeps what the host gave it. */
    public void initTitleBar(EMTitleBar titleBar) {
    }

    /** Loads the screen's data again. */
    public void refresh() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            onCustomResumed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHidden()) {
            onCustomPaused();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onCustomPaused();
        } else {
            onCustomResumed();
        }
    }

    /** The screen came into view. */
    protected void onCustomResumed() {
    }

    /** The screen left the view. */
    protected void onCustomPaused() {
    }
}
