package com.elveza.android.base.stock;

import android.view.View;

import com.elveza.android.base.fragment.AbsFragment;
import com.elveza.stock.selfstock.manager.SelfStockManager;

public abstract class AbsSelfStockFragment extends AbsFragment {
    private final String className = getClass().getSimpleName();

    protected boolean visible = true;

    /**
     * Returns the visibility flag set through {@link #setSelfStockVisible(boolean)}.
     */
    public boolean isFragmentVisible() {
        return this.visible;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /** The name of the self stock of this code; the code itself when the stock has no name. */
    protected String getStockNameByCode(String codeWithMarket) {
        return SelfStockManager.getInstance().getStockName(codeWithMarket, false, true);
    }

    public void setSelfStockVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 获取页面是否显示
     * @return 是否显示
     */
    public boolean isStockPageShowing() {
        return visible && !isDetached() && !isHidden() && isResumed() && getUserVisibleHint() && isAdded()
                && getView() != null && getView().getVisibility() == View.VISIBLE;
    }
    /**
     * 子类可以override此方法。
     */
    public void onVisibleChanged(boolean visible) {

    }
}
