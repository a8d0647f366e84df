/*
 * Configures hot patching through AbstractConfigureActivity by naming its preference keys, default
 * host and title. It also overrides setupSwitchView to show an on/off switch for patching. The
 * switch reads and writes the string stored under hot_patch_enable_key through HotPatchInfo, using
 * "on" or "off".
 */
package com.elveza.android.activity.configactivity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.elveza.android.base.R;
import com.elveza.android.util.AppContext;
import com.elveza.hotpatch.config.HotPatchInfo;

/**
 * 热补丁配置项
 */
public class HotPatchConfigActivity extends AbstractConfigureActivity {

    private Switch patchSwitch;
    private TextView switchLabel;

    @Override
    protected String testUrlEnableKey() {
        return "key_hot_patch_config_test_url_enable";
    }

    @Override
    protected String urlKey() {
        return "key_hot_patch_config_host";
    }

    @Override
    protected String defaultUrl() {
        return HotPatchInfo.getConfigHost();
    }

    @Override
    protected String title() {
        return "热补丁";
    }

    @Override
    protected void setupSwitchView(ViewGroup viewGroup) {
        // Makes the switch group visible before filling in its label and state.
        viewGroup.setVisibility(View.VISIBLE);

        switchLabel = (TextView) viewGroup.findViewById(R.id.custom_switch_textview);
        switchLabel.setText("补丁开关");

        patchSwitch = (Switch) viewGroup.findViewById(R.id.custom_switch);

        String onOrOff = HotPatchInfo.getString(AppContext.getContext(),
                "hot_patch_enable_key", "on");

        // A missing value counts as on, because "on" is passed as the default above. Any stored
        // value other than exactly "on" leaves the switch unchecked.
        if ("on".equals(onOrOff)) {
            patchSwitch.setChecked(true);
        } else {
            patchSwitch.setChecked(false);
        }

        patchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written immediately, so the switch needs no separate save step.
                HotPatchInfo.putString(AppContext.getContext(),
                        "hot_patch_enable_key", toSwitchState(isChecked));
            }
        });
    }

    private String toSwitchState(boolean isOn) {
        return (isOn ? "on" : "off");
    }
}
