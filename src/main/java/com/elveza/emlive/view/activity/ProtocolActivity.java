/*
 * Shows one of two protocol texts in a ProtocolFragment, chosen by the int extra
 * "static_view_code" (default 0). The title is also set from that extra: 0 selects the civil
 * protocol title, 1 the secret protocol title, and any other value leaves the title unset.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.ProtocolFragment;

public class ProtocolActivity extends BaseActivity {

    private int viewCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Read before onSetupComplete and the fragment are created, because both depend on it.
        viewCode = getIntent().getIntExtra("static_view_code", 0);

        onSetupComplete();

        ProtocolFragment mProtocolFrag = new ProtocolFragment(viewCode);
        fragmentTransaction.replace(R.id.main_protocal_layout, mProtocolFrag);
        fragmentTransaction.commit();

    }

    @Override
    public void setTitleConfig() {
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    private void onSetupComplete(){
        switch (viewCode) {
            case 0:
                setTitleRes(R.string.user_civil_protocol);
                break;
            case 1:
                Log.i("Protocal Activity", "secret_code");
                setTitleRes(R.string.user_secret_protocol);
                break;
        }
    }
}
