/*
 * Shows six values held on the logged-in account and lets the user overwrite them: user name, PI,
 * CToken, UToken, C1 and C2. Each value has a label with its current value, an edit box and an
 * apply button. onResume reloads all six labels from the account, so changes made elsewhere show
 * up on return. A button press, only while logged in, compares the trimmed input with the current
 * value. When they differ, it writes the input to the account, updates the label and commits it to
 * a private SharedPreferences file under a key for that field.
 */
package com.elveza.android.account.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.util.AppContext;

public class LoginTestActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The fields come in threes per value: a label for the current value, an edit box for the new
     * one and a button to apply it.
     */
    TextView accountTxt;
    EditText accountEdt;
    Button accountBtn;
    TextView piTxt;
    EditText piEdt;
    Button piBtn;
    TextView ctokenTxt;
    EditText ctokenEdt;
    Button ctokenBtn;
    TextView utokenTxt;
    EditText utokenEdt;
    Button utokenBtn;
    TextView c1Txt;
    EditText c1Edt;
    Button c1Btn;
    TextView c2Txt;
    EditText c2Edt;
    Button c2Btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity_test_login);

        initViews();
    }

    private void initViews() {
        accountTxt = (TextView) findViewById(R.id.account_txt);
        accountEdt = (EditText) findViewById(R.id.account_edt);
        accountBtn = (Button) findViewById(R.id.account_btn);

        piTxt = (TextView) findViewById(R.id.pi_txt);
        piEdt = (EditText) findViewById(R.id.pi_edt);
        piBtn = (Button) findViewById(R.id.pi_btn);

        ctokenTxt = (TextView) findViewById(R.id.ctoken_txt);
        ctokenEdt = (EditText) findViewById(R.id.ctoken_edt);
        ctokenBtn = (Button) findViewById(R.id.ctoken_btn);

        utokenTxt = (TextView) findViewById(R.id.utoken_txt);
        utokenEdt = (EditText) findViewById(R.id.utoken_edt);
        utokenBtn = (Button) findViewById(R.id.utoken_btn);

        c1Txt = (TextView) findViewById(R.id.c1_txt);
        c1Edt = (EditText) findViewById(R.id.c1_edt);
        c1Btn = (Button) findViewById(R.id.c1_btn);

        c2Txt = (TextView) findViewById(R.id.c2_txt);
        c2Edt = (EditText) findViewById(R.id.c2_edt);
        c2Btn = (Button) findViewById(R.id.c2_btn);

        // All six buttons share this activity's onClick, which tells them apart by view id.
        accountBtn.setOnClickListener(this);
        piBtn.setOnClickListener(this);
        ctokenBtn.setOnClickListener(this);
        utokenBtn.setOnClickListener(this);
        c1Btn.setOnClickListener(this);
        c2Btn.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading here and not in onCreate keeps the labels in step with the account each time
        // the screen comes back to the front.
        loadAccountValues();
    }

    private void loadAccountValues() {
        String strValue = AccountManager.user.getUserName();
        accountTxt.setText(strValue);

        strValue = AccountManager.user.getPI();
        piTxt.setText(strValue);

        strValue = AccountManager.user.getCToken();
        ctokenTxt.setText(strValue);

        strValue = AccountManager.user.getUToken();
        utokenTxt.setText(strValue);

        strValue = AccountManager.user.getC1();
        c1Txt.setText(strValue);

        strValue = AccountManager.user.getC2();
        c2Txt.setText(strValue);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // With no logged-in user, every button is ignored and nothing is written to the account or
        // to preferences.
        if (!AccountManager.isLoggedIn()) {
            return;
        }
        // All six branches write to this one preferences file, each under its own key; commit()
        // writes synchronously.
        SharedPreferences sp = AppContext.getContext().getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE);
        if (id == R.id.account_btn) {
            String srcValue = AccountManager.user.getUserName();
            // A null current value is treated as empty so equals cannot throw, and an empty
            // trimmed input then counts as unchanged.
            srcValue = srcValue == null ? "" : srcValue;
            String destValue = accountEdt.getText().toString().trim();
            // Writes happen only on a real change: for example, current "abc" and input " abc "
            // trim to the same string, so nothing is stored.
            if (!srcValue.equals(destValue)) {
                AccountManager.user.setUserName(destValue);
                // The value committed to preferences is read back from the account after the
                // setter runs, not taken straight from the edit box.
                accountTxt.setText(destValue);

                // 存入SP
                sp.edit().putString("PassUsrName", AccountManager.user.getUserName()).commit();
            }
        } else if (id == R.id.pi_btn) {
            // The PI, CToken, UToken, C1 and C2 branches repeat the same compare, set, show and
            // commit steps. Only the getter, setter, label and preference key differ.
            String srcValue = AccountManager.user.getPI();
            srcValue = srcValue == null ? "" : srcValue;
            String destValue = piEdt.getText().toString().trim();
            if (!srcValue.equals(destValue)) {
                AccountManager.user.setPI(destValue);
                piTxt.setText(destValue);

                // 存入SP
                sp.edit().putString("pi", AccountManager.user.getPI()).commit();
            }
        } else if (id == R.id.ctoken_btn) {
            String srcValue = AccountManager.user.getCToken();
            srcValue = srcValue == null ? "" : srcValue;
            String destValue = ctokenEdt.getText().toString().trim();
            if (!srcValue.equals(destValue)) {
                AccountManager.user.setCToken(destValue);
                ctokenTxt.setText(destValue);

                // 存入SP
                sp.edit().putString("cToken", AccountManager.user.getCToken()).commit();
            }
        } else if (id == R.id.utoken_btn) {
            String srcValue = AccountManager.user.getUToken();
            srcValue = srcValue == null ? "" : srcValue;
            String destValue = utokenEdt.getText().toString().trim();
            if (!srcValue.equals(destValue)) {
                AccountManager.user.setUToken(destValue);
                utokenTxt.setText(destValue);

                // 存入SP
                sp.edit().putString("uToken", AccountManager.user.getUToken()).commit();
            }
        } else if (id == R.id.c1_btn) {
            String srcValue = AccountManager.user.getC1();
            srcValue = srcValue == null ? "" : srcValue;
            String destValue = c1Edt.getText().toString().trim();
            if (!srcValue.equals(destValue)) {
                AccountManager.user.setC1(destValue);
                c1Txt.setText(destValue);

                // 存入SP
                sp.edit().putString("c1", AccountManager.user.getC1()).commit();
            }

        } else if (id == R.id.c2_btn) {
            String srcValue = AccountManager.user.getC2();
            srcValue = srcValue == null ? "" : srcValue;
            String destValue = c2Edt.getText().toString().trim();
            if (!srcValue.equals(destValue)) {
                AccountManager.user.setC2(destValue);
                c2Txt.setText(destValue);

                // 存入SP
                sp.edit().putString("c2", AccountManager.user.getC2()).commit();
            }
        }
    }
}
