/*
 * Shows the account's security level, which depends only on whether a phone number is bound. Each
 * onResume calls initListeners, which reads the current account and picks one of two view states.
 * When bound, the screen shows a high level and the number and disables the bind row. When
 * unbound, it shows a low level and makes the row open the phone-binding screen. Both states write
 * into view fields that initViews must have filled first.
 */
package com.elveza.emlive.view.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener {

    /**
     * View fields filled by initViews and rewritten by both state methods each time the screen
     * resumes.
     */
    private ImageView securityLevelImage;
    private TextView securityLevelText;

    private TextView securityLevelTip;

    private View bindPhoneRow;
    private TextView phoneStateText;
    private ImageView arrowImage;

    public AccountSecurityActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super .onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Running this on every resume refreshes the state after the user comes back from the bind
        // screen, because the account's bound value is read again.
        initListeners();
        JLog.i("@Alex onResume");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JLog.i("@Alex ondestroy");
    }

    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.account_security);
    }

    @Override
    public void initViews() {
        securityLevelImage = (ImageView) findViewById(R.id.security_level_image);
        securityLevelText = (TextView) findViewById(R.id.security_level_text);
        securityLevelTip = (TextView) findViewById(R.id.security_level_tip);

        bindPhoneRow = findViewById(R.id.bind_from_phone);
        phoneStateText = (TextView) findViewById(R.id.phone_state);
        arrowImage = (ImageView) findViewById(R.id.arrow);

    }

    @Override
    public void initListeners() {
        // With no account, nothing is updated, and the views keep what the layout or an earlier
        // resume showed.
        if (AccountManager.getAccount2() != null) {
            JLog.i("@Alex getPhoneactede " + AccountManager.getAccount2().getPhoneActed());
            // A getPhoneActed value of 0 means unbound here, and any other value is treated as
            // bound; onClick, by contrast, tests for exactly 1.
            if (AccountManager.getAccount2().getPhoneActed() == 0) {
                onSetupComplete();
            } else {
                String phoneNum = AccountManager.getAccount2().getPhone();
                showLogoutDialog(phoneNum);
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bind_from_phone) {
            // The listener is attached only in the unbound state, yet this rechecks the current
            // account and shows a toast if it has become bound.
            if (1 == AccountManager.getAccount2().getPhoneActed()) {
                ToastUtil.show(R.string.bind_already);
                return;
            } else {
                IntentNavigator.openBindPhone(this);
                // The statistics event is sent after navigation starts, and only on the unbound
                // path.
                StatisticsManager.getInstance().onEvent("sz.aqdj");
            }
        }
    }

    /**
     * 显示已绑定手机时的高安全等级状态。
     */
    private void showLogoutDialog(String phoneNum) {
        securityLevelImage.setImageResource(R.drawable.icon_safety_high);
        SpannableString str = new SpannableString(String.format(getString(R.string.security_level),getString(R.string.setting_security_high)));
        int len = str.length();
        // Only the last character gets the red style, because the span runs from len - 1 to len.
        // For a 10-character string, only index 9 is styled.
        str.setSpan(new TextAppearanceSpan(this, R.style.Text_Red_32), len - 1, len, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        securityLevelText.setText(str);

        // Turning off clicks matters if an earlier unbound resume attached the listener, because
        // that listener is never removed.
        bindPhoneRow.setClickable(false);
        // Adds 12 dp of right padding, converted to pixels, in place of the arrow hidden below.
        phoneStateText.setPadding(0, 0, DensityUtil.dpToPx(12.0F), 0);
        phoneStateText.setTextColor(getResources().getColor(R.color.haitun_blue));
        // A null or empty number falls back to a fixed bound label.
        if (phoneNum == null || phoneNum.length() == 0) {
            phoneStateText.setText("已绑定");
        } else {
            phoneStateText.setText(phoneNum);
        }
        // INVISIBLE keeps the tip's space in the layout, while GONE on the arrow removes it.
        securityLevelTip.setVisibility(View.INVISIBLE);
        arrowImage.setVisibility(View.GONE);
    }

    /**
     * 显示未绑定手机时的低安全等级状态，并允许点击去绑定。
     */
    private void onSetupComplete() {
        securityLevelImage.setImageResource(R.drawable.icon_safety_low);
        securityLevelText.setText(String.format(getString(R.string.security_level),getString(R.string.setting_security_low)));

        // The activity itself is the listener; onClick acts only on the bind row's id.
        bindPhoneRow.setOnClickListener(this);
        phoneStateText.setText(getString(R.string.not_bind_yet));
        securityLevelTip.setVisibility(View.VISIBLE);
        arrowImage.setVisibility(View.VISIBLE);
    }
}
