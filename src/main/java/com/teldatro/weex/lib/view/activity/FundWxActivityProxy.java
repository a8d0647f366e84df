/*
 * Hosts one Weex mini-program page inside an Android Activity that forwards its lifecycle calls
 * here. onCreate reads the intent to work out the app id, page path and query parameters.
 * renderPage then either renders a remote bundle by URL or, for a local page, first downloads or
 * updates the mini program behind a loading view and then reads the bundle file and renders it.
 * Render and visibility callbacks from the WXSDKInstance become page events (load, show, ready,
 * hide, back-appear, unload) through PageLifecycleDispatcher, and mInstanceIds tells a first
 * display from a later return. The static MiniProgramRegistry holds the current type and app id,
 * which onCreate and onResume set for this page.
 */
package com.teldatro.weex.lib.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.teldatro.weex.lib.manager.ActivityStack;
import com.teldatro.weex.lib.manager.DestroyableRegistry;
import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.api.util.WXAnalyzerDelegate;
import com.teldatro.weex.lib.bean.camera.ScanCodeResultBean;
import com.teldatro.weex.lib.bean.db.FundWXPageConfig;
import com.teldatro.weex.lib.bean.db.MiniProgramEntity;
import com.teldatro.weex.lib.bean.db.PagesStyleBean;
import com.teldatro.weex.lib.bean.image.ChooseImageItem;
import com.teldatro.weex.lib.bean.navbar.FundNavBarColorBean;
import com.teldatro.weex.lib.bean.navbar.FundNavBarTitle;
import com.orhanobut.logger.Logger;
import com.teldatro.weex.lib.miniprogramupdate.update.MiniProgramUpdateManager;
import com.teldatro.weex.lib.miniprogramupdate.update.SimpleMiniUpdateListener;
import com.teldatro.weex.lib.module.handlers.ScanCodeHandler;
import com.teldatro.weex.lib.module.handlers.ShareModule;
import com.teldatro.weex.lib.module.handlers.EventBusModule;
import com.teldatro.weex.lib.module.handlers.PageLifecycleDispatcher;
import com.teldatro.weex.lib.module.listener.IFundNavBarSetter;
import com.teldatro.weex.lib.util.WeexFileUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.teldatro.weex.lib.util.DensityUtils;
import com.teldatro.weex.lib.view.widget.FundWXNavigationBar;
import com.teldatro.weex.lib.view.widget.WXLoadingView;
import com.lzy.imagepicker.bean.ImageItem;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.ui.component.NestedContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements every listener in IFundWxActivity itself, so it passes this to the Weex instance as
 * the render, nested-instance and visibility listener, and to file loading as the
 * WeexFileListener.
 */
public class FundWxActivityProxy implements IFundWxActivity {

    private Activity mActivity;
    private FundWXNavigationBar mTitleBar;
    private ViewGroup mContainer;

    private PagesStyleBean mPagesStyleBean;

    private WXSDKInstance mWXSDKInstance;
    private WXLoadingView mLoadingView;

    /**
     * Ids of Weex instances that have finished a render; an id present here means the page is
     * being shown again, not for the first time.
     */
    private List<String> mInstanceIds;

    private WXAnalyzerDelegate mWxAnalyzerDelegate;

    private String mAppID;
    private String mLoadJsPath;
    private String mInitParams;

    /**
     * Page parameters handed to the page's load event; each call to getWxParams adds to them and
     * they are never cleared, so values from earlier renders remain.
     */
    private Map<String, Object> mParams = new HashMap<>();
    /**
     * Parameters handed back to this page, delivered with the back-appear event and cleared in
     * onStop.
     */
    private Map<String, Object> mBackParams;
    /**
     * Mini program type read from the registry at create time; also reported as the env version
     * code.
     */
    private int mType;

    private MiniProgramUpdateManager mMiniProgramUpdateManager;
    private MiniProgramEntity mMiniProgramEntity;

    private String mZipUrl;
    private String mMd5;

    private DestroyableRegistry mDestroyableManager;

    /**
     * Cleared when the intent named no app and the registry's current app was reused; requestMini
     * then skips the download or update step and renders directly.
     */
    private boolean isNewProgram = true;
    private ViewStub mViewStub;

    public FundWxActivityProxy(Activity activity, ViewGroup weexContainer, FundWXNavigationBar titleBar, ViewStub viewStub) {
        mBackParams = new HashMap<>();
        mInstanceIds = new ArrayList<>();
        mActivity = activity;
        mContainer = weexContainer;
        mTitleBar = titleBar;
        mViewStub = viewStub;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mWxAnalyzerDelegate = new WXAnalyzerDelegate(mActivity);
        ActivityStack.addActivity(this);
        // The destroyable registry must exist before rendering so that objects registered during
        // render are kept; initData must run before renderPage because it sets the app id and page
        // path that loading uses.
        mDestroyableManager = new DestroyableRegistry();
        initTitleBarClick();
        initData();
        renderPage(this);
    }

    public Activity getActivity() {
        return mActivity;
    }

    private void initTitleBarClick() {
        // A tap on the bar itself goes to the page as a navigation-bar button tap event, the back
        // button calls the Activity's onBackPressed, and the more button opens the share settings
        // for the current instance.
        mTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageLifecycleDispatcher.fireOnNavigationBarButtonTap(mWXSDKInstance);
            }
        });
        mTitleBar.setNaviBarClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });
        mTitleBar.setNaviMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareModule.getInstance().showDefaultSetting2(mWXSDKInstance);
            }
        });
        // The status bar starts white with style "black" until renderNavigatorBar applies a page
        // style.
        String resultColor = "black";
        mTitleBar.setStatusBarColor("#FFFFFF", mActivity.getWindow(), resultColor);
    }

    private void initData() {
        mType = MiniProgramRegistry.getCurrentType();

        mMd5 = mActivity.getIntent().getStringExtra("md5");
        mZipUrl = mActivity.getIntent().getStringExtra("zip_url");

        String url = mActivity.getIntent().getStringExtra("load_wx_params");
        // "weex/<appId>[/<path>|?<params>]" addresses a mini program by id
        if (!TextUtils.isEmpty(url) && url.startsWith("weex/")) {

            // For "weex/abc/pages/index.js" this gives appId "abc" and path "/pages/index.js",
            // with the leading slash kept; a slash anywhere is tested before "?", so
            // "weex/abc?x=1" gives appId "abc" and mInitParams "?x=1", still with its "?".
            String wexString = url.substring("weex/".length(), url.length());

            if (wexString.contains("/")) {
                mAppID = wexString.substring(0, wexString.indexOf("/"));
                mLoadJsPath = wexString.substring(wexString.indexOf("/"), wexString.length());
            } else if (wexString.contains("?")) {
                mAppID = wexString.substring(0, wexString.indexOf("?"));
                mInitParams = wexString.substring(mAppID.length(), wexString.length());
            } else {
                mAppID = wexString;
            }
        } else {
            // Any other value, including an http URL opened from the code scanner, is taken as the
            // page path, and the app id comes from the separate appId extra.
            mLoadJsPath = url;
            mAppID = mActivity.getIntent().getStringExtra("appId");
        }
        // Falls back to the app already current in the registry, which also marks the program as
        // not new.
        if (TextUtils.isEmpty(mAppID)) {
            mAppID = MiniProgramRegistry.getCurrentAppId();
            isNewProgram = false;
        }

        // Makes this page's type and app current in the shared registry before the path lookups
        // and config reads that follow.
        MiniProgramRegistry.switchType(mType, mAppID);
        createMiniProgramBean();
    }

    private void createMiniProgramBean() {
        // Describes the package requestMini asks the update manager for; the md5 and zip URL come
        // straight from the intent and may be null.
        mMiniProgramEntity = new MiniProgramEntity();
        mMiniProgramEntity.setType(mType);
        mMiniProgramEntity.setAppId(mAppID);
        mMiniProgramEntity.setMd5(mMd5);
        mMiniProgramEntity.setUrl(mZipUrl);
    }

    private void renderNavigatorBar() {
        // Without a config or a page path only the default status bar colors are set; otherwise
        // the global style, if present, is merged with the page's own style through getFinalStyle,
        // and the result drives the bar, the window background and later getContainerHeight.
        FundWXPageConfig config = MiniProgramRegistry.getCurrentConfig(mType);
        if (config == null || TextUtils.isEmpty(mLoadJsPath)) {
            String resultColor = "black";
            mTitleBar.setStatusBarColor("#FFFFFF", mActivity.getWindow(), resultColor);
            return;
        }
        mTitleBar.setVisibility(View.VISIBLE);
        PagesStyleBean globalStyle = config.getGlobalStyle();
        PagesStyleBean pageStyleBean = MiniProgramRegistry.findPageStyle(config, mLoadJsPath, mType);
        if (globalStyle == null) {
            mPagesStyleBean = pageStyleBean;
        } else {
            mPagesStyleBean = globalStyle.getFinalStyle(pageStyleBean);
        }
        mTitleBar.updateNavigationBarStyle(mPagesStyleBean, mActivity.getWindow());
        updateWindowBackgroundColor(mPagesStyleBean);
    }

    /**
     * Detaches this proxy's listeners before destroying so the dying instance no longer calls back
     * here, then nulls the field so the next renderPage creates a fresh instance.
     */
    public void destroyWeexInstance() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.registerRenderListener((IWXRenderListener) null);
            mWXSDKInstance.removeOnInstanceVisibleListener(this);
            mWXSDKInstance.destroy();
            mWXSDKInstance = null;
        }
    }

    public void updateWindowBackgroundColor(PagesStyleBean pageStyleBean) {
        // A missing style or color leaves the window background unchanged; a string
        // Color.parseColor cannot read makes it throw.
        if (pageStyleBean == null || TextUtils.isEmpty(pageStyleBean.getBackgroundColor())) {
            return;
        }
        int bg = Color.parseColor(pageStyleBean.getBackgroundColor());
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(bg));
    }

    public void renderPage(WeexFileUtil.WeexFileListener listener) {
        // The instance is created once and reused across loads; refreshPage nulls it first to
        // force a new one.
        if (mWXSDKInstance == null) {
            mWXSDKInstance = new WXSDKInstance(mActivity);
            mWXSDKInstance.registerRenderListener((IWXRenderListener) this);
            mWXSDKInstance.setNestedInstanceInterceptor((WXSDKInstance.NestedInstanceInterceptor) this);
            mWXSDKInstance.addOnInstanceVisibleListener((WXSDKInstance.OnInstanceVisibleListener) this);
        }
        load(listener);
    }

    private void load(WeexFileUtil.WeexFileListener listener) {
        // The choice is made on the resolved page URL: an http address renders by URL with no
        // download, anything else goes through requestMini.
        String url = getPageUrl();
        if (WeexFileUtil.isHttpUrl(url)) {
            loadFromUrl();
        } else {
            loadFromLocal(listener);
        }
    }

    private void loadFromUrl() {
        String url = getPageUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String wxParams = getWxParams(url);
        // The full URL, query included, is passed as the bundleUrl option, and its query pairs go
        // into the page parameters.
        mWXSDKInstance.renderByUrl(getPageName(), url, getOptions(url), wxParams, WXRenderStrategy.APPEND_ASYNC);
    }

    private void loadFromLocal(WeexFileUtil.WeexFileListener listener) {
        requestMini(listener);
    }


    /**
     * Collects the intent's navi_params first and then every key=value pair of the URL query, so
     * query values win on equal keys; for "p.js?x=1&y=2" the pattern matches "?x=1" and "&y=2" and
     * adds x to "1" and y to "2". Returns null only when mParams is still empty.
     */
    private String getWxParams(String url) {
        HashMap<String, Object> naviParams = (HashMap<String, Object>) mActivity.getIntent().getSerializableExtra("navi_params");
        if (naviParams != null && naviParams.size() > 0) {
            mParams.putAll(naviParams);
        }

        if (!TextUtils.isEmpty(url) && url.contains("?")) {
            Pattern p = Pattern.compile("(\\?|&+)(.+?)=([^&]*)");
            Matcher m = p.matcher(url);
            while (m.find()) {
                mParams.put(m.group(2), m.group(3));
            }
        }
        if (mParams == null || mParams.size() == 0) {
            return null;
        }
        return JsonUtil.toJson(mParams);
    }

    private String getPageName() {
        return mActivity.getLocalClassName();
    }

    /**
     * An http path is used as it is; any other path, including null, is resolved by the registry
     * against the current mini program.
     */
    private String getPageUrl() {
        if (!TextUtils.isEmpty(mLoadJsPath) && WeexFileUtil.isHttpUrl(mLoadJsPath)) {
            return mLoadJsPath;
        } else {
            return MiniProgramRegistry.toAbsolutePath(mLoadJsPath);
        }
    }

    private HashMap<String, Object> getOptions(String url) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("bundleUrl", url);
        return options;
    }

    @Override
    public void onStart() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onStart();
        }
        // Registers the event bus module on every start.
        EventBusModule.getInstance().register();
    }

    @Override
    public void onResume() {
        // Re-asserts this page's type and app in the shared registry, since another page may have
        // made its own current while this one was in the background.
        MiniProgramRegistry.switchType(mType, mAppID);
        MiniProgramRegistry.setCurrentType(mType);

        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }

        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onPause();
        }
    }

    @Override
    public void onStop() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onStop();
        }
        // Drops any back parameters held when the page stops; onAppear delivers whatever is set
        // after that.
        if (mBackParams != null) {
            mBackParams.clear();
        }
    }

    @Override
    public void onDestroy() {
        ActivityStack.removeActivity(this);
        if (mWXSDKInstance != null) {
            // The id is removed and unload is fired before the listeners are detached; objects
            // registered through addDestroyable are destroyed last.
            mInstanceIds.remove(mWXSDKInstance.getInstanceId());
            PageLifecycleDispatcher.fireOnUnload(mWXSDKInstance);
            mWXSDKInstance.registerRenderListener((IWXRenderListener) null);
            mWXSDKInstance.removeOnInstanceVisibleListener(this);
            mWXSDKInstance.onActivityDestroy();
        }
        if (mMiniProgramUpdateManager != null) {
            mMiniProgramUpdateManager.onDestroy();
        }
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onDestroy();
        }
        if (mDestroyableManager != null) {
            mDestroyableManager.destroyAll();
        }
    }

    @Override
    public void onBackPressed() {
        // The back press only reaches the page as an event; the Activity is not finished here.
        PageLifecycleDispatcher.fireOnBackPress(mWXSDKInstance);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // image picker
            case 101:
                // Missing data or any result code other than 1004 is reported to the adapter as a
                // cancel; otherwise each picked ImageItem is copied field by field into a
                // ChooseImageItem.
                if (data == null || resultCode != 1004) {
                    FundRegisterCenter.getChooseImageAdapter().onChooseImageCancel();
                    return;
                }
                ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                ArrayList<ChooseImageItem> items = new ArrayList<>();
                for (ImageItem imageItem : images) {
                    items.add(new ChooseImageItem(imageItem.name, imageItem.path,
                            imageItem.size, imageItem.width, imageItem.height,
                            imageItem.mimeType, imageItem.addTime));
                }
                FundRegisterCenter.getChooseImageAdapter().onChooseImageFinish(items);
                break;
            // code scanner
            case 0:
                // A cancelled scan or missing data gives no callback at all, while a failed scan
                // still sends an empty result bean to the scan handler.
                if (data == null || resultCode != Activity.RESULT_OK) {
                    return;
                }
                Boolean status = data.getBooleanExtra("status", false);
                if (status) {
                    String codedContent = data.getStringExtra("codedContent");
                    String barcodeFormat = data.getStringExtra("BarcodeFormat");
                    ScanCodeResultBean bean = new ScanCodeResultBean();
                    bean.setResult(codedContent);
                    bean.setScanType(barcodeFormat);
                    ScanCodeHandler.getInstance().onScanResult(bean);
                    // A result starting with "http" also opens a new page of the registered Weex
                    // activity class with it as load_wx_params, which initData there takes as a
                    // remote page path.
                    if (codedContent.startsWith("http")) {
                        Intent intent = new Intent(mActivity, FundRegisterCenter.createWxClass());
                        intent.putExtra("show_refresh", true);
                        intent.putExtra("load_wx_params", codedContent);
                        mActivity.startActivity(intent);
                    }
                } else {
                    ScanCodeResultBean bean = new ScanCodeResultBean();
                    ScanCodeHandler.getInstance().onScanResult(bean);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int reqCode) {

    }

    @Override
    public void setBackParams(HashMap<String, Object> backParams) {
        mBackParams = backParams;
    }

    @Override
    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    @Override
    public int getContainerHeight() {
        // A custom navigation bar gives the full screen height and a subtitle gives the content
        // height with subtitle; otherwise, or before any style is known, the plain content height
        // is used.
        int height = 0;
        if (mPagesStyleBean != null) {
            if (mPagesStyleBean.isCustomNavigationBar()) {
                height = DensityUtils.getScreenHeight(mActivity);
            } else {
                if (mPagesStyleBean.hasSubTitle()) {
                    height = DensityUtils.getContentHeightWithSubTitle(mActivity);
                } else {
                    height = DensityUtils.getContentHeight(mActivity);
                }
            }
        } else {
            height = DensityUtils.getContentHeight(mActivity);
        }
        return height;
    }

    @Override
    public int getContainerWidth() {
        return DensityUtils.getScreenWidth(mActivity);
    }

    @Override
    public int getContainerTop() {
        // Screen y of the container's top edge, or 0 when there is no container.
        if (mContainer != null) {
            int[] location = new int[2];
            mContainer.getLocationOnScreen(location);
            return location[1];
        }
        return 0;
    }

    @Override
    public int getContainerBottom() {
        if (mContainer != null) {
            // Space left below the container: with a 1920 screen, top at 200 and height 1600 this
            // returns 120.
            int containerTop = getContainerTop();
            int screenHeight = DensityUtils.getScreenHeight(mActivity);
            return screenHeight - mContainer.getHeight() - containerTop;
        }
        return 0;
    }

    @Override
    public int getEnvVersionCode() {
        return mType;
    }

    @Override
    public void refreshPage() {
        // Needs an existing instance; forgetting its id makes the next render count as a first
        // display, so load, show and ready fire again after unload.
        mInstanceIds.remove(mWXSDKInstance.getInstanceId());
        PageLifecycleDispatcher.fireOnUnload(mWXSDKInstance);
        destroyWeexInstance();
        renderPage(this);
    }

    @Override
    public void addDestroyable(Destroyable anyObject) {
        if (mDestroyableManager != null) {
            mDestroyableManager.register(anyObject);
        }
    }

    @Override
    public void removeDestroyable(Destroyable object) {
        if (mDestroyableManager != null) {
            mDestroyableManager.unregister(object);
        }
    }

    @Override
    public void setNavigationBarTitle(FundNavBarTitle title) {
        // Keeps the title and subtitle in the style bean too, creating one if no style was applied
        // yet, so later style reads such as getContainerHeight see them.
        if (mPagesStyleBean == null) {
            mPagesStyleBean = new PagesStyleBean();
        }
        mPagesStyleBean.setNavigationBarTitleText(title.getTitle());
        mPagesStyleBean.setNavigationbBarSubTitleText(title.getSubTitle());
        mTitleBar.setNavigationBarTitleText(title.getTitle());
        mTitleBar.setNaviSubBarTitleText(title.getSubTitle());
    }

    @Override
    public void setNavigationBarColor(FundNavBarColorBean colors) {
        String naviBgColor = colors.getBackgroundColor();
        String naviFtColor = colors.getFrontColor();
        String naviSubBgColor = colors.getSubTitleColor();
        String resultColor = colors.getStatusBarStyle();
        // A failure in any setter is logged and swallowed, and the setters after it are skipped.
        try {
            mTitleBar.setStatusBarColor(naviFtColor, mActivity.getWindow(), resultColor);
            mTitleBar.setNavigationBarColor(naviBgColor);
            mTitleBar.setNavigationSubBarColor(naviSubBgColor);
        } catch (Exception e) {
            Logger.e("error color set");
        }
    }

    @Override
    public void showNavigationBarLoading(String msg) {
        mTitleBar.showLoading(msg);
    }

    @Override
    public void dismissNavigationBarLoading() {
        mTitleBar.dismissLoading();
    }


    private void showLoading(MiniProgramEntity miniProgramEntity) {
        if (mLoadingView == null) {
            // A ViewStub can be inflated only once, so the inflated view is cached here and reused
            // by showError as well; its close button finishes the Activity.
            mLoadingView = (WXLoadingView) mViewStub.inflate();
        }
        mLoadingView.showLoading(miniProgramEntity);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setOnCloseClickListener(new WXLoadingView.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                mActivity.finish();
            }
        });
    }

    private void showError() {
        if (mLoadingView == null) {
            mLoadingView = (WXLoadingView) mViewStub.inflate();
        }
        mLoadingView.showError();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setOnCloseClickListener(new WXLoadingView.OnCloseClickListener() {
            @Override
            public void onCloseClick() {
                mActivity.finish();
            }
        });
    }

    private void requestMini(WeexFileUtil.WeexFileListener listener) {
        if(!isNewProgram){
            render(listener);
            return;
        }

        // Shows the loading view with the registry's entry for this app, then has the update
        // manager fetch the package in mMiniProgramEntity; an error switches to the error view,
        // and both completeOne and finish go on to render.
        showLoading(MiniProgramRegistry.findMiniProgram(mAppID));
        SimpleMiniUpdateListener updateListener = new SimpleMiniUpdateListener() {
            @Override
            public void onError(String errorMsg, String miniProgramId) {
                super.onError(errorMsg, miniProgramId);
                FundWxActivityProxy.this.showError();
            }

            @Override
            public void completeOne(String progress, String miniProgramId) {
                super.completeOne(progress, miniProgramId);
                FundWxActivityProxy.this.render(listener);
            }

            @Override
            public void finish(String miniProgramId) {
                super.finish(miniProgramId);
                FundWxActivityProxy.this.render(listener);
            }
        };

        // The manager is created lazily and released in onDestroy.
        if (mMiniProgramUpdateManager == null) {
            mMiniProgramUpdateManager = new MiniProgramUpdateManager();
        }
        mMiniProgramUpdateManager.loadMiniProgram(mActivity, mMiniProgramEntity, updateListener);
    }

    private void render(WeexFileUtil.WeexFileListener listener) {
        // Without a page path the app's first page is used, with any query kept from a
        // "weex/<appId>?..." URL appended, so "?x=1" becomes that page's query.
        if (TextUtils.isEmpty(mLoadJsPath)) {
            StringBuilder builder = new StringBuilder(MiniProgramRegistry.findFirstPagePath(mAppID, mType));
            if (!TextUtils.isEmpty(mInitParams)) {
                builder.append(mInitParams);
            }
            mLoadJsPath = builder.toString();
        }
        // The navigation bar style is applied here because the page path is only final at this
        // point.
        renderNavigatorBar();
        String url = getPageUrl();
        String jsBundleUrl;
        // The file is read from the path without its query, while the options and page parameters
        // still use the full URL; the file listener then reports not found or load complete.
        if (url.contains("?")) {
            jsBundleUrl = url.substring(0, url.indexOf("?"));
        } else {
            jsBundleUrl = url;
        }
        String wxParams = getWxParams(url);
        mWXSDKInstance.render(getPageName(), WeexFileUtil.readFileToString(jsBundleUrl, listener), getOptions(url), wxParams, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onWeexFileNotFound() {
        showError();
    }

    @Override
    public void onWeexFileLoadComplete() {
        // Hides the loading view only if it was inflated and is still shown.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.hideLoading();
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // The load event carries mParams; show fires here only on the first display of an
        // instance, since later ones come through onAppear.
        PageLifecycleDispatcher.fireOnLoad(mWXSDKInstance, mParams);
        if (!mInstanceIds.contains(mWXSDKInstance.getInstanceId())) {
            PageLifecycleDispatcher.fireOnShow(mWXSDKInstance);
        }
        if (mContainer != null) {
            // Replaces any earlier root view, such as the one from before a refresh.
            mContainer.removeAllViews();
            mContainer.addView(view);
        }
    }

    @Override
    public void onCreateNestInstance(WXSDKInstance instance, NestedContainer nestedContainer) {

    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onWeexRenderSuccess(instance);
        }
        // Ready fires once per instance id, and recording the id here is what later lets onAppear
        // fire show and back-appear.
        if (!mInstanceIds.contains(instance.getInstanceId())) {
            PageLifecycleDispatcher.fireOnReady(mWXSDKInstance);
            mInstanceIds.add(instance.getInstanceId());
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {

    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        FundLog.printJsLog(errCode, msg);
        if (null != mWxAnalyzerDelegate) {
            mWxAnalyzerDelegate.onException(instance, errCode, msg);
        }
    }

    @Override
    public void onAppear() {
        // Until the first render succeeds the id is absent and nothing fires, so the initial show
        // comes only from onViewCreated.
        if (mInstanceIds.contains(mWXSDKInstance.getInstanceId())) {
            PageLifecycleDispatcher.fireOnShow(mWXSDKInstance);
            PageLifecycleDispatcher.fireOnBackAppear(mWXSDKInstance, mBackParams);
        }
    }

    @Override
    public void onDisappear() {
        // Hide fires on every disappear, with no first-render check.
        PageLifecycleDispatcher.fireOnHide(mWXSDKInstance);
    }

    @Override
    public void finish() {

    }

    @Override
    public IFundNavBarSetter getFundNavBarSetter() {
        // This proxy itself implements IFundNavBarSetter.
        return this;
    }


    public String getAppId() {
        return mAppID;
    }

    public String getLoadJsPath() {
        return mLoadJsPath;
    }
}
