/*
 * Base for screens that share through ShareHelper: its setup hooks are empty, and activity results
 * with request code 10103 or 10104 are also passed to ShareHelper after the base handling.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;

import com.vellebex.android.socialsdk.ShareHelper;

public class BaseQQShareActivity extends BaseActivity {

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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 10104 ||
                requestCode == 10103) {
            ShareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
