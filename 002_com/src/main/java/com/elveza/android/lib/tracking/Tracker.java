/*
 * Static entry point for the tracking library. Nearly every method forwards its arguments to the
 * TrackBuilder returned by getManager, so they all work on the object that
 * TrackBuilder.getInstance() hands back. Page data is attached to a View, either an Activity's
 * decor view or a Fragment's root view, and events go out through TrackBuilder.trackEvent. The
 * with* and enable* methods return that builder so setup calls can be chained before init receives
 * the Application. Listener and log-sink access goes to TrackingHub.getInstance(), initCore
 * installs the crash handler, and setDebugMode writes a static flag in StringUtils.
 */
package com.elveza.android.lib.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elveza.android.lib.tracking.custom.TrackingFilter;
import com.elveza.android.lib.tracking.custom.TrackingParam;
import com.elveza.android.lib.tracking.core.log.LogSink;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.log.TrackingHub;
import com.elveza.android.lib.tracking.core.log.TrackingListener;
import com.elveza.android.lib.tracking.core.utils.DeviceInfo2;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.crash.CrashHandler;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 门面类
 * 标明数据类型,方便阅读
 * index,position,itemPosition 项，tab中的位置，从0开始  N
 * NO.位置，与Total配合，一般表示详情页，NO从1开始  NO
 */
public class Tracker {
    /**
     * No reference is cached here; every facade method reaches the builder through this call each
     * time it runs.
     */
    public static TrackBuilder getManager() {
        return TrackBuilder.getInstance();
    }

    /**
     * 如果是view，则不用调用,view调用trackViewEvent
     * 点击事件建议调用trackEvent
     * 如果仅仅是要处理自定义参数(不是自定义事件)，则调用此
     * @param activity
     * @param params
     */
    public static void bindActivityParams(Activity activity, HashMap<String, Object> params) {
        // Only the window is null-checked, so activity itself must be non-null. Values bound here
        // and in setActivityValue are both keyed on the window's decor view.
        if (activity.getWindow() != null) {
            View view = activity.getWindow().getDecorView();
            getManager().setViewInfo(view, params);
        }
    }

    /**
     * 如果是view，则不用调用,view调用trackViewEvent
     * 点击事件建议调用trackEvent
     * 如果仅仅是要处理自定义参数(不是自定义事件)，则调用此
     * @param activity
     * @param param
     * @param value
     */
    public static void setActivityValue(Activity activity,String param, String value) {
        if (activity.getWindow() != null) {
            View view = activity.getWindow().getDecorView();
            getManager().putViewInfo(view, param, (Object) value);
        }
    }

    /**
     * 如果是view，则不用调用,view调用trackViewEvent
     * 点击事件建议调用trackEvent
     * 如果仅仅是要处理自定义参数(不是自定义事件)，则调用此
     * @param fragment
     * @param params
     */
    public static void bindFragmentParams(Fragment fragment,HashMap<String, Object> params) {
        if (fragment != null) {
            // Fragment.getView() is null until the fragment's view is created and after it is
            // destroyed, so calling this outside that span passes a null view on to the builder.
            View view = fragment.getView();
            getManager().setViewInfo(view, params);
        }
    }

    /**
     * 如果是view，则不用调用,view调用trackViewEvent
     * 点击事件建议调用trackEvent
     * 如果仅仅是要处理自定义参数(不是自定义事件)，则调用此
     * @param fragment
     * @param param
     * @param params
     */
    public static void setFragmentValue(Fragment fragment,String param, Object params) {
        if (fragment != null) {
            View view = fragment.getView();
            getManager().putViewInfo(view, param, params);
        }
    }

    /**
     *  callbackdata 用于存储本页面内统一的数据，所有的点击都会附带这个
     *  如果没有，统一调用此方法给framework进行绑定
     *  点击事件建议调用trackEvent
     * @param view
     * @param params
     */
    public static void bindViewParams(View view,HashMap<String, Object> params) {
        getManager().setViewInfo(view, params);
    }

    /**
     *  callbackdata 用于存储本页面内统一的数据，所有的点击都会附带这个
     *  如果没有，统一调用此方法给framework进行绑定
     *  点击事件建议调用trackEvent
     * @param view
     * @param param
     * @param value
     */
    public static void setViewValue(View view,String param, Object value) {
        getManager().putViewInfo(view, param, value);
    }

    /**
     *  调用此，已经给framework进行绑定
     *  点击事件建议调用trackEvent
     * @param view 会取view.tag,其它tracker.set方法可不调用
     * @param event
     * @param param 自定义参数
     * @param eventId
     * @param isCustom
     */
    public static void trackView(View view,String event,HashMap<String, Object> param,
                                 String eventId,boolean isCustom) {
        getManager().trackEvent(view, event, param, eventId, isCustom);
    }

    /**
     * 在一个页面中的一些rawlog需要单独调用此上体，自定义事件即是此种
     * 类型的上体,打开了页面，然后呼啦啦的发送了几次？
     * @param trackEvent
     * @param currentPage
     */
    public static void trackEvent(String trackEvent,String currentPage) {
        // Sends with no view and no extra params, and isCustom is false; currentPage is passed in
        // the eventId slot of TrackBuilder.trackEvent.
        getManager().trackEvent(null, trackEvent, null, currentPage, false);
    }

    public static void trackViewEvent(View view,String eventId,String currentPage){
        // Same call as trackEvent(String, String), but with the view passed as well, so the
        // builder receives the view that bindViewParams or setViewValue stored data under.
        getManager().trackEvent(view, eventId, null, currentPage, false);
    }

    public static void reportException(Context context,Throwable tr){
        getManager().trackException(context,tr);
    }

    /**
     * 稍好一些方式是，可以不调用，此统计依赖于Activity
     * 中啥都不用做
     * 连续调用
     * @param currentPage
     */
    public static void setPageTag(String currentPage){
        getManager().onPageChanged(currentPage);
    }

    /**
     * The value goes to setIntervalTime. Each with* and enable* method below forwards to the
     * builder setter it calls, and that setter's name does not always match the method's own, so
     * read the callee before changing one.
     */
    public static TrackBuilder withDataType(int type){
        return getManager().setIntervalTime(type);
    }

    public static TrackBuilder withSendType(int type){
        return getManager().setMode(type);
    }

    public static TrackBuilder withPageName(String pageName){
        return getManager().setChannel(pageName);
    }

    public static TrackBuilder withEventName(String eventName){
        return getManager().setAppKey(eventName);
    }

    /**
     * debug is passed to setWifiOnly, while enableTrackPage below is the method that calls the
     * builder's setDebug.
     */
    public static TrackBuilder enableDebug(boolean debug){
        return getManager().setWifiOnly(debug);
    }

    public static TrackBuilder enableTrackPage(boolean enableTrackPage){
        return getManager().setDebug(enableTrackPage);
    }

    public static TrackBuilder withUrl(String url){
        return getManager().setServerUrl(url);
    }

    public static TrackBuilder enableUpload(boolean upload){
        return getManager().setUploadEnabled(upload);
    }

    public static TrackBuilder enableLog(boolean log){
        return getManager().setLogEnabled(log);
    }

    public static TrackBuilder enableAutoTrack(boolean autoTrack){
        return getManager().setOpenLocation(autoTrack);
    }

    public static TrackBuilder withTitle(String title){
        return getManager().setVersion(title);
    }

    public static TrackBuilder withReferrer(String refreer){
        return getManager().setProductName(refreer);
    }

    public static TrackBuilder withLevel(int level){
        return getManager().setLogLevel(level);
    }

    public static TrackBuilder enableCache(boolean cache){
        return getManager().setCacheEnabled(cache);
    }

    public static TrackBuilder enableCrashReport(boolean crashreport){
        return getManager().setCrashReportEnabled(crashreport);
    }

    public static void setViewTag(View view,String pageName){
        getManager().setViewId(view,pageName);
    }

    /**
     * Returns the builder's initialized flag, not a separate enabled setting.
     */
    public static boolean isEnabled() {
        return getManager().isInitialized();
    }

    public static TrackBuilder setConfig(TrackingParam config){
        return getManager().setTokenProvider(config);
    }

    /**
     * This overload takes a TrackingFilter and hands it to the builder's setDeviceIdProvider. The
     * LogSink overload further down goes to TrackingHub instead.
     */
    public static TrackBuilder addHandler(TrackingFilter txtPrinter){
        return getManager().setDeviceIdProvider(txtPrinter);
    }

    public static TrackBuilder withAppKey(String appKey){
        return getManager().addService(appKey);
    }

    /**
     * Passes the Application to the builder's init. The chained with* and enable* calls return
     * that same builder, so they can run before this.
     */
    public static void init(Application
                                    checkApplication){
        getManager().init(checkApplication);
    }

    public static void setPageList(ArrayList<String> page){
        getManager().setServiceList(page);
    }

    public static void setUserCode(String userId) {
        getManager().setDeviceId(userId);
    }

    /**
     * Prefers the builder's getDeviceId2 value and falls back to DeviceInfo2.getDeviceId only when
     * that is null. Any exception is logged and null is returned, because id is still null
     * whenever either call throws.
     */
    public static String getSessionId() {
        String id = null;
        try {
            id = getManager().getDeviceId2();
            if (id == null)
                id = DeviceInfo2.getDeviceId();
        }catch (Exception e){
            TrackLog.log(e.getMessage());
        }
        return id;
    }

    public static void flush() {
        // Forwards to the builder's recordFirstVisit.
        getManager().recordFirstVisit();
    }

    public static void initCore(Application application) {
        // Installs CrashHandler with a null data provider, so crash reports built in the main
        // process get no provider extra data.
        CrashHandler.getInstance().init(application,null);
    }

    public static void setDebugMode(boolean debug){
        // Writes the static StringUtils.debug flag directly, separate from the builder's setDebug
        // that enableTrackPage reaches.
        StringUtils.debug = debug;
    }

    public static void addListener(TrackingListener listener){
        // The listener and the log sink are stored in TrackingHub, not in TrackBuilder, and
        // getListener and getHandler read them back from there.
        TrackingHub.getInstance().setListener(listener);
    }

    public static TrackingListener getListener() {
        return TrackingHub.getInstance().getListener();
    }

    public static void addHandler(LogSink printer) {
        TrackingHub.getInstance().setLogSink(printer);
    }

    public static LogSink getHandler() {
        return TrackingHub.getInstance().getLogSink();
    }

    public static void setChannel(String channel) {
        // This passes the value to setSourceKey; withPageName is the method that calls the
        // builder's setChannel.
        getManager().setSourceKey(channel);
    }

}
