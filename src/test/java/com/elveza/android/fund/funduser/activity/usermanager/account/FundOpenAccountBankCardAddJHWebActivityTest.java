/*
 * Opens the bank authorisation page with the extras the card binding passes, including the address
 * under "Content". After setup and pending main-looper work, it checks the address that the
 * WebView was asked to load and the fixed confirmation hint.
 */
package com.elveza.android.fund.funduser.activity.usermanager.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The bank's authorisation page of account opening, as the card binding opens it with the bank's
 * address: it loads that address and tells the user to confirm with the title bar's button.
 */
@RunWith(RobolectricTestRunner.class)
public class FundOpenAccountBankCardAddJHWebActivityTest {

    @Test
    public void itLoadsTheBankPageAndTellsHowToConfirm() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_TASKS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundOpenAccountBankCardAddJHWebActivity.class);
        // Only "Content" is asserted on. The other extras are supplied as a caller would supply
        // them, so the page's creation finds them.
        intent.putExtra("CTOKEN", "ct01").putExtra("contextID", "c01").putExtra("Content", "https://bank.example/authorise")
                .putExtra("bankcode", "003").putExtra("phone_number", "13812345678");
        ActivityController<FundOpenAccountBankCardAddJHWebActivity> controller =
                Robolectric.buildActivity(FundOpenAccountBankCardAddJHWebActivity.class, intent);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FundOpenAccountBankCardAddJHWebActivity page = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Robolectric's shadow WebView records the last URL passed to loadUrl without fetching it,
        // so no network is involved.
        assertEquals("https://bank.example/authorise", shadowOf((WebView) page.findViewById(R.id.webview_mbankcardsaddjh)).getLastLoadedUrl());
        // The hint text is expected verbatim.
        assertEquals("完成银行授权后，务必点击右上角确认按钮！",
                ((TextView) page.findViewById(R.id.tv_openaccount_bankcardhint)).getText().toString());
    }
}
