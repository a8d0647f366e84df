/*
 * Opens the company-profile page for one Stock passed in the intent under "KEY_DATA", and closes
 * at once when the intent is missing or that extra is not a Stock. onCreate checks the extra and
 * only then calls initViews. initViews wires the title bar, places an F10Fragment in the container
 * and hands it the stock through load. The title bar's right button drives refresh, which asks the
 * fragment to reload while a title spinner shows for a fixed second.
 */
package com.elveza.android.stockdetail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.F10Fragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.stock.bean.Stock;

import java.io.Serializable;

/**
 * 公司资料入口
 */
public class F10Activity extends BaseActivity {
    private ViewGroup rootLayout;
    private EMTitleBar titleBar;
    private LinearLayout container;
    LogFactory.Logger logger = LogFactory.getLogger(getClass().getSimpleName());
    private Context context;
    /**
     * 代码
     */
    private Stock stock;
    /**
     * 需要展示的fragment
     */
    private StockItemBaseFragment fragment;

    /**
     * The context field is filled from AppContext when the activity is constructed, before
     * onCreate runs.
     */
    public F10Activity() {
        context = AppContext.getContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_f10);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // Only a Stock under "KEY_DATA" lets initViews run; every other case finishes before
            // any view is looked up, so stock is set whenever the views are wired.
            Serializable data = intent.getSerializableExtra("KEY_DATA");
            if (data != null && data instanceof Stock) {
                stock = (Stock) data;
                initViews();
            } else {
                finish();
            }
        }
    }

    private void initViews() {
        rootLayout = (ViewGroup) findViewById(R.id.root_layout);
        titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        container = (LinearLayout) findViewById(R.id.container);
        // The title is the stock name followed by a small gray suffix, parsed as HTML so the font
        // tag takes effect.
        titleBar.setTitleText(Html.fromHtml(stock.getStockName() +
                "<small><font color=\"#888888\">(公司资料—首页)</font></small>"))
                .setLeftOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        F10Activity.this.finish();
                    }
                }).setRightDrawable(ColorUtil.getDrawable(R.drawable.shape_stock_refresh))
                .setRightOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh();
                    }
                });
        // The fragment is shown under the tag "F10" and kept as a StockItemBaseFragment so refresh
        // can later call its refresh method.
        fragment = (StockItemBaseFragment) FragmentUtil.showFragment(getSupportFragmentManager(), R.id.container, F10Fragment.class, "F10");
        fragment.load(stock);
    }

    private void refresh() {
        titleBar.post(new Runnable() {
            @Override
            public void run() {
                startTitleProgress(titleBar.getRightCtv());
            }
        });
        fragment.refresh();
        // The spinner is closed after a fixed 1000 ms, independent of when the fragment finishes
        // reloading.
        titleBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                closeTitleProgress(titleBar.getRightCtv());
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
