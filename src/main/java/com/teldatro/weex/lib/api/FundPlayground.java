/*
 * Public entry point of the mini-program SDK. init copies the host's adapters from a
 * FundPlaygroundConfig into FundRegisterCenter and starts the Weex engine with this library's
 * modules and components. It then sets up logging, networking, the mini-program database and the
 * update manager. The start methods build an Intent for the activity class that FundRegisterCenter
 * picks and pass the launch string under the load_wx_params extra. refreshMiniProgram fetches the
 * list URL that init stored, hands the parsed entries to MiniProgramRegistry and reports back to a
 * RefreshListener through MainThreadPoster. refreshMiniProgram and clearAllCache depend on state
 * that init sets.
 */
package com.teldatro.weex.lib.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.bindingx.plugin.weex.BindingX;
import com.alibaba.weex.plugin.loader.WeexPluginContainer;
import com.teldatro.weex.lib.R;
import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.bean.db.MiniProgramResponse;
import com.teldatro.weex.lib.bean.miniUpdate.MiniProgramInitEntity;
import com.elveza.android.fund.hybrid.weex.component.FundWeexRichText;
import com.teldatro.weex.lib.component.canlender.FWCalendar;
import com.teldatro.weex.lib.component.chart.FundChartUnzipUtil;
import com.teldatro.weex.lib.component.chart.FundEChart;
import com.teldatro.weex.lib.component.chart.FundEMChart;
import com.teldatro.weex.lib.component.chart.FundHighChart;
import com.teldatro.weex.lib.component.svg.WXSvgCircle;
import com.teldatro.weex.lib.component.svg.WXSvgContainer;
import com.teldatro.weex.lib.component.svg.WXSvgDefs;
import com.teldatro.weex.lib.component.svg.WXSvgEllipse;
import com.teldatro.weex.lib.component.svg.WXSvgLine;
import com.teldatro.weex.lib.component.svg.WXSvgLinearGradient;
import com.teldatro.weex.lib.component.svg.WXSvgPath;
import com.teldatro.weex.lib.component.svg.WXSvgPolyLine;
import com.teldatro.weex.lib.component.svg.WXSvgPolygon;
import com.teldatro.weex.lib.component.svg.WXSvgRadialGradient;
import com.teldatro.weex.lib.component.svg.WXSvgRect;
import com.teldatro.weex.lib.component.svg.WXSvgStop;
import com.teldatro.weex.lib.component.webView.FundWeb;
import com.teldatro.weex.lib.extend.image.adapter.impl.FPWxImageLoadAdapter;
import com.teldatro.weex.lib.extend.image.adapter.impl.LottieAnimationAdapter;
import com.teldatro.weex.lib.extend.nestlist.FPTabLayoutContainer;
import com.teldatro.weex.lib.extend.nestlist.FPWXCoor;
import com.teldatro.weex.lib.extend.nestlist.FPWXHeader;
import com.teldatro.weex.lib.extend.nestlist.FPWXIntercept;
import com.teldatro.weex.lib.extend.nestlist.FPWXSimpleList;
import com.teldatro.weex.lib.extend.network.OkHttpProvider;
import com.teldatro.weex.lib.miniprogramupdate.database.MiniProgramDbManager;
import com.teldatro.weex.lib.miniprogramupdate.update.MiniProgramUpdateManager;
import com.teldatro.weex.lib.miniprogramupdate.update.util.PageConfigDbUtil;
import com.teldatro.weex.lib.module.AudioModule;
import com.teldatro.weex.lib.module.FundModule;
import com.teldatro.weex.lib.module.MiniProgramModule;
import com.teldatro.weex.lib.module.handlers.CacheManager;
import com.teldatro.weex.lib.module.handlers.NetworkModule;
import com.teldatro.weex.lib.module.handlers.SystemInfo;
import com.teldatro.weex.lib.util.AppContext;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.teldatro.weex.lib.util.MainThreadPoster;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.scroll.FundScrollComponent;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unused")
public final class FundPlayground {
    /**
     * 初始化小程序sdk
     */
    public static void init(Application application, boolean fundDebug, FundPlaygroundConfig config) {
        // config and its MiniProgramInitEntity must both be non-null, because both are
        // dereferenced at once.
        MiniProgramInitEntity initEntity = config.getMiniProgramInitEntity();
        // Adapters left null here are not rejected: FundRegisterCenter later swaps in defaults for
        // http, image choosing, preview, user info and image loading, but share, track and router
        // stay null.
        FundRegisterCenter.setWxClassName(initEntity.getWxClassName());
        FundRegisterCenter.setChooseImageAdapter(config.getChooseImageAdapter());
        FundRegisterCenter.setHttpAdapter(config.getHttpAdapter());
        FundRegisterCenter.setPreviewImageAdapter(config.getPreviewImageAdapter());
        FundRegisterCenter.setShareAdapter(config.getShareAdapter());
        FundRegisterCenter.setTrackAdapter(config.getTrackAdapter());
        FundRegisterCenter.setRouterAdapter(config.getRouterAdapter());
        FundRegisterCenter.setUserInfoAdapter(config.getUserInfoAdapter());
        FundRegisterCenter.setNetImageLoadAdapter(config.getNetImageLoadAdapter());
        // Weex is initialised and its components registered before AppContext and logging are set
        // up.
        initWeex(application, config);
        AppContext.init(application);
        // The log tag comes from the app_name string resource, and fundDebug also drives Weex's
        // debuggable flag and the OkHttp configuration on the next lines.
        FundLog.init(application.getResources().getString(R.string.app_name), fundDebug);
        WXEnvironment.setApkDebugable(fundDebug);
        // Sets the client that refreshMiniProgram later obtains through OkHttpProvider.getClient.
        OkHttpProvider.configure(initEntity.getOkHttpClient(), fundDebug);
        SystemInfo.setVersion(initEntity.getVersionName());
        // A null directory from the builder is passed through unchanged.
        NetworkModule.getInstance().setSaveDir(config.getFileSaveDirectory());
        FundChartUnzipUtil.checkChartFile();
        MiniProgramDbManager.init(application);
        // Both URLs are set before miniProgramUpdate runs, and the list URL is what
        // refreshMiniProgram requests later.
        MiniProgramUpdateManager.setDetailUrl(initEntity.getDetailUrl());
        MiniProgramUpdateManager.setListUrl(initEntity.getListUrl());
        miniProgramUpdate(application, initEntity);
        // The registry root is set only after the update manager has been started.
        MiniProgramRegistry.setRootPath(MiniProgramUpdateManager.ROOT_DIR_RELEASE);
        // Called once with each of the values 0, 1 and 2, in that order.
        PageConfigDbUtil.updateSdkPageConfig(0);
        PageConfigDbUtil.updateSdkPageConfig(1);
        PageConfigDbUtil.updateSdkPageConfig(2);
    }

    /**
     * Creates a new manager on each call and passes it the host version code and listener from the
     * init entity.
     */
    private static void miniProgramUpdate(Context app, MiniProgramInitEntity initEntity) {
        MiniProgramUpdateManager mpum = new MiniProgramUpdateManager();
        mpum.initMiniProgram(app, initEntity.getVersionCode(), initEntity.getListener());
    }

    private static void initWeex(Application application, FundPlaygroundConfig config) {
        // The engine gets this library's image loader and Lottie adapter; every other InitConfig
        // option keeps its builder default.
        WXSDKEngine.initialize(application,
                new InitConfig.Builder()
                        .setImgAdapter(new FPWxImageLoadAdapter())
                        .setLottieAdapter(new LottieAnimationAdapter())
                        .build());
        // All registrations share one try, so the first WXException skips every registration after
        // it and only prints the stack trace.
        try {
            // The names given here are the tags Weex pages use to reach these modules and
            // components.
            WXSDKEngine.registerModule("fund", FundModule.class);
            WXSDKEngine.registerModule("mp", MiniProgramModule.class);
            WXSDKEngine.registerModule("audio", AudioModule.class);
            WXSDKEngine.registerComponent("echart", FundEChart.class);
            WXSDKEngine.registerComponent("highchart", FundHighChart.class);
            WXSDKEngine.registerComponent("emchart", FundEMChart.class);
            WXSDKEngine.registerComponent("rich-text", FundWeexRichText.class);
            WXSDKEngine.registerComponent("fwcalendar", FWCalendar.class);
            WXSDKEngine.registerComponent("fwscroller", FundScrollComponent.class);
            WXSDKEngine.registerComponent("web-view", FundWeb.class);

            WXSDKEngine.registerComponent("tab-segment",FPTabLayoutContainer.class);
            WXSDKEngine.registerComponent("coordinator-scroll",FPWXCoor.class);
            WXSDKEngine.registerComponent("collapse-toolbar",FPWXHeader.class);
            WXSDKEngine.registerComponent("nested-list",FPWXSimpleList.class);
            WXSDKEngine.registerComponent("intercept",FPWXIntercept.class);

            WXSDKEngine.registerComponent("svg", WXSvgContainer.class);
            WXSDKEngine.registerComponent("rect", WXSvgRect.class);
            WXSDKEngine.registerComponent("line", WXSvgLine.class);
            WXSDKEngine.registerComponent("circle", WXSvgCircle.class);
            WXSDKEngine.registerComponent("path", WXSvgPath.class);
            WXSDKEngine.registerComponent("polyline", WXSvgPolyLine.class);
            WXSDKEngine.registerComponent("polygon", WXSvgPolygon.class);
            WXSDKEngine.registerComponent("linear-gradient", WXSvgLinearGradient.class);
            WXSDKEngine.registerComponent("radial-gradient", WXSvgRadialGradient.class);
            WXSDKEngine.registerComponent("defs", WXSvgDefs.class);
            WXSDKEngine.registerComponent("ellipse", WXSvgEllipse.class);
            WXSDKEngine.registerComponent("stop", WXSvgStop.class);
            // Inside the try this call runs only when every registration above succeeded.
            WeexPluginContainer.loadAll(application);
        } catch (WXException e) {
            e.printStackTrace();
        }

        // Runs whether or not the registration block threw.
        WeexPluginContainer.loadAll(application);
        try {
            // Kept in its own try, so a BindingX failure is logged and does not affect the
            // registrations above.
            BindingX.register();
        } catch (WXException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取当前小程序文件名
     *
     * @return 当前小程序文件名
     */
    public static String getMiniProgramFileName() {
        // Returns whatever MiniProgramUpdateManager reports as its root directory.
        return MiniProgramUpdateManager.getRootDir();
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache() {
        // Uses the context stored by AppContext.init, which init sets.
        CacheManager.getInstance().clearAll(AppContext.getContext());
    }

    /**
     * 启动小程序
     *
     * @param params 启动参数
     */
    public static void startWxActivity(Context context, String params) {
        // A null context or empty params makes the call a silent no-op; the current type is left
        // unchanged.
        if (context == null || TextUtils.isEmpty(params)) {
            return;
        }
        // The class is the host's configured wxClassName, or DefaultWeexActivity when none was
        // set.
        Intent intent = new Intent(context, FundRegisterCenter.createWxClass());
        // The same extra key is used by startWxActivityForResult and getWxActivityBundle.
        intent.putExtra("load_wx_params", params);
        context.startActivity(intent);
        // The current type is set only after startActivity has returned without throwing.
        MiniProgramRegistry.setCurrentType(0);
    }

    /**
     * 启动可返回结果的小程序
     *
     * @param params      启动参数
     * @param requestCode startActivityForResult() 的请求码
     */
    public static void startWxActivityForResult(Context context, String params, int requestCode) {
        if (context == null || TextUtils.isEmpty(params)) {
            return;
        }
        // Only an Activity can start for a result, so any other Context is ignored with no
        // callback or error.
        if (context instanceof Activity) {
            Intent intent = new Intent(context, FundRegisterCenter.createWxClass());
            intent.putExtra("load_wx_params", params);
            ((Activity)context).startActivityForResult(intent, requestCode);
            MiniProgramRegistry.setCurrentType(0);
        }
    }

    /**
     * 获取进入小程序 Activity 的 Bundle
     */
    public static Bundle getWxActivityBundle(String params) {
        // The type is set as soon as the bundle is requested, even though no activity is started
        // here and params are not checked for emptiness.
        MiniProgramRegistry.setCurrentType(0);
        Bundle bundle = new Bundle();
        bundle.putString("load_wx_params", params);
        return bundle;
    }

    /**
     * 刷新小程序配置信息
     */
    public static void refreshMiniProgram(final RefreshListener listener) {
        // Requires init to have set the list URL on MiniProgramUpdateManager.
        Request request = new Request.Builder().url(MiniProgramUpdateManager.getListUrl())
                .build();
        // enqueue runs the callback on an OkHttp worker thread, which is why results are handed to
        // the listener through MainThreadPoster.
        OkHttpProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                postFailed(listener, "网络异常");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // Three cases report failure: a non-2xx status, a null body, and a resultCode
                // other than 0. A 200 response whose JSON has resultCode 0 is the only success.
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        postFailed(listener, "网络异常");
                        return;
                    }
                    // string() reads the whole body and closes it, so this branch needs no
                    // explicit close.
                    String result = responseBody.string();
                    MiniProgramResponse miniProgramResponse =
                            JsonUtil.fromJson(result, MiniProgramResponse.class);
                    if (miniProgramResponse.getResultCode() == 0) {
                        // Replaces the registry's entries with the list from the response before
                        // the listener is told of success.
                        MiniProgramRegistry.setMiniProgramEntities(miniProgramResponse.getDatas());
                        postSucc(listener);
                    } else {
                        postFailed(listener, "网络异常");
                    }
                } else {
                    // The body is never read on this branch, so the response is closed here to
                    // release the connection.
                    response.close();
                    postFailed(listener, "网络异常");
                }
            }
        });
    }

    /**
     * The listener is dereferenced inside run, so a null listener throws on the posting thread
     * rather than here.
     */
    private static void postSucc(final RefreshListener listener) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override public void run() {
                listener.loadSucc();
            }
        });
    }

    /**
     * Failure counterpart of postSucc, posted the same way.
     */
    private static void postFailed(final RefreshListener listener, final String tip) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override public void run() {
                listener.loadFailed("网络异常");
            }
        });
    }

    /**
     * Each refreshMiniProgram call ends in at most one of these two callbacks.
     */
    public interface RefreshListener {
        void loadSucc();

        void loadFailed(String tip);
    }
}
