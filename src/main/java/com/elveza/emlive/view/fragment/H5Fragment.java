/*
 * Hosts a web page inside the base H5 fragment and connects the page's JavaScript bridge to native
 * code for account tokens, app and device info, sharing and image upload. onCreate reads the
 * "page" argument and builds a page presenter only when that name is non-empty, and onDestroy
 * releases it along with any loading dialog still showing. initBridge registers every handler on
 * the JsBridge and exposes a JsBridgePresenterImpl to the page. openUrl uses that presenter, so
 * initBridge has to run before openUrl is called with a BaseActivity host. The upload callbacks
 * share the lazily built loading dialog through showLoading and hideLoading.
 */
package com.elveza.emlive.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.h5.BaseWebH5Fragment;
import com.elveza.android.h5.H5ShowFragment;
import com.elveza.android.h5.WebBridge;
import com.elveza.android.h5.bridge.AppInfo;
import com.elveza.android.h5.bridge.AppInfoProvider;
import com.elveza.android.h5.bridge.ImageUploadHandler;
import com.elveza.android.h5.bridge.JsBridge;
import com.elveza.android.h5.bridge.ShareHandler;
import com.elveza.android.h5.bridge.UrlHandler;
import com.elveza.android.h5.bridge.UserInfo;
import com.elveza.android.h5.bridge.UserInfoProvider;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.DeviceUtil;
import com.elveza.android.util.common.ImagePicker;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.presenter.H5PagePresenter;
import com.elveza.emlive.presenter.JsBridgePresenter;
import com.elveza.emlive.presenter.impl.H5PagePresenterImpl;
import com.elveza.emlive.presenter.impl.JsBridgePresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.live.ui.ClickListener;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.model.SocialShareScene;

import org.json.JSONObject;

public class H5Fragment extends BaseWebH5Fragment {

    /**
     * Forms the prefix of the statistics event key in reportPageEvent. It stays null when the
     * fragment has no arguments at all.
     */
    private String pageName;
    /**
     * Only assigned in onCreate when pageName is non-empty, which is why onDestroy checks it for
     * null.
     */
    private H5PagePresenter presenter;
    /**
     * Assigned in initBridge; openUrl dereferences it when the host is a BaseActivity.
     */
    private JsBridgePresenterImpl jsPresenter;
    /**
     * Built on the first showLoading call and reused by every later upload.
     */
    private MaterialDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle data = getArguments();
        if (data != null) {
            // The default "" covers a bundle that lacks the "page" key.
            pageName = data.getString("page", "");
        }

        if (StringUtils.isNotEmpty(pageName)) {
            // pageUrl is the inherited field as it stands at this point in onCreate.
            presenter = new H5PagePresenterImpl(pageName, pageUrl);
        }
    }

    @Override public void configure(H5ShowFragment h5ShowFragment) {
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, relying on the inherited progressBar being available
        // by then.
        useCustomStyle = true;
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.webview_progressbar_live));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses a dialog left showing by an upload that has not finished yet.
        hideLoading();

        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override protected void reportPageEvent() {
        // The key joins the page name, the literal ".fx+" and the URL; page "news" with URL "u"
        // gives "news.fx+u".
        StatisticsManager.getInstance().onEvent(pageName + ".fx+" + pageUrl);
    }

    @Override protected String getUserAgentSuffix() {
        return ";eastmoney_android_" + AppStateUtil.getVersionName();
    }

    @Override public void initBridge(WebBridge bridge) {
        // Declared final so the upload listener below can call back into the same bridge.
        final JsBridge jsBridge = bridge.getJsBridge();

        jsBridge.setUserInfoProvider(new UserInfoProvider() {

            @Override public Intent createIntent(JSONObject jsObject) {
                return null;
            }

            @Override public UserInfo getUserInfo() {
                // Builds a fresh object on each call from the account AccountManager holds at that
                // moment, so the page sees login changes.
                UserInfo userInfo = new UserInfo();

                Account account = AccountManager.getAccount2();
                userInfo.ctoken = account.getCtoken();
                userInfo.utoken = account.getUtoken();
                userInfo.displayName = account.getDisplayName();
                userInfo.uid = account.getUid();

                return userInfo;
            }
        });

        jsBridge.setAppInfoProvider(new AppInfoProvider() {
            @Override public AppInfo getAppInfo() {
                AppInfo appInfo = new AppInfo();
                appInfo.packageName = getActivity().getPackageName();
                try {
                    // If the package lookup throws, versionName is simply left unset and the rest
                    // of the object is still filled in.
                    appInfo.versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                appInfo.extra = "";
                appInfo.remark = "";
                appInfo.productId = "110";
                appInfo.appName = "emlive";

                appInfo.deviceId = DeviceUtil.getDeviceId();
                // The network type is read through the application context, not the fragment's
                // activity.
                appInfo.networkType = getNetworkType();

                return appInfo;
            }
        });

        jsBridge.setUrlHandler(new UrlHandler() {

            @Override public void onDownloadStart(String level, String advice, String channel, String trafficSource, long type) {
            }

            // Returns false for every URL.
            @Override public boolean shouldOverrideUrl(String mobileNumber) {
                return false;
            }
        });

        jsBridge.setShareHandler(new ShareHandler() {
            @Override public void shareToWeChat(String title, String content, String image, String url) {

                // Each share target builds a scene from the app name plus the page's title,
                // content, URL and image, sets the merged title-description flag, and passes it to
                // ShareHelper with the host activity.
                SocialShareScene scene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                        title, content, url, image);
                scene.setMergeTitleDesc(true);
                ShareHelper.share((Context) getActivity(), scene);
            }

            @Override public void shareToWeChatTimeline(String title, String content, String image, String url) {

                SocialShareScene scene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                        title, content, url, image);
                scene.setMergeTitleDesc(true);
                ShareHelper.share((Context) getActivity(), scene);
            }

            @Override public void shareToQQ(String title, String content, String image, String url) {

                SocialShareScene scene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                        title, content, url, image);
                scene.setMergeTitleDesc(true);
                ShareHelper.share(getActivity(), scene);
            }

            @Override public void shareToWeibo(String title, String content, String image, String url) {
            }

            @Override public void shareTo(String pkg, String title, String content, String image, String url) {

                // A null or empty pkg shares nothing.
                if (!TextUtils.isEmpty(pkg)) {
                    SocialShareScene scene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                            title, content, url, image);
                    scene.setMergeTitleDesc(true);
                    if ("all".equals(pkg)) {
                        ShareHelper.share(getActivity(), scene);
                    } else {
                        ShareHelper.share(getActivity(), scene);
                    }
                }
            }

            @Override public void shareToQZone(String title, String content, String image, String url) {

                SocialShareScene scene = new SocialShareScene(0, getResources().getString(R.string.app_name),
                        title, content, url, image);
                scene.setMergeTitleDesc(true);

                ShareHelper.share(getActivity(), scene);
            }

            @Override public void onFavorite() {
            }
        });

        jsBridge.setImageUploadHandler(new ImageUploadHandler() {
            @Override
            public void uploadImage(final String imagePath, final String successCallback, final boolean isHybrid) {
                // The task runs with imagePath. onPreExecute shows the loading dialog, and
                // onUploadFinish hides it before reporting back to the page.
                new UploadImageTask(H5Fragment.this, successCallback, new UploadImageListener() {
                    @Override
                    public void onPreExecute() {
                        H5Log.log("UploadImage   onPreExecute");
                        showLoading();
                    }

                    @Override
                    public void onUploadFinish(boolean success, String result) {
                        hideLoading();
                        if (success) {
                            H5Log.log("UploadImage onUploadFinish success");
                            // isHybrid selects which bridge callback gets the result. The image
                            // data is looked up in ImagePicker by the successCallback key.
                            if (isHybrid) {
                                jsBridge.onHybridImageUploaded(result.toString(), ImagePicker.getImageData(successCallback));
                            } else {
                                jsBridge.onImageUploaded(result.toString(), ImagePicker.getImageData(successCallback));
                            }
                        } else {
                            jsBridge.onImageUploadFailed("faill");
                        }
                    }
                }).execute(imagePath);
            }
        });
        // Created after all handlers are registered, and exposed to the page under the
        // JsBridgePresenter interface.
        jsPresenter = new JsBridgePresenterImpl(this);
        bridge.addJavascriptInterface(jsPresenter, JsBridgePresenter.class);
    }

    @Override public void openUrl(String title, String url) {

        // With a BaseActivity host, the title goes to the host's title bar and the presenter is
        // told to override the title. Other hosts fall back to the base behaviour.
        if (getActivity() instanceof BaseActivity) {
            jsPresenter.setOverrideTitle(true);
            ((BaseActivity) getActivity()).setTitleText(title);
        } else {

            super.openUrl(title, url);
        }
    }

    @Override protected void addTitleButton(String id, View.OnClickListener listener, int status, int ordinal) {

        if (getActivity() instanceof BaseActivity) {
            // Status 0 adds nothing. Status 1 adds an action keyed by id only if the title bar
            // lacks one. Any other status is ignored.
            switch (status) {
                case 0:
                    break;
                case 1:
                    ((BaseActivity) getActivity()).addTitleBarActionIfAbsent(new ClickListener(id) {
                        @Override
                        public void onClick(View view) {
                            listener.onClick(view);
                        }
                    });
                    break;
            }
        }
    }

    final String getNetworkType() {
        // Uses the application context, so it does not depend on the fragment still being
        // attached.
        return NetworkUtil.getNetworkType(AppContext.get()).toString();
    }

    public void showLoading() {
        if (loadingDialog == null) {
            // getHostContext comes from the base fragment.
            MaterialDialog.Builder dialog = new MaterialDialog.Builder(getHostContext())
                    .content(R.string.loading_image);
            dialog.progress(true, 0);
            loadingDialog = dialog.build();
            // Not cancelable, so only hideLoading, called when the upload finishes or in
            // onDestroy, removes it.
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog was ever built.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
