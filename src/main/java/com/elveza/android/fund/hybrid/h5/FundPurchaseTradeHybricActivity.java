/*
 * Reuses the trade screen to collect a code and return it. Entering a code stores it and leaves
 * through onBackPressed, which puts the code into the launching intent as icode and sets result
 * code 13 before going back. Retry finishes the activity without setting a result.
 */
package com.elveza.android.fund.hybrid.h5;

import android.content.Intent;

import com.elveza.android.fund.base.FundBaseTradeActivity;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

public class FundPurchaseTradeHybricActivity extends FundBaseTradeActivity {
    private String icode;

    @Override
    protected void initView() {


        // Registered before super.initView runs, and the code listener after it.
        setRetryListener(new RetryListener() {
            @Override
            public void onRetry() {
                FundPurchaseTradeHybricActivity.this.finish();
            }
        });

        super.initView();

        setCodeListener(new CodeListener() {

            @Override
            public void onCodeInput(String code) {
                requesting = true;
                icode = code;
                onBackPressed();

            }
        });
    }

    @Override
    public void onLoadingChanged(boolean requesting) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Every back press ends here, so a back press without an entered code returns result 13 with a
     * null icode.
     */
    private void returnResult() {
        Intent intent = getIntent();
        intent.putExtra("icode", icode);
        setResult(13, intent);
        ActivityBackStack.goBack(FundPurchaseTradeHybricActivity.this);
    }

    @Override
    public void onBackPressed() {
        returnResult();
    }
}
