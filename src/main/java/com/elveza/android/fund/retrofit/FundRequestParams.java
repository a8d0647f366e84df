/*
 * Builds request parameter maps: fund-list paging and sorting fields, plus a set of common fields
 * added by addCommonParams.
 */
package com.elveza.android.fund.retrofit;

import android.content.Context;

import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DeviceUtil;

import java.util.Hashtable;
import java.util.Map;

public class FundRequestParams {
    /**
     * 获取基金列表除普通请求参数之外需要的KEY
     *
     */
    public static Map<String, String> buildFundListParams(String fundCode, String key, byte sort, int pageIndex,
                                                          int pageSize) {
        // Hashtable throws NullPointerException on a null value, so fundCode and key must be
        // non-null.
        Map<String, String> params = new Hashtable<String, String>();
        params.put("FundType", fundCode);
        params.put("SortColumn", key);
        // Only 0 means descending; any other byte, for example 1, sends asc.
        params.put("Sort", sort == 0 ? "desc" : "asc");
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", String.valueOf(pageSize));
        // 添加通用参数
        addCommonParams(AppContextHolder.getContext(), params);
        return params;
    }

    /**
     * Creates a map when given null, and adds the device and version fields only when a context is
     * present. The three fixed fields are always put, overwriting any entries with those keys.
     */
    public static Map addCommonParams(Context context, Map<String, String> params) {
        if (params == null) {
            params = new Hashtable<String, String>();
        }
        if (context != null) {
            params.put("deviceid", DeviceUtil.getDeviceId(context));
            params.put("version", CommonUtils.getAppVersionName(context));
        }
        params.put("appType", "ttjj");
        params.put("plat", "Android");
        params.put("product", "EFund");
        return params;
    }
}
