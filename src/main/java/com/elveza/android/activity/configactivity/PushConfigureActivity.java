/*
 * Configures push delivery: the push host and port stored in SharedPreferences, the
 * message-storage and portfolio-message hosts held in static NetworkConfig fields, and whether
 * MiPush is used. onCreate binds the views through initViews, then calls loadCurrentConfig, which
 * opens the preferences, shows the current values and wires the MiPush spinner. onClick saves or
 * restores the settings, then calls MessageParser.refreshPush with the current user id. A change
 * of spinner choice is announced as needing an app restart.
 */
package com.elveza.android.activity.configactivity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.account.request.ReqMsgNotReadCnt;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.push.logic.common.MessageParser;
import com.elveza.android.push.logic.common.config.NotificationHelper;
import com.elveza.android.push.logic.common.util.PushPreferences;
import com.elveza.user.UserInfoHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 消息中心配置类
 */
public class PushConfigureActivity extends BaseActivity implements View.OnClickListener {

    private TextView currentAddressText;
    private TextView configAddressText;
    private TextView portfolioDomainText;
    private TextView accountText;
    private Button setButton;
    private Button restoreButton;
    private EditText ipInput;
    private EditText portInput;
    private EditText cfgSetInput;
    private EditText portfolioMsgInput;
    private Spinner pushSpinner;
    /**
     * Assigned in loadCurrentConfig and shared by the spinner listener and onClick, both of which
     * assume onCreate has already run loadCurrentConfig.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_configure);
        // Must run before loadCurrentConfig, which writes into the views this step looks up.
        initViews();
        loadCurrentConfig();
    }

    private void loadCurrentConfig() {

        prefs = PushPreferences.getSharedPreferences("eastmoney",
                this, Context.MODE_PRIVATE);
        // Stored values take priority. When no values are saved, NetworkConfig's pushHost and
        // pushPort are shown, which is also what the restore button falls back to by removing the
        // keys.
        String pushHost = prefs.getString("pushHost",
                com.elveza.android.network.net.NetworkConfig.pushHost);
        int pushPort = prefs.getInt("pushPort",
                com.elveza.android.network.net.NetworkConfig.pushPort);

        currentAddressText.setText("默认地址： " + pushHost + " : " + pushPort);
        configAddressText.setText("默认配置地址： " + ReqMsgNotReadCnt.getMscStorageURL());
        portfolioDomainText.setText("默认组合消息列表域名：" + com.elveza.android.network.net.NetworkConfig.portfolioMsgHost);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.pushlist));
        pushSpinner.setAdapter(adapter);
        // Index 1 means MiPush and index 0 the other entry, matching the branches in
        // onItemSelected; the order of R.array.pushlist must agree with this.
        pushSpinner.setSelection(NotificationHelper.isMiPushEnabled(this) ? 1 : 0);
        pushSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Spinner reports an initial selection after the adapter and selection are set. This
            // flag swallows that first call, so opening the screen neither rewrites prefs nor
            // shows the restart toast.
            boolean ignoreSelection = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (ignoreSelection) {
                    ignoreSelection = false;
                    return;
                }
                SharedPreferences.Editor editor = prefs.edit();

                if (position == 1) { //小米
                    editor.putBoolean("use_mipush", true);
                } else if (position == 0) {
                    // Choosing index 0 unregisters MiPush and stores false only when MiPush is
                    // currently enabled. Otherwise commit writes nothing new, but the toast still
                    // appears.
                    if (NotificationHelper.isMiPushEnabled(PushConfigureActivity.this)) {
                        MiPushClient.unregisterPush(PushConfigureActivity.this);
                        editor.putBoolean("use_mipush", false);
                    }
                }
                editor.commit();
                Toast.makeText(PushConfigureActivity.this, "切换后需重启应用", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The account list is shown only when MiPush is enabled. If the returned list is null, the
        // view is made visible but keeps its layout text.
        if (NotificationHelper.isMiPushEnabled(this)) {
            accountText.setVisibility(View.VISIBLE);
            List<String> ids = MiPushClient.getAllUserAccount(this);
            if (ids != null) {

                // For example, two accounts a and b produce "2个小米账号:a  b  ".
                StringBuilder sb = new StringBuilder("" + ids.size());
                sb.append("个小米账号:");
                for (String id : ids) {
                    sb.append(id).append("  ");
                }
                accountText.setText(sb.toString());
            }
        }

    }

    private void initViews() {
        currentAddressText = (TextView) findViewById(R.id.push_cur_address);
        configAddressText = (TextView) findViewById(R.id.push_cur_cfg_set);
        ipInput = (EditText) findViewById(R.id.push_et_ip);
        portInput = (EditText) findViewById(R.id.push_et_port);
        cfgSetInput = (EditText) findViewById(R.id.push_et_cfg_set);
        portfolioMsgInput = (EditText) findViewById(R.id.push_portfolio_msg_set);
        portfolioDomainText = (TextView) findViewById(R.id.push_cur_portfolio_domain);
        accountText = (TextView) findViewById(R.id.push_cur_account);
        setButton = (Button) findViewById(R.id.push_bt_set);
        restoreButton = (Button) findViewById(R.id.push_bt_restore);
        pushSpinner = (Spinner) findViewById(R.id.spinner_push);
        setButton.setOnClickListener(this);
        restoreButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = prefs.edit();
        if (v.getId() == R.id.push_bt_set) {

            // Empty fields are skipped, which keeps the previously stored value or the default.
            if (!TextUtils.isEmpty(ipInput.getText().toString())) {
                editor.putString("pushHost", ipInput.getText().toString());
            }
            if (!TextUtils.isEmpty(portInput.getText().toString())) {

                // A non-numeric port is logged and skipped; the host and the other fields are
                // still applied.
                try {
                    editor.putInt("pushPort", Integer.parseInt(portInput.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Committed synchronously, before the NetworkConfig changes and the refreshPush call
            // below.
            editor.commit();

            if (!TextUtils.isEmpty(cfgSetInput.getText().toString())) {
                // These two hosts go only into static fields, not into prefs, so restore resets
                // them to fixed literals instead of removing keys.
                com.elveza.android.network.net.NetworkConfig.mscStorageHost = cfgSetInput.getText().toString();
            }

            if (!TextUtils.isEmpty(portfolioMsgInput.getText().toString())) {
                com.elveza.android.network.net.NetworkConfig.portfolioMsgHost = portfolioMsgInput.getText().toString();
            }


            MessageParser.refreshPush(false, UserInfoHelper.getUserId(AccountManager.user));

        } else if (v.getId() == R.id.push_bt_restore) {
            // Removing the keys makes the next load fall back to the NetworkConfig defaults.
            // use_mipush is cleared as well, but the spinner on screen is not refreshed.
            editor.remove("pushHost").remove("pushPort").
                    remove("use_mipush").commit();
            com.elveza.android.network.net.NetworkConfig.mscStorageHost = "mscstorage.example";
            com.elveza.android.network.net.NetworkConfig.portfolioMsgHost = "msglst.example";
            MessageParser.refreshPush(false, UserInfoHelper.getUserId(AccountManager.user));
        }
        // Shown after either button, even when an invalid port was skipped.
        Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
    }
}
