/*
 * Hosts an H5Fragment in the web container and passes it the launching intent's extras as
 * arguments. When the host fragment is a BaseWebH5Fragment, back presses, the title's left button
 * and new intents go to its a methods. Every activity result is forwarded to the fragment in the
 * container.
 */
package com.elveza.emlive.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.emlive.R;
import com.elveza.emlive.view.fragment.H5Fragment;

public class H5Activity extends BaseActivity implements SpecialPage {

    @Override
    public void setTitleConfig() {

    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_h5);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        H5Fragment h5Fragment = new H5Fragment();
        Bundle args = getIntent().getExtras();
        // Without extras the fragment gets no arguments at all.
        if (args != null) {
            h5Fragment.setArguments(args);
        }
        // After recreation the fragment manager restores the earlier fragment, so adding only on a
        // fresh start avoids a second copy in the container.
        if (savedInstanceState == null) {
            fragmentTransaction.add(R.id.web_container, h5Fragment);
            fragmentTransaction.commit();
        }

        setTitleText("");
        setLeftButton(" 返回", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
                // Only a fragment of this type gets the call; either way the result is set to
                // cancelled.
                if (fragment != null && fragment instanceof BaseWebH5Fragment) {
                    ((BaseWebH5Fragment) fragment).a();
                }
                setResult(Activity.RESULT_CANCELED);
            }
        }, 0);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this one rather than the
        // first launch intent.
        setIntent(intent);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (fragment != null && fragment instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) fragment).a(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish does not run here.
        Fragment v = getSupportFragmentManager().findFragmentById(R.id.web_container);
        if (v != null && v instanceof BaseWebH5Fragment) {
            ((BaseWebH5Fragment) v).a();
        }
        setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.web_container);
        // Passes every result to the fragment in the container, whatever the request code,
        // including results for requests started by the activity itself.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
