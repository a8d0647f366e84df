/*
 * WebView container that styles its title bar and progress bar from the current skin theme,
 * decides local file access per URL before loading, and tags the user agent with the theme. Each
 * load first turns file-URL access off, then grants it again for mode 1, never for mode 2, and
 * otherwise only for asset or app files-directory URLs without "..". While resumed it listens on
 * EventBus, runs the page's close hook when an H5Placeholder arrives, and posts one when
 * destroyed.
 */
package com.elveza.android.h5.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.elveza.android.h5.base.H5Placeholder;
import com.elveza.android.lib.h5.EmH5View;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.module.h5.api.R;
import com.elveza.config.H5Config;

import de.greenrobot.event.EventBus;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class CFTH5View extends EmH5View {
    public CFTH5View(@NonNull Context context) {
        super(context);
        initView();
    }


    public CFTH5View(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public CFTH5View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public CFTH5View(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every constructor calls this after super, so the title bar and progress drawable follow the
     * skin theme that is active when the view is created.
     */
    private void initView() {
        setTitleBarStyle(SkinManager.getTheme().getId(R.color.page_h5_bg), getResources().getColor(R.color.em_h5_text_error));
        getProgressbar().setProgressDrawable(SkinManager.getTheme().getDrawable(R.drawable.webview_progressbar_cft));
    }

    @Override
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url) && getWebView() != null) {
            try {
                // 本地文件默认只开放到应用files目录和file:///android_asset/
                // 禁止类似跨目录调用，例如包含 ../../ 的链接
                disableFileAccess();
                // Access was just reset to off, so a grant made for an earlier page never carries
                // over; the switch decides whether to grant it again for this URL.
                switch (H5Config.enableAllowFileAccess.get()) {
                    case 1: // open
                        enableFileAccess();
                        break;
                    case 2: // close
                        break;
                    default:
                        // 检查本地文件链接是否位于应用files目录或者file:///android_asset/
                        if ((url.startsWith("file:///android_asset/")
                                || url.startsWith("file://" + getContext().getFilesDir().toString() + "/"))
                                && !url.contains("..")) {
                            enableFileAccess();
                        }
                        break;
                }
            } catch (Throwable e) {
                // 防止crash，默认不打开
            }

            // Any throw above is swallowed and the URL is still loaded in whatever access state
            // was reached; an empty URL or a missing WebView loads nothing.
            super.loadUrl(url);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void enableFileAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Both calls from loadUrl happen only when the mode is not 2, so allow is true there;
            // below API level 16 nothing changes.
            boolean allow = H5Config.enableAllowFileAccess.get() != 2;
            getWebView().getSettings().setAllowFileAccessFromFileURLs(allow);
            getWebView().getSettings().setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void disableFileAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWebView().getSettings().setAllowFileAccessFromFileURLs(false);
            getWebView().getSettings().setAllowUniversalAccessFromFileURLs(false);
        }
    }

    @Override
    protected String getCustomUserAgent() {
        // The theme suffix is appended to the parent's agent string, so a black skin adds
        // ";color=b".
        String ua = super.getCustomUserAgent();
        String theme = getAppTheme();

        return ua + theme;
    }

    /** The page background and the text colour, both as colour resources. */
    public void setColors(int pageBgColorRes, int textColorRes) {
        setTitleBarStyle(pageBgColorRes, getResources().getColor(textColorRes));
    }

    @Override
    public void setTitleBarStyle(@DrawableRes int titlebarBg, @ColorInt int titleBarTextColor) {
        super.setTitleBarStyle(titlebarBg, titleBarTextColor);
        // Besides the parent's title-bar styling, the whole view background takes the same
        // drawable resource.
        setBackgroundResource(titlebarBg);
    }

    @Override
    protected void setProgress(int progress) {
        // Progress updates are shown only for empty or non-file URLs; pages whose URL starts with
        // "file" never move the bar.
        if (TextUtils.isEmpty(getCurrentUrl()) || !getCurrentUrl().startsWith("file"))
            super.setProgress(progress);
    }

    private String getAppTheme() {
        String theme = "";
        SkinTheme skinTheme = SkinManager.getTheme();
        if (skinTheme == SkinTheme.BLACK) {
            theme = ";color=b";
        } else if (skinTheme == SkinTheme.WHITE) {
            theme = ";color=w";
        } else if (skinTheme == SkinTheme.DEFAULT) {
            theme = ";color=d";
        } else {
            // Any theme other than black or white, DEFAULT included, maps to ";color=d".
            theme = ";color=d";
        }

        return theme;
    }

    public void onEvent(H5Placeholder placeholder) {
        if (placeholder != null) {
            // The typeof guard keeps the call harmless on pages that do not define emwebviewclose.
            String jsCmd = "if(typeof(emwebviewclose) != \"undefined\"){emwebviewclose()}";
            H5Log.log("onEvent js:" + jsCmd);
            executeJS(jsCmd);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means paused views skip H5Placeholder events; the
        // isRegistered checks avoid registering twice or unregistering a view that never
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every CFTH5View still registered with the default bus at this moment receives this event
        // through onEvent and runs its page's close hook.
        EventBus.getDefault().post(new H5Placeholder());
    }
}
