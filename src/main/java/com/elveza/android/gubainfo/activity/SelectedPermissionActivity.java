package com.elveza.android.gubainfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.gubainfo.db.manager.GubaSessionManager;
import com.elveza.android.gubainfo.network.bean.HideInfo;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.event.GubaRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Who may see the user's self-selected stocks (0 all, 1 the users followed, 2 none), opened by
 * the privacy settings with the current type in the "permission" extra. A choice is sent to the
 * guba server (URLUtil.PERMISSION_SELECTED_URL, the type, as ReqSelfSBarPermissionSetting sends
 * it); once the server took it, the type is kept in the guba cache under "permission_hideinfo"
 * (HideSettingActivity reads it there) and the screen returns RESULT_OK with the choice's text in
 * "permission". A refusal shows the server's message and keeps the former choice.
 */
public class SelectedPermissionActivity extends BaseActivity {
    private static final String KEY_HIDEINFO = "permission_hideinfo";
    private static final int[] BUTTONS = {R.id.guba2_permission_all, R.id.guba2_permission_some, R.id.guba2_permission_none};

    private RadioGroup mGroup;
    private int mType;
    private int mChosen;
    private int mRequestId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gubainfo_selected_permission);
        EventBus.getDefault().register(this);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitleText(getString(R.string.guba2_permission_title));
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mType = getIntent().getIntExtra("permission", 0);
        if (mType < 0 || mType >= BUTTONS.length) {
            mType = 0;
        }
        mGroup = (RadioGroup) findViewById(R.id.guba2_permission_group);
        mGroup.check(BUTTONS[mType]);
        for (int i = 0; i < BUTTONS.length; i++) {
            final int type = i;
            findViewById(BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(type);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void choose(int type) {
        if (type == mType) {
            finish();
            return;
        }
        mChosen = type;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        mRequestId = GubaApiImpl.getInstance().postForm(URLUtil.PERMISSION_SELECTED_URL + "", params).requestId;
    }

    public void onEventMainThread(GubaRequest event) {
        if (event.status != mRequestId || event.resultCode != 100) {
            return;
        }
        String message = getString(R.string.ac_alter_personal_none_info);
        try {
            if (event.cancelled) {
                JSONObject answer = new JSONObject((String) event.data);
                if (answer.optInt("rc") == 1) {
                    HideInfo hideInfo = new HideInfo();
                    hideInfo.setType(mChosen);
                    GubaSessionManager manager = new GubaSessionManager(this);
                    manager.insert(KEY_HIDEINFO, hideInfo, 7);
                    manager.close(manager.getGubaDao());
                    Intent data = new Intent();
                    data.putExtra("permission", ((RadioButton) findViewById(BUTTONS[mChosen])).getText().toString());
                    setResult(RESULT_OK, data);
                    finish();
                    return;
                }
                message = answer.optString("me", message);
            }
        } catch (Exception e) {
            // not JSON: the failure text below
        }
        mGroup.check(BUTTONS[mType]);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
