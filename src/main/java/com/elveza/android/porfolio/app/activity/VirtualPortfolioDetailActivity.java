package com.elveza.android.porfolio.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.app.fragment.VirtualPortfolioDetailFragment;

public class VirtualPortfolioDetailActivity extends BaseActivity {
    public VirtualPortfolioDetailActivity() {
        // Never true; only keeps a reference to Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.pf_activity_vpf_detail);

        try {
            Intent intent = this.getIntent();
            String dataString = intent != null ? intent.getDataString() : null;
            if (!TextUtils.isEmpty(dataString)) {
                // Only data strings with this exact prefix are parsed; any other data string
                // leaves the extras untouched.
                if (dataString.startsWith("dfcft://zuhedetail?")) {
                    Uri uri = intent.getData();
                    try {
                        // This must happen before initFragment copies the extras into the
                        // fragment's arguments. A failure reading the parameter is swallowed, and
                        // the screen still opens without arg_zjzh.
                        String zjzh = uri.getQueryParameter("account");
                        intent.putExtra("arg_zjzh", zjzh);
                    } catch (Exception e) {
                    }

                }
            }
        } catch (Exception e) {
            // Any other failure while inspecting the intent closes the screen before a fragment is
            // added.
            this.finish();
            return;
        }

        // After recreation the fragment manager has already restored the fragment, so it is added
        // only on a first start.
        if (savedInstanceState == null) {
            initFragment();
        }
    }

    private void initFragment() {
        FragmentManager fragMan = getSupportFragmentManager();
        FragmentTransaction fragTransaction = fragMan.beginTransaction();
        Fragment fragment = new VirtualPortfolioDetailFragment();
        fragment.setArguments(getIntent().getExtras());
        fragTransaction.add(R.id.container, fragment);
        fragTransaction.commitAllowingStateLoss();
    }

}
