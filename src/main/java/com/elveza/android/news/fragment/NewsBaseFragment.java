package com.elveza.android.news.fragment;

import android.content.Context;

import com.elveza.android.base.BaseFragment;

/**
 * Base of the news pages: a skinned fragment that keeps its context from attach on.
 */
public class NewsBaseFragment extends BaseFragment {

    /** The context the fragment is attached to; null before onAttach. */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
