/*
 * Abstract base for the search tabs. It builds each tab's view only once, through the subclass's
 * createView, which must assign contentView. Later onCreateView calls return that same view.
 */
package com.elveza.android.fund.fundmarket.activity.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.fundmarket.util.search.BaseSearchItem;

import java.util.HashSet;

public abstract class FundSearchBaseFragment extends FundBaseFragment {

    protected String keyword = "";
    protected ViewGroup contentView;
    protected String query = "";
    protected FundMoreSearchActivity.SearchType searchType;
    protected BaseSearchItem.FundCodeListener listener;

    protected abstract void createView(LayoutInflater inflater,
                                       ViewGroup container);

    public void setListener(BaseSearchItem.FundCodeListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // createView runs only on the first call; after that the cached view is reused.
        if (contentView == null) {
            createView(inflater, container);
        }

        if (contentView != null) {
            // A view can have only one parent, so the cached view is detached from its old
            // container before it is returned again. If createView left contentView null, null is
            // returned.
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != null)
                parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public abstract void showHistory(HashSet<String> list);
}
