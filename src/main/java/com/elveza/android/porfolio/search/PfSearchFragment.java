/*
 * Shows portfolio search results in the list of PfListBaseFragment. The keyword travels in the
 * "key" argument until addListener builds the PfSearchLoader from it; after that, search sets it
 * on the loader and refreshes. onActivityCreated starts the first refresh.
 */
package com.elveza.android.porfolio.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.PfSearchAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.request.PfSearchLoader;

/**
 * The portfolios whose name holds the searched text (argument "key"); a tap opens a portfolio.
 */
public class PfSearchFragment extends PfListBaseFragment<PfSearchLoader, PfSearchAdapter> {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_pf_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /** Searches again for key; before the list exists, key becomes the first search. */
    public void search(String key) {
        // With no loader yet the key is stored in the arguments, so addListener picks it up when
        // it builds the loader, and no refresh is started here.
        if (model == null) {
            // Existing arguments are reused so other entries in the Bundle are kept.
            Bundle arg = getArguments() == null ? new Bundle() : getArguments();
            arg.putString("key", key);
            setArguments(arg);
        } else {
            model.setKeyword(key);
            refresh();
        }
    }

    @Override
    protected void addListener(ListCallback callback) {
        Bundle arg = getArguments();
        model = new PfSearchLoader(callback);
        // No arguments means a null keyword.
        model.setKeyword(arg == null ? null : arg.getString("key"));
    }

    @Override
    protected void initAdapter() {
        // The adapter is built on the activity field of the base class.
        adapter = new PfSearchAdapter(activity);
    }
}
