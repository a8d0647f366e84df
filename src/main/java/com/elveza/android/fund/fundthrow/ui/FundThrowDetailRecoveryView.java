/*
 * A settings row for resuming a paused plan on a condition. It holds a SwitchButton, an edit row
 * that shows the condition text, and a tips text. User actions are not applied here but reported
 * to a RecoveryChangeListener. Turning the switch reports position 0 with the new state, and
 * tapping the edit row reports position 1 with true. setSetting(InvestmentPlanDetail) sets the
 * first state from TriggerState, and setSetting(type, isSuspended, isOpen, index) changes it once
 * the host has handled a change.
 */
package com.elveza.android.fund.fundthrow.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.fundtrade.InvestmentPlanDetail;
import com.elveza.android.fund.fundthrow.R;
import com.elveza.android.fund.ui.switchbutton.SwitchButton;

public class FundThrowDetailRecoveryView extends LinearLayout {
    /**
     * Used without a null check by both the switch and the edit row, so setOnClickRecovery must be
     * called before the user can touch either one.
     */
    private RecoveryChangeListener recoveryListener;
    private Context context;
    private SwitchButton switchButton;
    private RelativeLayout editLayout;
    private TextView tvRecoveryText, tvTips;

    public FundThrowDetailRecoveryView(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    public FundThrowDetailRecoveryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.f_layout_throw_detail_recovery_view, this);
        switchButton = (SwitchButton) findViewById(R.id.recovery_swtich);
        // The switch starts unchecked until one of the setSetting methods runs.
        switchButton.setChecked(false, false);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                recoveryListener.onRecoveryChanged(0, isChecked);
            }
        });

        editLayout = (RelativeLayout) findViewById(R.id.module_recovery_edit);
        editLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The edit row always reports position 1 with true, whatever the switch shows.
                recoveryListener.onRecoveryChanged(1, true);
            }
        });
        tvRecoveryText = (TextView) findViewById(R.id.module_recovery_tv);
        tvTips = (TextView) findViewById(R.id.tips);
    }

    /**
     * isSuspended is checked first: it unchecks the switch, shows the tips and hides the edit row.
     * Otherwise isOpen shows the edit row with the index text and hides the tips. Otherwise only
     * type 0 with the edit row already hidden unchecks and shows the tips. For example, type 1
     * with both flags false changes nothing.
     */
    public void setSetting(int type, boolean isSuspended, boolean isOpen, String index) {
        if (isSuspended) {
            switchButton.setChecked(false, false);
            tvTips.setVisibility(VISIBLE);
            editLayout.setVisibility(GONE);
        } else if (isOpen) {
            // The index is placed between fixed text, so "3500" shows that value as the threshold.
            // isOpen does not change the switch.
            tvRecoveryText.setText("沪深300收盘价低于" + index + "恢复定投");
            editLayout.setVisibility(VISIBLE);
            tvTips.setVisibility(GONE);
        } else {

            if (type == 0 && editLayout.getVisibility() == GONE) {
                switchButton.setChecked(false, false);
                tvTips.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * detail must be non-null. A TriggerState of 1 checks the switch and shows the edit row with
     * TriggerIndexTip. Any other value unchecks the switch, hides the row and shows the tips.
     */
    public void setSetting(InvestmentPlanDetail detail) {
        if (detail.TriggerState == 1) {
            switchButton.setChecked(true, false);
            editLayout.setVisibility(VISIBLE);
            tvRecoveryText.setText(detail.TriggerIndexTip);
            tvTips.setVisibility(GONE);
        } else {
            switchButton.setChecked(false, false);
            editLayout.setVisibility(GONE);
            tvTips.setVisibility(VISIBLE);
        }
    }

    public void setCheck(boolean check) {
        switchButton.setChecked(check, false);
    }

    public interface RecoveryChangeListener {
        void onRecoveryChanged(int pos, boolean check);

    }

    public void setOnClickRecovery(RecoveryChangeListener listener) {
        this.recoveryListener = listener;
    }
}
