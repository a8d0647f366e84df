package com.elveza.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.stock.bean.Stock;

/**
 * The super level-2 page of a Shanghai/Shenzhen stock (AbsBuyDealFragment opens it with the stock under "stock"): its super level-2 buy/sell and deal panel (BuyDealFragmentFactory.createSuperBuyDealFragment), in portrait.
 * The panel is shown full screen here: AbsBuyDealFragment.isFullScreenActivity asks isFullScreen.
 */
public class SuperLv2Activity extends BaseActivity {

    private Stock stock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(View.generateViewId());
        setContentView(content);
        stock = getIntent().getExtras() == null ? null : (Stock) getIntent().getExtras().getSerializable("stock");
        Fragment panel = BuyDealFragmentFactory.createSuperBuyDealFragment(stock, getSupportFragmentManager(), content.getId());
        if (panel instanceof StockItemBaseFragment) {
            ((StockItemBaseFragment) panel).bindStock(stock);
            ((StockItemBaseFragment) panel).activate();
        }
    }

    /** Whether the page shows its panel full screen (the landscape page). */
    public boolean isFullScreen() {
        return false;
    }
}
