package com.elveza.android.gubainfo.activity;

import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.PrefUtil;

/**
 * The drafts box of the logged-in user, opened from the draft notice above the user's own posts
 * (shown while the flag "has_new_draf" + uid is set, after a post failed). Opening it clears that
 * flag. No store of drafts stands in this build, so the box shows that it is empty.
 */
public class DraftBoxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_draft_box);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.titlebar);
        titleBar.setActivity(this);
        titleBar.setTitleName(getString(R.string.gubainfo_draft_box_title));
        PrefUtil.putBoolean("has_new_draf" + AccountManager.user.getUID(), false);
        ((ErrorLayout) findViewById(R.id.view_error)).showNoData(getString(R.string.gubainfo_draft_box_empty), "");
    }
}
