/*
 * Placeholder page that shows a running progress indicator. The view is inflated once, its
 * progress is started, and the same instance is returned on later onCreateView calls.
 */
package com.elveza.android.fund.fundmarket.activity.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.ui.loading.FundRefreshView;

public class FundDetailEmptyFragment extends FundBaseFragment {

    private ViewGroup contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = (ViewGroup) inflater.inflate(R.layout.f_fragment_detail_empty, container, false);
            FundRefreshView refreshView = (FundRefreshView) contentView.findViewById(R.id.f_detail_empty_loading);
            refreshView.startProgress();
        }
        // A reused view may still be attached to the container from an earlier creation. It is
        // detached first because Android rejects adding a view that already has a parent.
        if (contentView != null) {
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null) {
                parent.removeView(contentView);
            }
        }
        return contentView;
    }

}
