/*
 * Edits the eight moving-average period lengths and on/off switches for one chart cycle at a time,
 * reading and writing them through the shared config from KLineConfigHolder. onCreate takes the
 * cycle from the "type" intent extra and fetches that cycle's MaSettingData into maSetting, and
 * initViews fills the inputs and switches from it. Every path that changes the cycle or applies
 * settings runs saveSettings first. saveSettings checks all eight inputs against 1 to 360 and only
 * then writes them into maSetting and updates the holder. Apply-to-all and reset replace the
 * entries of every cycle, then re-read maSetting for the current cycle before the screen is
 * refreshed.
 */
package com.elveza.android.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.kline.config.IndexData;
import com.elveza.android.kline.config.KLineConfigData;
import com.elveza.android.kline.config.KLineConfigHolder;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.ma.MaSettingData;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.FontUtil;

import java.util.Map;

public class MASettingDetailActivity extends BaseActivity {
    /**
     * Numeric cycle value from the intent, -1 until onCreate reads it; it is converted with
     * KlineCycleType.toSynonym wherever a cycle enum is needed.
     */
    private int cycleType = -1;
    private TextView cycleTypeText;

    private EditText maInput1;
    private EditText maInput2;
    private EditText maInput3;
    private EditText maInput4;
    private EditText maInput5;
    private EditText maInput6;
    private EditText maInput7;
    private EditText maInput8;
    private UISwitch maSwitch1;
    private UISwitch maSwitch2;
    private UISwitch maSwitch3;
    private UISwitch maSwitch4;
    private UISwitch maSwitch5;
    private UISwitch maSwitch6;
    private UISwitch maSwitch7;
    private UISwitch maSwitch8;

    /**
     * Cycle picker built by createCycleDialog and built again on every refreshViews call.
     */
    private AlertDialog cycleDialog;

    /**
     * Config snapshot from KLineConfigHolder; every save, apply-to-all and reset hands this same
     * object back to the holder's update.
     */
    KLineConfigData klineConfig;
    /**
     * Settings of the cycle on screen, read out of klineConfig. It has to be read again whenever
     * code replaces the maPara entries, so that saveSettings writes into the object now held for
     * this cycle.
     */
    private MaSettingData maSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ma_setting_detail);

        // Falls back to the day cycle's value when the intent carries no "type" extra.
        cycleType = getIntent().getIntExtra("type", KlineCycleType.DAY.toValue().shortValue());
        // Only values 1 to 12 are accepted; for anything else a toast is shown and neither the
        // title bar nor the views are set up.
        if (cycleType <= 0 || cycleType > 12) {
            Toast.makeText(this, "传入参数有误", Toast.LENGTH_SHORT).show();
        } else {
            klineConfig = KLineConfigHolder.config.get();
            // Looks up the moving-average index entry for this cycle and keeps its maPara as the
            // object that the inputs edit.
            maSetting = klineConfig.getIndexPara("均线", KlineCycleType.toSynonym(cycleType)).maPara;
            initTitleBar();
            initViews();
        }
    }

    private void initViews() {
        cycleTypeText = (TextView) findViewById(R.id.tv_cycletype);
        cycleTypeText.setText(getCycleTypeName(KlineCycleType.toSynonym(cycleType)));
        // Built once here so that the row click only has to show it.
        cycleDialog = createCycleDialog();
        findViewById(R.id.rl_cycletype).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores taps while the dialog is already open, so repeated taps neither stack it
                // nor log the event again.
                if (cycleDialog == null || cycleDialog.isShowing())
                    return;
                EMLogEvent.w(MASettingDetailActivity.this, "fx.jxsz.xzzq");
                cycleDialog.show();
            }
        });

        maInput1 = (EditText) findViewById(R.id.ma_number_1);
        // Prefills each period field from maSetting and moves the cursor to the end of the text;
        // the same pattern repeats for all eight fields.
        maInput1.setText("" + maSetting.getMa1());
        maInput1.setSelection(maInput1.length());
        maInput2 = (EditText) findViewById(R.id.ma_number_2);
        maInput2.setText("" + maSetting.getMa2());
        maInput2.setSelection(maInput2.length());
        maInput3 = (EditText) findViewById(R.id.ma_number_3);
        maInput3.setText("" + maSetting.getMa3());
        maInput3.setSelection(maInput3.length());
        maInput4 = (EditText) findViewById(R.id.ma_number_4);
        maInput4.setText("" + maSetting.getMa4());
        maInput4.setSelection(maInput4.length());
        maInput5 = (EditText) findViewById(R.id.ma_number_5);
        maInput5.setText("" + maSetting.getMa5());
        maInput5.setSelection(maInput5.length());
        maInput6 = (EditText) findViewById(R.id.ma_number_6);
        maInput6.setText("" + maSetting.getMa6());
        maInput6.setSelection(maInput6.length());
        maInput7 = (EditText) findViewById(R.id.ma_number_7);
        maInput7.setText("" + maSetting.getMa7());
        maInput7.setSelection(maInput7.length());
        maInput8 = (EditText) findViewById(R.id.ma_number_8);
        maInput8.setText("" + maSetting.getMa8());
        maInput8.setSelection(maInput8.length());

        // Switch n mirrors flag n of maSetting and pairs with period field n.
        maSwitch1 = (UISwitch) findViewById(R.id.ma_switch_1);
        maSwitch1.setSwitchState(maSetting.getFlag_ma1());
        maSwitch2 = (UISwitch) findViewById(R.id.ma_switch_2);
        maSwitch2.setSwitchState(maSetting.getFlag_ma2());
        maSwitch3 = (UISwitch) findViewById(R.id.ma_switch_3);
        maSwitch3.setSwitchState(maSetting.getFlag_ma3());
        maSwitch4 = (UISwitch) findViewById(R.id.ma_switch_4);
        maSwitch4.setSwitchState(maSetting.getFlag_ma4());
        maSwitch5 = (UISwitch) findViewById(R.id.ma_switch_5);
        maSwitch5.setSwitchState(maSetting.getFlag_ma5());
        maSwitch6 = (UISwitch) findViewById(R.id.ma_switch_6);
        maSwitch6.setSwitchState(maSetting.getFlag_ma6());
        maSwitch7 = (UISwitch) findViewById(R.id.ma_switch_7);
        maSwitch7.setSwitchState(maSetting.getFlag_ma7());
        maSwitch8 = (UISwitch) findViewById(R.id.ma_switch_8);
        maSwitch8.setSwitchState(maSetting.getFlag_ma8());

        findViewById(R.id.rl_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(MASettingDetailActivity.this, "fx.jxsz.syzq");
                // Validates and saves the current cycle first; if any input is empty or had to be
                // clamped, nothing is copied to the other cycles.
                if (saveSettings()) {
                    final Map<String, IndexData> indexMap = klineConfig.getIndexMap();
                    for (Map.Entry<KlineCycleType, IndexData.IndexPara> p : indexMap.get("均线").indexPara.entrySet()) {
                        // A new MaSettingData is constructed with each cycle's own value and
                        // passed to clone together with maSetting; the result replaces that
                        // cycle's maPara.
                        final MaSettingData maSettingData = new MaSettingData(p.getKey().toValue()).clone(maSetting);
                        p.getValue().maPara = maSettingData;
                    }
                    KLineConfigHolder.config.update(klineConfig);
                    // The loop replaced this cycle's maPara too, so maSetting is read again to
                    // keep later saves aimed at the stored entry.
                    maSetting = klineConfig.getIndexPara("均线", KlineCycleType.toSynonym(cycleType)).maPara;

                    Toast.makeText(MASettingDetailActivity.this, "已应用到所有周期", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.rl_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EMLogEvent.w(MASettingDetailActivity.this, "fx.jxsz.hfmr");

                // Discards unsaved input, because saveSettings is not called here: every cycle's
                // maPara becomes a fresh MaSettingData built only from its cycle value.
                for (Map.Entry<KlineCycleType, IndexData.IndexPara> p : klineConfig.getIndexMap().get("均线").indexPara.entrySet()) {
                    p.getValue().maPara = new MaSettingData(p.getKey().toValue());
                }
                KLineConfigHolder.config.update(klineConfig);
                IndexData.IndexPara indexPara = klineConfig.getIndexPara("均线", KlineCycleType.toSynonym(cycleType));
                // Read again for the same reason as in apply-to-all; refreshViews then shows the
                // new values.
                maSetting = indexPara.maPara;
                refreshViews();

                Toast.makeText(MASettingDetailActivity.this, "已恢复默认设置", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rewrites the label, the fields and the switches from maSetting after the cycle or the
     * settings change, so callers must set cycleType and maSetting first.
     */
    private void refreshViews() {
        cycleTypeText.setText(getCycleTypeName(KlineCycleType.toSynonym(cycleType)));
        // Replaces the picker dialog each time the screen is refreshed.
        cycleDialog = createCycleDialog();

        maInput1.setText("" + maSetting.getMa1());
        maInput1.setSelection(maInput1.length());
        maInput2.setText("" + maSetting.getMa2());
        maInput2.setSelection(maInput2.length());
        maInput3.setText("" + maSetting.getMa3());
        maInput3.setSelection(maInput3.length());
        maInput4.setText("" + maSetting.getMa4());
        maInput4.setSelection(maInput4.length());
        maInput5.setText("" + maSetting.getMa5());
        maInput5.setSelection(maInput5.length());
        maInput6.setText("" + maSetting.getMa6());
        maInput6.setSelection(maInput6.length());
        maInput7.setText("" + maSetting.getMa7());
        maInput7.setSelection(maInput7.length());
        maInput8.setText("" + maSetting.getMa8());
        maInput8.setSelection(maInput8.length());

        // The switches are updated with setStateAndRedraw here, not with the setSwitchState used
        // on first load.
        maSwitch1.setStateAndRedraw(maSetting.getFlag_ma1());
        maSwitch2.setStateAndRedraw(maSetting.getFlag_ma2());
        maSwitch3.setStateAndRedraw(maSetting.getFlag_ma3());
        maSwitch4.setStateAndRedraw(maSetting.getFlag_ma4());
        maSwitch5.setStateAndRedraw(maSetting.getFlag_ma5());
        maSwitch6.setStateAndRedraw(maSetting.getFlag_ma6());
        maSwitch7.setStateAndRedraw(maSetting.getFlag_ma7());
        maSwitch8.setStateAndRedraw(maSetting.getFlag_ma8());
    }

    /**
     * Gives the label shown in the cycle row; any cycle not listed yields an empty string.
     * HALFYEAR has a label even though the picker list has no entry for it.
     */
    private String getCycleTypeName(KlineCycleType cycleType) {
        String s;
        switch (cycleType) {
        case MIN1:
            s = "1分钟线";
            break;
        case MIN5:
            s = "5分钟线";
            break;
        case MIN15:
            s = "15分钟线";
            break;
        case MIN30:
            s = "30分钟线";
            break;
        case MIN60:
            s = "60分钟线";
            break;
        case MIN120:
            s = "120分钟线";
            break;
        case DAY:
            s = "日线";
            break;
        case WEEK:
            s = "周线";
            break;
        case MONTH:
            s = "月线";
            break;
        case SEASON:
            s = "季线";
            break;
        case HALFYEAR:
            s = "半年线";
            break;
        case YEAR:
            s = "年线";
            break;
        default:
            s = "";
        }
        return s;
    }

    private void initTitleBar() {
        final EMTitleBar emTitleBar = (EMTitleBar) findViewById(R.id.titleBar);
        emTitleBar.setTitleText("均线设置")
        .setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the screen without saving, so input that was not saved is dropped.
                finish();
            }
        }).setRightText("保存").setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving keeps the user on this screen; the toast appears only when validation
                // passed.
                if (saveSettings()) {
                    Toast.makeText(MASettingDetailActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                }
            }
        }).getRightCtv().setTextSize(14);
        FontUtil.applyFont(emTitleBar.getTitleCtv(), 9, "道琼斯工业平");
    }

    /**
     * Returns true only when all eight fields hold numbers from 1 to 360; in that case it first
     * copies them and the switch states into maSetting and updates the holder. Empty fields fail
     * with no change. Out-of-range fields are rewritten to the nearest bound and the call still
     * fails, so the user sees the corrected values and must save again.
     */
    private boolean saveSettings() {
        boolean isOK = true;
        // Any field that is empty after trimming marks the whole input as invalid.
        if ("".equals(maInput1.getText().toString().trim()) || "".equals(maInput2.getText().toString().trim()) ||
            "".equals(maInput3.getText().toString().trim()) || "".equals(maInput4.getText().toString().trim()) ||
            "".equals(maInput5.getText().toString().trim()) || "".equals(maInput6.getText().toString().trim()) ||
            "".equals(maInput7.getText().toString().trim()) || "".equals(maInput8.getText().toString().trim())) {
            isOK = false;
        }

        // The leading !isOK short-circuits the condition, so parseInt is never reached once a
        // field has been found empty.
        if (!isOK || Integer.parseInt(maInput1.getText().toString()) > 360 || Integer.parseInt(maInput1.getText().toString()) < 1 ||
            Integer.parseInt(maInput2.getText().toString()) > 360 || Integer.parseInt(maInput2.getText().toString()) < 1 ||
            Integer.parseInt(maInput3.getText().toString()) > 360 || Integer.parseInt(maInput3.getText().toString()) < 1 ||
            Integer.parseInt(maInput4.getText().toString()) > 360 || Integer.parseInt(maInput4.getText().toString()) < 1 ||
            Integer.parseInt(maInput5.getText().toString()) > 360 || Integer.parseInt(maInput5.getText().toString()) < 1 ||
            Integer.parseInt(maInput6.getText().toString()) > 360 || Integer.parseInt(maInput6.getText().toString()) < 1 ||
            Integer.parseInt(maInput7.getText().toString()) > 360 || Integer.parseInt(maInput7.getText().toString()) < 1 ||
            Integer.parseInt(maInput8.getText().toString()) > 360 || Integer.parseInt(maInput8.getText().toString()) < 1) {

            // Empty input goes straight to the failure toast without any clamping.
            if (!isOK) {
                isOK = false;
            } else {
                // Example: entries 5, 10, 20, 30, 0, 60, 120, 500 set field 5 to "1" and field 8
                // to "360", leave the other fields alone, and the call returns false with the
                // toast.
                if (Integer.parseInt(maInput1.getText().toString()) > 360) {
                    maInput1.setText("360");
                } else if (Integer.parseInt(maInput1.getText().toString()) < 1) {
                    maInput1.setText("1");
                }
                if (Integer.parseInt(maInput2.getText().toString()) > 360) {
                    maInput2.setText("360");
                } else if (Integer.parseInt(maInput2.getText().toString()) < 1) {
                    maInput2.setText("1");
                }
                if (Integer.parseInt(maInput3.getText().toString()) > 360) {
                    maInput3.setText("360");
                } else if (Integer.parseInt(maInput3.getText().toString()) < 1) {
                    maInput3.setText("1");
                }
                if (Integer.parseInt(maInput4.getText().toString()) > 360) {
                    maInput4.setText("360");
                } else if (Integer.parseInt(maInput4.getText().toString()) < 1) {
                    maInput4.setText("1");
                }
                if (Integer.parseInt(maInput5.getText().toString()) > 360) {
                    maInput5.setText("360");
                } else if (Integer.parseInt(maInput5.getText().toString()) < 1) {
                    maInput5.setText("1");
                }
                if (Integer.parseInt(maInput6.getText().toString()) > 360) {
                    maInput6.setText("360");
                } else if (Integer.parseInt(maInput6.getText().toString()) < 1) {
                    maInput6.setText("1");
                }
                if (Integer.parseInt(maInput7.getText().toString()) > 360) {
                    maInput7.setText("360");
                } else if (Integer.parseInt(maInput7.getText().toString()) < 1) {
                    maInput7.setText("1");
                }
                if (Integer.parseInt(maInput8.getText().toString()) > 360) {
                    maInput8.setText("360");
                } else if (Integer.parseInt(maInput8.getText().toString()) < 1) {
                    maInput8.setText("1");
                }
                // The call fails even after clamping, so the corrected values are not stored until
                // the next save.
                isOK = false;
            }
        }
        if (!isOK) {
            Toast.makeText(this, "请设置参数1-360", Toast.LENGTH_SHORT).show();
        } else {
            maSetting.setMa1(Integer.parseInt(maInput1.getText().toString()));
            maSetting.setMa2(Integer.parseInt(maInput2.getText().toString()));
            maSetting.setMa3(Integer.parseInt(maInput3.getText().toString()));
            maSetting.setMa4(Integer.parseInt(maInput4.getText().toString()));
            maSetting.setMa5(Integer.parseInt(maInput5.getText().toString()));
            maSetting.setMa6(Integer.parseInt(maInput6.getText().toString()));
            maSetting.setMa7(Integer.parseInt(maInput7.getText().toString()));
            maSetting.setMa8(Integer.parseInt(maInput8.getText().toString()));
            maSetting.setFlag_ma1(maSwitch1.getSwitchState());
            maSetting.setFlag_ma2(maSwitch2.getSwitchState());
            maSetting.setFlag_ma3(maSwitch3.getSwitchState());
            maSetting.setFlag_ma4(maSwitch4.getSwitchState());
            maSetting.setFlag_ma5(maSwitch5.getSwitchState());
            maSetting.setFlag_ma6(maSwitch6.getSwitchState());
            maSetting.setFlag_ma7(maSwitch7.getSwitchState());
            maSetting.setFlag_ma8(maSwitch8.getSwitchState());
            // Reached only after every field has passed both the empty check and the range check.
            KLineConfigHolder.config.update(klineConfig);
        }
        return isOK;
    }

    /**
     * Builds the cycle picker from MASettingsActivity.cycleNames. The tapped index is turned into
     * a cycle through cycleTypeForIndex, so the two must keep the same order.
     */
    private AlertDialog createCycleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.EMDialogListTheme);
        DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MASettingsActivity.logCycleSelection(getApplicationContext(), which);
                // The current cycle's input is saved before switching; if it fails validation, the
                // screen stays on the old cycle.
                if (saveSettings()) {
                    cycleType = MASettingsActivity.cycleTypeForIndex(which);
                    // Fetches the config again from the holder before reading the new cycle's
                    // settings.
                    klineConfig = KLineConfigHolder.config.get();
                    IndexData.IndexPara indexPara = klineConfig.getIndexPara("均线", KlineCycleType.toSynonym(cycleType));
                    maSetting = indexPara.maPara;
                    refreshViews();
                }
            }
        };
        builder.setItems(MASettingsActivity.cycleNames, l);
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
