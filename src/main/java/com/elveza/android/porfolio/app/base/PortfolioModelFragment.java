package com.elveza.android.porfolio.app.base;

import com.elveza.android.porfolio.model.PortfolioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the portfolio screens that keep requests (PortfolioModel): the requests added are
 * cancelled when the screen's view goes, so no answer reaches a gone screen.
 */
public class PortfolioModelFragment extends PortfolioBaseFragment {

    private final List<PortfolioModel> models = new ArrayList<PortfolioModel>();

    private boolean loaded;

    /** Loads what the screen shows; runs once, the first time the screen comes to be seen. */
    protected void loadData() {
    }

    @Override
    protected void onFragmentShow() {
        super.onFragmentShow();
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    protected void addModel(PortfolioModel model) {
        if (model != null && !models.contains(model)) {
            models.add(model);
        }
    }

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    @Override
    public void onDestroyView() {
        for (PortfolioModel model : models) {
            model.cancel();
        }
        super.onDestroyView();
    }
}
