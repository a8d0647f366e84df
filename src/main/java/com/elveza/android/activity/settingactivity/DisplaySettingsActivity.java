/*
 * Screen with two display settings: a keep-screen-on switch and a row that opens a single-choice
 * dialog for the quote-list text size. The switch takes its starting state from
 * KeepScreenOnManager, and each toggle logs an event and then writes the new state back to it. The
 * text-size mode is read from and written to HqTableTextSize as an index, 0 or 1. getTextSizeIndex
 * clamps that index, so the label and the dialog's preselected item always agree. setupViews must
 * run after setContentView, because it looks up views from the inflated layout.
 */
package com.elveza.android.activity.settingactivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.R;
import com.elveza.android.lifecycle.KeepScreenOnManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.stock.util.HqTableTextSize;

/**
 * 显示设置
 */
public class DisplaySettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the current text-size choice; assigned in setupViews and rewritten by the dialog
     * listener, so the dialog code relies on setupViews having already run.
     */
    private TextView textSizeLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_settings);
        setupViews();
    }

    @MainThread
    private void setupViews() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.titleBar);
        titleBar.setTitleText(getString(R.string.display_settings_title));
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        UISwitch capture = (UISwitch) findViewById(R.id.switch_keep_screen_on);
        // The state is set before the delegate is attached, so the switch reflects the stored
        // setting when the screen opens.
        capture.setStateAndRedraw(KeepScreenOnManager.getInstance().isKeepScreenOn());
        capture.setOnUISwitchDelegate(switchDelegate);
        findViewById(R.id.v_hq_list_text_size).setOnClickListener(this);
        textSizeLabel = (TextView) findViewById(R.id.tv_hq_list_text_size);
        textSizeLabel.setText(getTextSizeLabel());
    }

    /**
     * Initialized when the instance is constructed, before onCreate, so it is already non-null
     * when setupViews attaches it.
     */
    private final UISwitch.SwitchDelegate switchDelegate = new UISwitch.SwitchDelegate() {

        @Override
        public void onUISwitchDelegate(boolean on) {
            // The event name is chosen from the new state, and the event is logged before the
            // setting is stored.
            EMLogEvent.w(DisplaySettingsActivity.this, on ? "changliang.on" : "changliang.off");

            KeepScreenOnManager.getInstance().setKeepScreenOn(on);
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_hq_list_text_size) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    com.elveza.android.berlin.R.style.EMDialogListTheme);
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped row, and it is stored directly as the mode, so the array
                    // order (large label first, normal second) must match the 0 and 1 numbering
                    // used by getTextSizeIndex and getTextSizeLabel.
                    HqTableTextSize.setTextSizeMode(which);
                    switch (which) {
                        case 0:
                            textSizeLabel.setText(ResourceUtil.getString(R.string.hq_list_text_size_l));
                            break;
                        case 1:
                            textSizeLabel.setText(ResourceUtil.getString(R.string.hq_list_text_size_n));
                            break;
                    }
                    dialog.dismiss();
                }
            };
            builder.setSingleChoiceItems(
                    new CharSequence[] { ResourceUtil.getString(R.string.hq_list_text_size_l), ResourceUtil.getString(R.string.hq_list_text_size_n) }, getTextSizeIndex(), listener);
            builder.setTitle(ResourceUtil.getString(R.string.display_settings_label_hq_list_text_size));
            builder.show();
        }
    }

    /* 取得当前的 textSize 的文字说明 */
    private static String getTextSizeLabel() {
        String label;
        int textSizeIndex = getTextSizeIndex();
        // Any index other than 1 yields the same label as 0. For example, stored mode 5 is clamped
        // to 0 and shows the first label.
        switch (textSizeIndex) {
            case 0:
                label = ResourceUtil.getString(R.string.hq_list_text_size_l);
                break;
            case 1:
                label = ResourceUtil.getString(R.string.hq_list_text_size_n);
                break;
            default:
                label = ResourceUtil.getString(R.string.hq_list_text_size_l);
                break;
        }
        return label;
    }

    private static int getTextSizeIndex() {
        int index = HqTableTextSize.getTextSizeMode();
        // Only 0 and 1 are valid; a stored -1 or 2 falls back to 0, the first dialog item.
        if (index < 0 || index > 1) {
            index = 0;
        }
        return index;
    }
}
