/*
 * Hosts one self-stock quote fragment under a title bar. onCreate reads the "uid" extra, converts
 * it with CidHelper.toCid, and passes the result to a new SelfStockHQFragment as its "userCid"
 * argument. The back arrow finishes the activity, and the right-hand title bar view is hidden.
 */
package com.elveza.android.stocktable.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.selfstock.SelfStockHQFragment;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.user.CidHelper;

public class SelfStockActivity extends BaseActivity {

    private EMTitleBar titleBar;
    private String userCid;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_stock_layout);

        // With no intent extras, both uid and userCid stay null, and the fragment still receives
        // the "userCid" key with a null value.
        if (getIntent() != null && getIntent().getExtras() != null) {
            uid = getIntent().getExtras().getString("uid");
            userCid = CidHelper.toCid(uid);
        }

        initTitleBar();

        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, and adding again would put a second copy into fragContent.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            SelfStockHQFragment hqFrag = new SelfStockHQFragment();
            Bundle bundle = new Bundle();
            bundle.putString("userCid", userCid);
            hqFrag.setArguments(bundle);
            fragmentTransaction.add(R.id.fragContent, hqFrag, "SelfStockHQFragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * 初始化顶部
     */
    private void initTitleBar() {
        titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        setupTitleBar(titleBar, "自选股");
    }

    /**
     * Sets the title, makes the left button close this screen, and hides the view returned by
     * getRightCtv.
     */
    public void setupTitleBar(EMTitleBar titleBar, String title) {
        titleBar.setTitleText(title).setLeftOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        }).getRightCtv().setVisibility(View.GONE);
    }
}
