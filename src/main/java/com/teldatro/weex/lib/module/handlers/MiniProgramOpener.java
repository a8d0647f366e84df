/*
 * Launches a mini program screen from a JSON string. It parses the params, stores in
 * MiniProgramRegistry the environment type derived from envVersion, and starts the activity class
 * returned by FundRegisterCenter.createWxClass with appId, md5 and zip_url extras.
 */
package com.teldatro.weex.lib.module.handlers;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.bean.mp.FundMiniProgramBean;
import com.teldatro.weex.lib.util.EnvTypeUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.MiniProgramRegistry;

public class MiniProgramOpener {
    public static void openMiniProgram(Context ctx, String params) {
        // A null context or empty params returns silently, without logging.
        if (ctx == null || TextUtils.isEmpty(params)) {
            return;
        }
        FundMiniProgramBean mpBean = JsonUtil.fromJson(params, FundMiniProgramBean.class);
        // Both appId and envVersion must be non-empty; md5 and url are passed on as they are and
        // may be null.
        if (mpBean != null && !TextUtils.isEmpty(mpBean.getAppId()) && !TextUtils.isEmpty(mpBean.getEnvVersion())) {
            // The environment type is stored before the activity is started.
            MiniProgramRegistry.setCurrentType(EnvTypeUtil.getEnvTypeCode(mpBean.getEnvVersion()));

            Intent intent = new Intent();
            intent.setClass(ctx, FundRegisterCenter.createWxClass());
            intent.putExtra("appId", mpBean.getAppId());
            intent.putExtra("md5", mpBean.getMd5());
            intent.putExtra("zip_url", mpBean.getUrl());
            ctx.startActivity(intent);
        } else {
            // Reached both when parsing fails and when appId or envVersion is empty.
            FundLog.d("FundMpManager open: FundMiniProgramBean is null");
        }
    }
}
