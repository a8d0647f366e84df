/*
 * Builds a LandMineInfo record from the code and type query parameters and the optional title,
 * source, time, attId and attType. It then opens the record in the news module's selfDetail
 * action, together with a flag for the current skin. When code or type is missing, nothing opens.
 * Any exception while building or routing is caught and printed, so a bad number skips the route
 * and the base handler still runs.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.network.bean.LandMineInfo;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 根据参数打开资讯详情
 */
final class CustomURL$15 extends CustomURL.UrlHandler {
    CustomURL$15() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Uri uri = Uri.parse(urlString);
        String code = uri.getQueryParameter("code");
        String type = uri.getQueryParameter("type");
        // Both values are required, so a URL with only code=123 opens nothing.
        if (StringUtil.isNotEmpty(code) && StringUtil.isNotEmpty(type)) {
            try {
                Bundle bundle = new Bundle();
                LandMineInfo landMineInfo = new LandMineInfo();
                landMineInfo.setRecordId(code);
                // Integer.valueOf throws NumberFormatException for a value such as type=abc, which
                // jumps to the catch before any route.
                landMineInfo.setInfoType(Integer.valueOf(type));

                String title = uri.getQueryParameter("title");
                // Optional text fields are stored as an empty string rather than null when they
                // are absent.
                landMineInfo.setTitle(StringUtil.isEmpty(title) ? "" : title);

                String source = uri.getQueryParameter("source");
                landMineInfo.setSource(StringUtil.isEmpty(source) ? "" : source);

                String timeStr = uri.getQueryParameter("time");
                landMineInfo.setPubTime(StringUtil.isEmpty(timeStr) ? "" : timeStr);

                String attachment = uri.getQueryParameter("attId");
                landMineInfo.setAttachment(StringUtil.isEmpty(attachment) ? "" : attachment);

                String attachType = uri.getQueryParameter("attType");
                // attType is set only when present and non-empty, and a non-numeric attType throws
                // into the catch just like type.
                if (StringUtil.isNotEmpty(attachType)) {
                    landMineInfo.setAttachType(Integer.valueOf(attachType));
                }

                bundle.putSerializable("landMineInfo", landMineInfo);
                // isWhite is true for every skin theme except BLACK.
                bundle.putBoolean("isWhite", !SkinManager.getTheme().equals(SkinTheme.BLACK));
                Modules.route(AppContext.getContext(), ModuleNames.NEWS, "selfDetail", bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.handleUrl(urlString, urlContext);
    }
}
