/*
 * Supplies the preference keys, default address and title for a trade test-address configuration
 * screen. Two static helpers read those settings from a private shared-preferences file, using the
 * same keys and default as the overrides.
 */
package com.elveza.android.berlin.h5trade;

import android.content.Context;

import com.elveza.android.activity.configactivity.AbstractConfigureActivity;
import com.elveza.android.util.AppContext;

/**
 * Configuration page for the H5 trade test address.
 */
public class H5TradeConfigActivity extends AbstractConfigureActivity {

    @Override
    protected String testUrlEnableKey() {
        return "key_test_trade_url_enable";
    }

    @Override
    protected String urlKey() {
        return "key_test_trade_url";
    }

    @Override
    protected String defaultUrl() {
        return "https://trade.example/";
    }

    @Override
    protected String title() {
        return "\u4ea4\u6613";
    }
    
    /**
	 * Whether the test address is switched on.
	 */
	public static boolean isTestUrlEnabled(){
		// Returns false when the flag has never been stored.
		return AppContext
				.getContext()
				.getSharedPreferences("eastmoney",
						Context.MODE_PRIVATE)
				.getBoolean("key_test_trade_url_enable", false);
	}
	
	/**
	 * Falls back to the same default as defaultUrl when no address has been stored.
	 */
	public static String getTestUrl(){
		String testUrl = AppContext.getContext()
				.getSharedPreferences("eastmoney",
						Context.MODE_PRIVATE).getString("key_test_trade_url", "https://trade.example/");
		return testUrl;
	}
}
