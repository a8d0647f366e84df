/*
 * Inflates the transfer details layout and adds no behaviour of its own. Its completed and
 * exception callbacks have empty bodies, so responses and errors passed to them have no effect.
 */
package com.elveza.android.trade.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.base.BaseFragment;
import com.elveza.android.trade.binary.HttpResponseParser;
import com.elveza.android.trade.binary.HttpHandler;
import com.elveza.android.trade.R;

public class TransferDetailsFragment
        extends BaseFragment
{
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container.
        this.rootView = inflater.inflate(R.layout.fragment_transfer_details, container, false);

        return this.rootView;
    }

    protected void completed(HttpResponseParser response) {}

    protected void exception(Exception e, HttpHandler error) {}
}
