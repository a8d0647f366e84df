package com.elveza.android.fund.fundthrow.activity;

/**
 * Names what the plan's fund choice hands on to the plan purchase page: whether the plan is a
 * regular recharge (boolean extra; absent means false).
 */
public final class FundThrowFundSelectActivity {
    public static final String KEY_IS_REGULAR_RECHARGE = "key_is_regular_recharge";

    private FundThrowFundSelectActivity() {
    }
}
