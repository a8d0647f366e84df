package com.elveza.android.porfolio.app.base;

import com.elveza.android.porfolio.model.PortfolioModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A PortfolioOldBaseFragment that also keeps requests to the portfolio server (PortfolioModel):
 * those added are cancelled when the page's view goes, so no answer reaches a gone page.
 */
public class PortfolioOldModelFragment extends PortfolioOldBaseFragment {

    private final List<PortfolioModel> models = new ArrayList<PortfolioModel>();

    protected void addModel(PortfolioModel model) {
        if (model != null && !models.contains(model)) {
            models.add(model);
        }
    }

    @Override
    public void onDestroyView() {
        for (PortfolioModel model : models) {
            model.cancel();
        }
        super.onDestroyView();
    }
}
