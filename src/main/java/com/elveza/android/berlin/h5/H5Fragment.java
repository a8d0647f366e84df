/*
 * Hosts a web page in a CFTH5View under a title bar configured from fragment arguments. Setup
 * follows the fragment lifecycle: readArguments in onCreate fills the settings and an arguments
 * copy, onCreateView binds the views and initializes the web view with that copy, and
 * onActivityCreated applies the zoom, cache and layer settings, ties page start and finish to a
 * refresh spinner, syncs the cookie and loads the URL. The web layer calls back through
 * H5ViewHolder, H5AttachView and H5Delegate to set the title and buttons, show a tip bar, go back
 * and ask whether closing is intercepted. The delegate methods forward to the holder ones.
 */
package com.elveza.android.berlin.h5;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.base.H5Predicate;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.H5WebEventListener;
import com.elveza.android.h5.host.H5ViewHolder;
import com.elveza.android.h5.view.CFTH5View;
import com.elveza.android.lib.h5.H5WebViewClient;
import com.elveza.android.lib.h5.api.H5Delegate;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.util.H5PermissionUtil;
import com.elveza.android.lib.h5.view.H5AttachView;
import com.elveza.android.module.h5.R;
import com.elveza.android.util.CustomURL;

import skin.lib.SkinManager;

public class H5Fragment extends EastmoenyBaseH5Fragment implements H5ViewHolder, H5AttachView, H5Delegate {

    /**
     * Set through setCondition. isInterceptClose asks it and answers false while none is set.
     */
    private H5Predicate interceptor;

    /**
     * 标题布局
     */
    protected LinearLayout titleLayout;

    /**
     * 左侧按钮
     */
    protected TextView leftBtn;

    /**
     * 右侧按钮
     */
    protected TextView rightBtn;

    /**
     * 标题
     */
    protected String leftTitle;

    /**
     * 左侧按钮名称
     */
    protected String leftBtnText;

    /**
     * 右侧按钮名称
     */
    protected String rightBtnText;
    /**
     * Null until initViews runs in onCreateView. Some callers check for null and others do not.
     */
    protected CFTH5View webView;

    /**
     * Activity Arguments
     */
    private Bundle arguments;
    /**
     * Cookie string that syncCookies writes for url before the first load. When it is empty, no
     * cookie is written.
     */
    private String cookie;

    private View rootView;
    /**
     * 布局根节点
     */
    private RelativeLayout rootLayout;
    /**
     * 标题栏
     */
    private View titleBar;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * code
     */
    private TextView titleCode;
    /**
     * 左标题
     */
    private TextView leftTitleView;

    /**
     * 返回按钮
     */
    private TextView backKey;
    /**
     * 左侧按钮容器
     */
    private RelativeLayout leftPart;
    /**
     * 刷新按钮的loading
     */
    private ProgressBar progressBar;
    /**
     * 顶部嵌套提示
     */
    private RelativeLayout tipsLayout;
    /**
     * 顶部提示文字
     */
    private TextView tipsText;
    /**
     * 关闭嵌套提示
     */
    private ImageView closeTipsIcon;
    /**
     * 是否支持zoom
     */
    private boolean supportZoom = false;
    /**
     * Title bar visibility, applied once in onActivityCreated.
     */
    private boolean showTitle = true;
    /**
     * -1 is the value of WebSettings.LOAD_DEFAULT. cacheMode copies it at construction, and
     * readArguments uses it again as the default, so a webview_cachemode argument overrides it.
     */
    protected int defaultCacheMode = -1;
    private int cacheMode = defaultCacheMode;
    /**
     * Start page. loadUrl decides whether it opens in the web view or is dispatched as a custom
     * URL.
     */
    protected String url = "";
    /**
     * 是否支持刷新，默认true
     */
    private boolean refreshEnabled = true;
    /**
     * 是否使用软件绘制层,默认false
     */
    private boolean layerSoftware = false;
    /**
     * 主题类型 d, w, b
     */
    private String themeType = "d";
    /**
     * True until the first onPageFinished. While it is true, showTitleBarShareButton ignores
     * requests.
     */
    private boolean pageLoading = true;

    /**
     * Default handlers that setTitleBarBtn uses for the close, share and refresh presets when the
     * caller passes no listener.
     */
    protected View.OnClickListener closeClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.closeWindow();
        }
    });

    protected View.OnClickListener shareClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            webView.getWebH5JSPresenter().getPluginHandler().share();
        }
    });

    protected View.OnClickListener refreshClickListener = (new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reload();
        }
    });


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read before onCreateView so that initViews can pass the copy to the web
        // view.
        readArguments();
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and rebuilt on every onCreateView, so every view field is
        // bound again by initViews.
        rootView = inflater.inflate(R.layout.fragment_h5_em, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        setTitleBar(arguments != null ? arguments.getString("title", "") : "", "");
        if (layerSoftware) {
            webView.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // 设置是否支持zoom
        webView.getWebView().getSettings().setSupportZoom(supportZoom);
        // 设置缓存模式
        webView.getWebView().getSettings().setCacheMode(cacheMode);
        // Page start swaps a right button tagged 刷新 for a spinner. Page finish restores the button
        // and lifts the pageLoading block on the share button.
        webView.setWebCallBack(new H5WebEventListener() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showRefreshProgress(rightBtn);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pageLoading = false;
                hideRefreshProgress(rightBtn);
            }
        });

        // Only theme b restyles the title bar here. Themes d and w keep the layout's own style.
        if (!themeType.equals("d")) {
            if (themeType.equals("b")) {
                webView.setTitleBarStyle(SkinManager.getInstance().getId(R.color.page_bg),
                        getResources().getColor(R.color.em_h5_text_error));
            }
        }
        if (!TextUtils.isEmpty(leftTitle)) {
            leftTitleView.setVisibility(View.VISIBLE);
            leftTitleView.setText(leftTitle);
        } else {
            leftTitleView.setVisibility(View.GONE);
        }
        // Type 0 is the left button and type 1 the right, and each is shown only when its text is
        // non-empty. The left text defaults to 关闭, so the close preset appears unless the caller
        // overrides it. With no arguments at all, the text is null and the button is hidden.
        setTitleBarBtn(0, leftBtnText, "", -1, !TextUtils.isEmpty(leftBtnText) ? View.VISIBLE : View.GONE, null);
        setTitleBarBtn(1, rightBtnText, "", -1, !TextUtils.isEmpty(rightBtnText) ? View.VISIBLE : View.GONE, null);
        // Cookies are written before loading so the first request to url already carries them.
        syncCookies(url, cookie);
        loadUrl(url);
        // Sets result code 4096 with an empty intent on the hosting activity as soon as the page
        // is set up.
        getRootActivity().setResult(4096, new Intent());
    }

    /**
     * URLs that CustomURL can handle never reach the web view: they are dispatched and the hosting
     * activity is closed. A BaseActivity closes through finishWithoutRedirect, and since
     * getRootActivity returns getActivity, the cast matches the check. Other URLs load only once
     * the web view exists.
     */
    public void loadUrl(String url) {
        H5Log.log("url:" + url);
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getRootActivity()).finishWithoutRedirect();
            } else {
                getRootActivity().finish();
            }
        } else {
            if (webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Without arguments, every field keeps its declared default and arguments stays null.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        // Copied so that the merge below does not change the fragment's own arguments. Entries of
        // a nested bundle overwrite equal keys in the copy.
        arguments = new Bundle(args);
        url = args.getString("url", "");
        leftTitle = args.getString("lefttitle", "");
        leftBtnText = args.getString("leftbtn", "关闭");
        rightBtnText = args.getString("rightbtn", "");
        supportZoom = args.getBoolean("supportzoom", false);
        showTitle = args.getBoolean("isShowTitle", true);
        cookie = args.getString("cookie", "");
        cacheMode = args.getInt("webview_cachemode", defaultCacheMode);
        if (arguments != null && args.getBundle("bundle") != null) {
            arguments.putAll(args.getBundle("bundle"));
        }
        layerSoftware = args.getBoolean("is_layer_type_software", false);
        // supportThemeType wins when present. Otherwise isCFH selects w, and its absence selects
        // d.
        final String defaultTheme = args.getBoolean("isCFH", false) ? "w" : "d";
        //动态主题
        themeType = args.getString("supportThemeType", defaultTheme);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_root);
        titleBar = rootView.findViewById(R.id.titlebar);
        titleText = (TextView) rootView.findViewById(R.id.title);
        titleCode = (TextView) rootView.findViewById(R.id.title_code);
        leftTitleView = (TextView) rootView.findViewById(R.id.left_title);
        backKey = (TextView) rootView.findViewById(R.id.backKey);
        backKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        leftBtn = (TextView) rootView.findViewById(R.id.left_btn);
        rightBtn = (TextView) rootView.findViewById(R.id.right_btn);
        leftPart = (RelativeLayout) rootView.findViewById(R.id.left_part);
        titleLayout = (LinearLayout) rootView.findViewById(R.id.ll_title);
        webView = (CFTH5View) rootView.findViewById(R.id.emh5view);
        // The web view receives this fragment as its host together with the arguments copy, which
        // is null when no arguments were given.
        webView.init(this, arguments);
        tipsLayout = (RelativeLayout) rootView.findViewById(R.id.h5_tips);
        tipsText = (TextView) tipsLayout.findViewById(R.id.tv_tips);
        closeTipsIcon = (ImageView) tipsLayout.findViewById(R.id.iv_close);
        tipsLayout.setId(R.id.h5_tips);
        closeTipsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);
            }
        });
        // The tip bar stays hidden until showResult asks for it.
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Runs only when both url and cookie are non-empty. API 21 and later persist with flush, while
     * older versions need CookieSyncManager.createInstance before getInstance can be used.
     */
    private void syncCookies(String url, String cookie) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(cookie)) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setCookie(url, cookie);
            if (Build.VERSION.SDK_INT >= 21) {
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(getActivity());
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    private void showRefreshProgress(View view) {
        // Only a button tagged 刷新, set by the refresh preset of setTitleBarBtn, is replaced. A
        // single ProgressBar is reused: it is detached from its previous parent and added to the
        // button's parent with the button's layout params and measured size. Before layout that
        // size is 0, so the params keep their own width and height.
        if (refreshEnabled && view != null && view.getTag() != null && view.getTag().equals("刷新")) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (progressBar == null) {
                progressBar = new ProgressBar(this.getContext());
            } else {
                if (progressBar.getParent() != null) {
                    ((ViewGroup) progressBar.getParent()).removeView(progressBar);
                }
            }
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = view.getWidth() > 0 ? view.getWidth() : lp.width;
            lp.height = view.getHeight() > 0 ? view.getHeight() : lp.height;
            view.setVisibility(View.GONE);
            parent.addView(progressBar, lp);
        }
    }

    private void hideRefreshProgress(View view) {
        // Takes the spinner out of the button's parent and shows the right button again. Only the
        // button tagged 刷新 is affected.
        if (rightBtn != null && rightBtn.getTag() != null) {
            if (view.getTag().equals("刷新")) {
                if (progressBar != null) {
                    if (progressBar.getParent() != null) {
                        ViewGroup parent = (ViewGroup) view.getParent();
                        parent.removeView(progressBar);
                    }
                }
                rightBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.onDestroy();
        }
    }

    @Override
    public void showResult(boolean show, String url, final String jumpUrl) {
        // Tapping the tip opens jumpUrl only if CustomURL can handle it. Any other link does
        // nothing.
        tipsLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        tipsText.setText(url);
        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomURL.canHandle(jumpUrl)) {
                    CustomURL.handle(jumpUrl);
                }
            }
        });
    }

    @Override
    public WebView getWebView() {
        return webView != null ? webView.getWebView() : null;
    }

    @Override
    public View getContentView() {
        // Returns the title bar, not the web view, as the content view.
        return titleBar;
    }

    @Override
    public void setTitleBar(String title, String code) {
        // Centers the title by giving it equal left and right margins: the left part's width plus
        // its left margin. For example, a 120px left part with a 16px margin gives 136px on both
        // sides.
        int leftPartWidth = leftPart.getWidth();
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
        RelativeLayout.LayoutParams leftPartLayoutParams = (RelativeLayout.LayoutParams) leftPart.getLayoutParams();
        int leftPartMargin = leftPartWidth + leftPartLayoutParams.leftMargin;
        titleLayoutParams.leftMargin = leftPartMargin;
        titleLayoutParams.rightMargin = leftPartMargin;
        titleLayout.setLayoutParams(titleLayoutParams);

        if (!TextUtils.isEmpty(code)) {
            titleCode.setVisibility(View.VISIBLE);
            titleCode.setTextSize(12);
            titleCode.setText(code);
        } else {
            titleCode.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            // Titles of up to 14 characters use 17sp, and longer titles use 12sp. The text itself
            // is never shortened.
            if (title.length() <= 14) {
                titleText.setTextSize(17);
                titleText.setText(title);
            } else if (title.length() <= 18) {
                titleText.setTextSize(12);
                titleText.setText(title);
            } else {
                titleText.setTextSize(12);
                String titleStr = title;
                titleText.setText(titleStr);
            }
        } else {
            titleText.setText("");
        }
    }

    @Override
    public Activity getRootActivity() {
        return getActivity();
    }

    @Override
    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public Bundle getFragmentArguments() {
        return arguments;
    }

    /**
     * Hands a new intent to the web view. There is no null check, so this must be called after
     * onCreateView.
     */
    public void forwardIntent(Intent intent) {
        webView.onNewIntent(intent);
    }

    @Override
    public boolean isInterceptClose() {
        return interceptor != null ? interceptor.isAllowed() : false;
    }

    @Override
    public void showTitleBarShareButton(boolean show) {
        // Requests that arrive before the first page finishes are dropped, and only a right button
        // tagged with the share preset reacts.
        if (pageLoading) {
            return;
        }
        if (rightBtn.getTag() != null) {
            if ("分享".equals(rightBtn.getTag())) {
                rightBtn.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
        pageLoading = false;
    }

    @Override
    public void setTitleBarBtn(int type, String text, String stateUrl, int resId, int visibility,
                               View.OnClickListener listener) {
        // Type 0 selects the left button and type 1 the right; any other type changes nothing.
        // Non-empty text picks a preset: 分享, 关闭 and 刷新 fall back to the default listeners when
        // listener is null, and 刷新 also falls back to the skin's refresh icon when resId is -1.
        // search uses resId and listener as given, "null" hides the button, and any other text
        // changes nothing. Empty text makes a plain button labelled with stateUrl.
        View targetBtn = null;
        if (type == 0) {
            targetBtn = this.leftBtn;
        } else if (type == 1) {
            targetBtn = this.rightBtn;
        }
        TextView btn = (TextView) targetBtn;
        if (btn != null) {
            if (!TextUtils.isEmpty(text)) {
                if ("分享".equals(text)) {
                    btn.setTag(text);
                    btn.setText("分享");
                    btn.setOnClickListener(listener == null ? shareClickListener : listener);
                    btn.setBackgroundDrawable(null);
                    btn.setVisibility(visibility);
                } else if ("关闭".equals(text)) {
                    btn.setTag(text);
                    btn.setVisibility(visibility);
                    btn.setText("关闭");
                    btn.setOnClickListener(listener == null ? closeClickListener : listener);
                    btn.setBackgroundDrawable(null);
                    btn.setVisibility(visibility);
                } else if ("刷新".equals(text)) {
                    btn.setTag("刷新");
                    btn.setVisibility(visibility);
                    btn.setText("");
                    btn.setBackgroundResource(resId == -1
                            ? SkinManager.getInstance().getId(R.drawable.h5_refresh_icon) : resId);
                    btn.setOnClickListener(listener == null ? refreshClickListener : listener);
                } else if ("search".equals(text)) {
                    btn.setTag(text);
                    btn.setVisibility(visibility);
                    btn.setText("");
                    btn.setBackgroundResource(resId);
                    btn.setOnClickListener(listener);
                } else if ("null".equals(text)) {
                    btn.setVisibility(View.GONE);
                }
            } else {
                btn.setVisibility(visibility);
                if (resId != -1) {
                    btn.setBackgroundResource(resId);
                }
                btn.setText(stateUrl);
                btn.setOnClickListener(listener);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the web view without a null check.
        webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 定位权限请求
        if (requestCode == 8193) {
            H5Log.log("GPS resultCode:" + requestCode);
            if (permissions != null) {
                // The plugin is told once, at the first requested permission that is now granted.
                // break prevents repeat calls when several were granted.
                for (String permission : permissions) {
                    int r = ContextCompat.checkSelfPermission(getContext(), permission);
                    if (r == PackageManager.PERMISSION_GRANTED) {
                        if (webView != null) {
                            webView.getWebH5JSPresenter().getPluginHandler().onLocationPermissionGranted();
                        }
                        break;
                    }
                }
            }
        } else {
            // Every other request code is treated as the camera request. If camera access is still
            // missing, a dialog offers the app's permission settings; otherwise the plugin is told
            // that access was granted.
            int permissionState = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.h5_permission_request)
                        .setMessage(R.string.h5_permission_camera_content).setPositiveButton(R.string.h5_go_set_permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                H5PermissionUtil.openPermissionSettings(getContext());
                            }
                        }).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            } else {
                webView.getWebH5JSPresenter().getPluginHandler().onCameraPermissionGranted();
            }
        }
    }

    /** The page's plugins (H5Delegate) reach the title bar, the close check and the arguments above. */
    @Override
    public View.OnClickListener getClickListener(String text) {
        // No per-text click listener is supplied to the delegate.
        return null;
    }

    @Override
    public boolean isEnabled() {
        // The delegate's enabled state is the same answer as isInterceptClose.
        return isInterceptClose();
    }

    @Override
    public void setTitle(String title, String source) {
        setTitleBar(title, source);
    }

    @Override
    public void setVisible(boolean visible) {
        // Visibility requests from the delegate only toggle the share button, and they are still
        // subject to the pageLoading check.
        showTitleBarShareButton(visible);
    }

    @Override
    public void setRightButton(int position, String text, String stateUrl, int resId, int visibility, View.OnClickListener listener) {
        // position is passed as the button type, so 0 addresses the left button.
        setTitleBarBtn(position, text, stateUrl, resId, visibility, listener);
    }

    @Override
    public Bundle getExtras() {
        return getFragmentArguments();
    }

    @Override
    public H5WebViewClient getLoader() {
        // Returns the page's JS presenter as the loader. The web view must already exist.
        return webView.getWebH5JSPresenter();
    }

    @Override
    public void goBack() {
        // Also the back key's handler. It leaves back handling entirely to the web view.
        webView.handleBackPressed();
    }

    @Override
    public void setCondition(H5Predicate interceptor) {
        // Replaces any earlier interceptor. Passing null makes isInterceptClose return false.
        this.interceptor = interceptor;
    }
}
