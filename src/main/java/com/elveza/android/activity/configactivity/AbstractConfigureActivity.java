package com.elveza.android.activity.configactivity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.home.config.BaseConfigManager;

/**
 * The shared debug screen of one config: whether a test address replaces the config's own
 * address, and which test address. Both are kept in the preferences that the config managers read
 * (testUrlEnableKey() and urlKey()); restoring clears the test address and turns it off.
 */
public abstract class AbstractConfigureActivity extends Activity implements View.OnClickListener {

    private SharedPreferences prefs;
    private Switch testUrlSwitch;
    private EditText urlInput;

    /** Preference key of the flag "the test address is used". */
    protected abstract String testUrlEnableKey();

    /** Preference key of the test address. */
    protected abstract String urlKey();

    /** The address the config uses when no test address is set. */
    protected abstract String defaultUrl();

    /** The name of the config, shown as the screen's title. */
    protected abstract String title();

    /** Shows an extra switch row of a config; the row stays hidden by default. */
    protected void setupSwitchView(ViewGroup viewGroup) {
        viewGroup.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_abstract_configure);
        prefs = getSharedPreferences(BaseConfigManager.SP_TEST_NAME, Context.MODE_PRIVATE);

        ((TextView) findViewById(R.id.config_title)).setText(title());
        ((TextView) findViewById(R.id.config_default_url)).setText(defaultUrl());

        urlInput = (EditText) findViewById(R.id.config_url_input);
        urlInput.setText(prefs.getString(urlKey(), defaultUrl()));

        testUrlSwitch = (Switch) findViewById(R.id.config_test_switch);
        testUrlSwitch.setChecked(prefs.getBoolean(testUrlEnableKey(), false));
        testUrlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                prefs.edit().putBoolean(testUrlEnableKey(), isChecked).apply();
            }
        });

        ((Button) findViewById(R.id.config_save)).setOnClickListener(this);
        ((Button) findViewById(R.id.config_restore)).setOnClickListener(this);
        setupSwitchView((ViewGroup) findViewById(R.id.config_switch_row));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.config_save) {
            String url = urlInput.getText().toString().trim();
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, "地址不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            prefs.edit().putString(urlKey(), url).apply();
            Toast.makeText(this, "已保存，重启后生效", Toast.LENGTH_SHORT).show();
        } else if (v.getId() == R.id.config_restore) {
            prefs.edit().remove(urlKey()).putBoolean(testUrlEnableKey(), false).apply();
            urlInput.setText(defaultUrl());
            testUrlSwitch.setChecked(false);
            Toast.makeText(this, "已恢复默认地址", Toast.LENGTH_SHORT).show();
        }
    }
}
