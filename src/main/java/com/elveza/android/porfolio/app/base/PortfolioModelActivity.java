package com.elveza.android.porfolio.app.base;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.model.PortfolioModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the portfolio screens. The requests handed to registerModel (held) or addWeakReference
 * (held weakly) are cancelled when the screen goes, so no answer reaches a gone screen.
 */
public class PortfolioModelActivity extends BaseActivity {

    private final List<WeakReference<PortfolioModel>> models = new ArrayList<WeakReference<PortfolioModel>>();
    private final List<PortfolioModel> strongModels = new ArrayList<PortfolioModel>();

    public String getResString(int resId) {
        return getResources().getString(resId);
    }

    /** Keeps the request until the screen goes, then cancels it. */
    protected void registerModel(PortfolioModel model) {
        if (model != null && !strongModels.contains(model)) {
            strongModels.add(model);
        }
    }

    protected void addWeakReference(PortfolioModel model) {
        if (model != null) {
            models.add(new WeakReference<PortfolioModel>(model));
        }
    }

    @Override
    protected void onDestroy() {
        for (WeakReference<PortfolioModel> ref : models) {
            PortfolioModel model = ref.get();
            if (model != null) {
                model.cancel();
            }
        }
        models.clear();
        for (PortfolioModel model : strongModels) {
            model.cancel();
        }
        strongModels.clear();
        super.onDestroy();
    }
}
