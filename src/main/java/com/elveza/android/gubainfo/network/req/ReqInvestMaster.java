/*
 * Builds the investment-master list request by sending ps as text with INVESTMENT_MASTER_URL and
 * 4004 to ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 投资大师请求
 *
 */
public class ReqInvestMaster {

    public ReqInvestMaster() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(int ps) {

        HashMap<String, String> params = new HashMap<String, String>();
        // Only the page size is sent, with no page number, so every call asks for the same page at
        // the chosen size.
        params.put("ps", ps + "");
        return ReqPackage.createReqPackage(URLUtil.INVESTMENT_MASTER_URL + "",
                (short) 4004, params);
    }
}
