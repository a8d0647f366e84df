package com.elveza.android.berlin.h5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.util.AppContext;

import java.net.URLDecoder;

/**
 *
 * Title: WebH5TransitPageActivity
 * Description:  处理 dfcft://transith5? 形式的链接，校验其中的url参数后跳转至H5页
 */
public class WebH5TransitPageActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 仅处理 "dfcft://transith5?" 开头的链接
        Intent intent = getIntent();
        if (null != intent && null != intent.getDataString() && intent.getDataString().startsWith("dfcft://transith5?")) {
            String src = intent.getDataString();
            // 这里需要decode后获取参数
            Uri uri = Uri.parse(src);
            String url = null;
            if (null != uri) {
                String urlDecode = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(urlDecode)) {
                    try {
                        url = URLDecoder.decode(urlDecode);
                    } catch (Exception e) {

                    }
                }
            }
            // Codes shown in the toast: 1 means the URL failed H5UrlChecker, 2 means it has no
            // http or https scheme, and 3 means the parameter was missing, empty or failed to
            // decode. Code 0, in the outer else branch, means the link did not start with the
            // expected prefix.
            int h5Error = 0;
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (H5UrlChecker.isUrlAllowed(url)) {
                        openH5Url(url);
                    } else {
                        h5Error = 1;
                    }
                } else {
                    h5Error = 2;
                }
            } else {
                h5Error = 3;
            }
            if (h5Error != 0) {
                Toast.makeText(this, "参数解析错误［" + h5Error + "］", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "参数解析错误［" + 0 + "］", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private final void openH5Url(String url) {
        if (!TextUtils.isEmpty(url)) {
            Bundle params = new Bundle();
            params.putString("url", url);
            Modules.route(AppContext.getContext(), ModuleNames.H5, params);
        }
    }
}
