/*
 * Builds the fierce-user list request for one guba code, passing page size and code as string
 * parameters with GUBA_FIERCE_USER_LIST_URL and request number 2019.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class RepGubaFierceUserList {
    public RepGubaFierceUserList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(int pageSize, String code) {

        HashMap params = new HashMap();
        // The int page size becomes text, e.g. 20 gives "20"; code is stored as given.
        params.put("ps", pageSize + "");
        params.put("code", code);

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.GUBA_FIERCE_USER_LIST_URL + "", (short) 2019, params);

        return req;
    }
}
