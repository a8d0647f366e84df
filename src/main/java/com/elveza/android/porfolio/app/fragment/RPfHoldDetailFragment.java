/*
 * Gives the base hold-detail screen a PfHoldItemLoader wired to the callback and to the inherited
 * pfCode.
 */
package com.elveza.android.porfolio.app.fragment;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.porfolio.request.PfHoldItemLoader;

/**
 * 持仓详情
 */
public class RPfHoldDetailFragment extends PfHoldDetailBaseFragment<PfHoldItemLoader> {

    @Override
    protected void addListener(ListCallback listener) {
        model = new PfHoldItemLoader(listener);
        model.setPfCode(pfCode);
    }
}
