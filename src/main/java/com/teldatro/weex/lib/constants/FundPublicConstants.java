/*
 * Holds one shared key string, equal to WEEX_ROUTER.LOAD_WX_PARAMS.
 */
package com.teldatro.weex.lib.constants;

public class FundPublicConstants {

    public static final String LOAD_WX_PARAMS = "load_wx_params";


}
