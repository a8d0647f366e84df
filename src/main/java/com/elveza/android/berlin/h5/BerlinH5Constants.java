/*
 * Holds the intent-extra keys, request codes and URL strings used by the H5 screens, and extends
 * WebConstants so callers can reach both sets of constants through this one class. getDataUrl
 * reads the current skin theme each time it is called, so the URL it returns follows theme
 * changes.
 */
package com.elveza.android.berlin.h5;

import com.elveza.android.lib.h5.WebConstants;
import com.elveza.config.DataMiningConfig;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * <p>柏林-h5常量</p>
 */
public class BerlinH5Constants extends WebConstants {
    //requst code
    public static final int REQUEST_CODE_PRIMARY = 0x1001;
    /**
     * The three request codes, 0x1001 to 0x1003, are distinct so an activity result can be matched
     * to the request that started it.
     */
    public static final int REQUEST_CODE_SECONDARY = 0x1002;
    public static final int REQUEST_CODE_TERTIARY = 0x1003;
    public static final String BIND_MSG = "bind_msg";
    public static final String IS_FUND = "isfund";
    public static final String IS_TRADE = "isTrade";
    public static final String BUNDLE = "bundle";
    public static final String TAG = "TAG";
    public static final String IS_PAY = "ispay";
    public static final String IS_F10 = "isF10";
    public static final String IS_CFH = "isCFH";
    public static final String SUPPORT_THEME_TYPE = "supportThemeType";
    public static final String PARAM_KEY_D = "d";
    public static final String PARAM_KEY_W = "w";
    public static final String PARAM_KEY_B = "b";
    public static final String TITLE = "title";
    public static final String IS_LAYER_TYPE_SOFTWARE = "is_layer_type_software";

    public static final String BIND_TRADE_ACCOUNT_CLOSE = "bindtradeaccountcloase";
    public static final String BIND_PHONE_NO_ACTIVITY = "bind_phone_no_activity";
    public static final String TRADE_USER_INFO = "trade_uesrinfo";
    public static final String IS_DATA = "isData";

    public static final String HELPER_BASE_URL = "http://mobapppages.example/helper/";

    /**
     * 其余常量，参考：{@link WebConstants}
     */

    public static String getDataUrl() {
        // Only SkinTheme.BLACK selects dataBlackUrl; every other theme gets dataUrl.
        if (SkinManager.getCurrentTheme().equals(SkinTheme.BLACK)) {
            return DataMiningConfig.dataBlackUrl.get();
        }
        return DataMiningConfig.dataUrl.get();
    }
}
