/*
 * Bridges a broad set of JavaScript APIs to handler classes reached through getInstance() or
 * static calls: routing, storage, events, dialogs, phone, images, location, clipboard, system
 * info, network, scanning, navigation bar, sharing, monitoring, user info and keyboard. Each
 * method makes one forwarding call with no logic of its own. Each call passes what its handler
 * needs from the bound Weex instance: the instance itself, only its Android context, or nothing.
 * Dialog, image, location and scan calls set uiThread = true. Clipboard, navigation bar, share,
 * monitor and keyboard calls use the annotation's default. All others set uiThread = false.
 */
package com.teldatro.weex.lib.module;

import com.teldatro.weex.lib.extend.image.chooser.ImageChooser;
import com.teldatro.weex.lib.extend.location.LocationHelper;
import com.teldatro.weex.lib.module.handlers.CacheManager;
import com.teldatro.weex.lib.module.handlers.ClipboardHandler;
import com.teldatro.weex.lib.module.handlers.DialogManager;
import com.teldatro.weex.lib.module.handlers.EventHandler;
import com.teldatro.weex.lib.module.handlers.KeyboardHandler;
import com.teldatro.weex.lib.module.handlers.MonitorHandler;
import com.teldatro.weex.lib.module.handlers.NavBarModule;
import com.teldatro.weex.lib.module.handlers.NetworkModule;
import com.teldatro.weex.lib.module.handlers.PhoneHandler;
import com.teldatro.weex.lib.module.handlers.RouterModule;
import com.teldatro.weex.lib.module.handlers.ScanCodeHandler;
import com.teldatro.weex.lib.module.handlers.ShareModule;
import com.teldatro.weex.lib.module.handlers.SystemInfo;
import com.teldatro.weex.lib.module.handlers.UserInfoModule;
import com.teldatro.weex.lib.module.listener.IFundCacheModule;
import com.teldatro.weex.lib.module.listener.IFundCameraModule;
import com.teldatro.weex.lib.module.listener.IFundClipboardModule;
import com.teldatro.weex.lib.module.listener.IFundContactModule;
import com.teldatro.weex.lib.module.listener.IFundEventModule;
import com.teldatro.weex.lib.module.listener.IFundEventTrackModule;
import com.teldatro.weex.lib.module.listener.IFundImageModule;
import com.teldatro.weex.lib.module.listener.IFundKeyboardModule;
import com.teldatro.weex.lib.module.listener.IFundLocationModule;
import com.teldatro.weex.lib.module.listener.IFundModalModule;
import com.teldatro.weex.lib.module.listener.IFundNavBarModule;
import com.teldatro.weex.lib.module.listener.IFundNetworkModule;
import com.teldatro.weex.lib.module.listener.IFundRouterModule;
import com.teldatro.weex.lib.module.listener.IFundShareModule;
import com.teldatro.weex.lib.module.listener.IFundSystemConfigModule;
import com.teldatro.weex.lib.module.listener.IFundUserModule;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class FundModule extends WXModule implements IFundCacheModule, IFundCameraModule, IFundClipboardModule, IFundContactModule, IFundEventModule, IFundEventTrackModule, IFundImageModule,
      IFundKeyboardModule, IFundLocationModule, IFundModalModule, IFundNavBarModule, IFundNetworkModule, IFundRouterModule, IFundShareModule, IFundSystemConfigModule, IFundUserModule {

    /**
     * Routing calls hand the whole Weex instance and the raw options string to RouterModule.
     * navigateTo, redirectTo and reLaunch differ only in which RouterModule method receives them.
     */
    @Override
    @JSMethod(uiThread = false)
    public void navigateTo(String options, JSCallback callback) {
        RouterModule.getInstance().openWxPage(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void redirectTo(String options, JSCallback callback) {
        RouterModule.getInstance().openWxPageAndFinish(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void reLaunch(String options, JSCallback callback) {
        RouterModule.getInstance().openWxPageNewTask(mWXSDKInstance, options, callback);
    }

    /**
     * navigateBack takes no callback, so nothing is reported back to JS from here.
     */
    @Override
    @JSMethod(uiThread = false)
    public void navigateBack(String options) {
        RouterModule.getInstance().navigateBack(mWXSDKInstance, options);
    }

    /**
     * Opening another mini program or app also goes through RouterModule with the same instance,
     * options and callback.
     */
    @Override
    @JSMethod(uiThread = false)
    public void navigateToMiniProgram(String options, JSCallback callback) {
        RouterModule.getInstance().openAppById(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void navigateToApp(String options, JSCallback callback) {
        RouterModule.getInstance().navigateToApp2(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void redirectToApp(String options, JSCallback callback) {
        RouterModule.getInstance().redirectToApp2(mWXSDKInstance, options, callback);
    }

    /**
     * Storage calls are keyed by mWXSDKInstance.getContext(). The Sync variants return their result
     * directly to JS instead of going through a callback.
     */
    @Override
    @JSMethod(uiThread = false)
    public void setStorage(String options, JSCallback callback) {
        CacheManager.getInstance().setStorage(mWXSDKInstance.getContext(), options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public Object setStorageSync(String options) {
        return CacheManager.getInstance().setStorageSync(mWXSDKInstance.getContext(), options);
    }

    @Override
    @JSMethod(uiThread = false)
    public void getStorage(String options, JSCallback callback) {
        CacheManager.getInstance().getStorage(mWXSDKInstance.getContext(), options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public Object getStorageSync(String options) {
        return CacheManager.getInstance().getStorageSync(mWXSDKInstance.getContext(), options);
    }

    @Override
    @JSMethod(uiThread = false)
    public void removeStorage(String options, JSCallback callback) {
        CacheManager.getInstance().removeStorage(mWXSDKInstance.getContext(), options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public Object removeStorageSync(String options) {
        return CacheManager.getInstance().removeStorageSync(mWXSDKInstance.getContext(), options);
    }

    @Override
    @JSMethod(uiThread = false)
    public void clearStorage(String options, JSCallback callback) {
        CacheManager.getInstance().clearStorage(mWXSDKInstance.getContext(), callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void clearStorageSync(String options) {
        CacheManager.getInstance().clearStorageSync(mWXSDKInstance.getContext());
    }

    /**
     * emit reaches EventHandler without any page reference; of the event calls, only on passes
     * mWXSDKInstance along with the listener callback.
     */
    @Override
    @JSMethod(uiThread = false)
    public void emit(String options, JSCallback callback) {
        EventHandler.getInstance().emit(options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void on(String options, JSCallback callback) {
        EventHandler.getInstance().on(mWXSDKInstance, options, callback);
    }

    /**
     * off and offAll, like emit, send no instance to EventHandler.
     */
    @Override
    @JSMethod(uiThread = false)
    public void off(String options, JSCallback callback) {
        EventHandler.getInstance().off(options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void offAll(String options) {
        EventHandler.getInstance().offAll();
    }

    /**
     * The raw options string is forwarded as is; EventHandler decides what it identifies.
     */
    @Override
    @JSMethod(uiThread = false)
    public void destroyInstance(String options) {
        EventHandler.getInstance().destroyInstance(options);
    }

    /**
     * Dialog calls run on the UI thread and need only the instance's context. showToast is routed
     * to DialogManager.showIconToast, while showLoading goes to DialogManager.showToast.
     */
    @Override
    @JSMethod(uiThread = true)
    public void showToast(String options, JSCallback callback) {
        DialogManager.getInstance().showIconToast(mWXSDKInstance.getContext(), options, callback);
    }

    /**
     * hideToast and hideLoading both end in the same DialogManager.hideToast call with the context
     * and options string.
     */
    @Override
    @JSMethod(uiThread = true)
    public void hideToast(String options, JSCallback callback) {
        DialogManager.getInstance().hideToast(mWXSDKInstance.getContext(), options);
    }

    @Override
    @JSMethod(uiThread = true)
    public void showLoading(String options, JSCallback callback) {
        DialogManager.getInstance().showToast(mWXSDKInstance.getContext(), options, callback);
    }

    @Override
    @JSMethod(uiThread = true)
    public void hideLoading(String options, JSCallback callback) {
        DialogManager.getInstance().hideToast(mWXSDKInstance.getContext(), options);
    }

    /**
     * showModal and showActionSheet pass the callback on to DialogManager along with the context
     * and options.
     */
    @Override
    @JSMethod(uiThread = true)
    public void showModal(String options, JSCallback callback) {
        DialogManager.getInstance().showModal(mWXSDKInstance.getContext(), options, callback);
    }

    @Override
    @JSMethod(uiThread = true)
    public void showActionSheet(String options, JSCallback callback) {
        DialogManager.getInstance().showActionSheet(mWXSDKInstance.getContext(), options, callback);
    }

    /**
     * Phone, SMS and contacts calls receive the full Weex instance rather than just its context,
     * and run off the UI thread.
     */
    @Override
    @JSMethod(uiThread = false)
    public void makePhoneCall(String options, JSCallback callback) {
        PhoneHandler.getInstance().makePhoneCall(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void sms(String options, JSCallback callback) {
        PhoneHandler.getInstance().sms(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void contacts(String options, JSCallback callback) {
        PhoneHandler.getInstance().contacts(mWXSDKInstance, callback);
    }

    /**
     * Choosing, previewing and saving images run on the UI thread with the instance's context.
     * saveImageToPhotosAlbum is routed to ImageChooser.saveImage.
     */
    @Override
    @JSMethod(uiThread = true)
    public void chooseImage(String options, final JSCallback callback) {
        ImageChooser.getInstance().chooseImage(mWXSDKInstance.getContext(), options, callback);
    }

    @Override
    @JSMethod(uiThread = true)
    public void previewImage(String options, JSCallback callback) {
        ImageChooser.getInstance().previewImage(mWXSDKInstance.getContext(), options, callback);
    }

    @Override
    @JSMethod(uiThread = true)
    public void saveImageToPhotosAlbum(String options, JSCallback callback) {
        ImageChooser.getInstance().saveImage(mWXSDKInstance.getContext(), options, callback);
    }

    /**
     * Location requests also run on the UI thread and are keyed by the instance's context.
     */
    @Override
    @JSMethod(uiThread = true)
    public void getLocation(String options, JSCallback callback) {
        LocationHelper.getInstance().requestLocation(mWXSDKInstance.getContext(), options, callback);
    }

    /**
     * Clipboard calls set no uiThread value, so the annotation's default decides their thread.
     * Both pass the whole instance to ClipboardHandler.
     */
    @Override
    @JSMethod
    public void setClipboardData(String options, JSCallback callback) {
        ClipboardHandler.getInstance().setClipboardData(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod
    public void getClipboardData(String options, JSCallback callback) {
        ClipboardHandler.getInstance().getClipboardData(mWXSDKInstance, callback);
    }

    /**
     * System info is read through static SystemInfo methods from the instance's context.
     * getSystemInfoSync returns its Object directly to JS instead of using a callback.
     */
    @Override
    @JSMethod(uiThread = false)
    public void getSystemInfo(String options, JSCallback callback) {
        SystemInfo.getSystemInfo(mWXSDKInstance.getContext(), callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public Object getSystemInfoSync(String options) {
        return SystemInfo.getSystemInfoSync(mWXSDKInstance.getContext());
    }

    /**
     * Network calls pass only the options string and callback, so nothing page-specific reaches
     * NetworkModule.
     */
    @Override
    @JSMethod(uiThread = false)
    public void request(String options, JSCallback callback) {
        NetworkModule.getInstance().dispatchRequest(options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void uploadFile(String options, JSCallback callback) {
        NetworkModule.getInstance().uploadFile(options, callback);
    }

    /**
     * Downloading and saving files follow the same pattern, each with its own NetworkModule
     * method.
     */
    @Override
    @JSMethod(uiThread = false)
    public void downloadFile(String options, JSCallback callback) {
        NetworkModule.getInstance().downloadFile(options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public void saveFile(String options, JSCallback callback) {
        NetworkModule.getInstance().saveFile(options, callback);
    }

    /**
     * Scanning runs on the UI thread and gets the full instance rather than only the context.
     */
    @Override
    @JSMethod(uiThread = true)
    public void scanCode(String options, JSCallback callback) {
        ScanCodeHandler.getInstance().scanCode(mWXSDKInstance, options, callback);
    }

    /**
     * Navigation bar calls pass the instance, options and callback to NavBarModule and use the
     * annotation's default thread.
     */
    @Override
    @JSMethod
    public void setNavigationBarTitle(String options, JSCallback callback) {
        NavBarModule.getInstance().setNavBarTitle(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod
    public void setNavigationBarColor(String options, JSCallback callback) {
        NavBarModule.getInstance().setNavBarColor(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod
    public void showNavigationBarLoading(String options, JSCallback callback) {
        NavBarModule.getInstance().showNavBarLoading(mWXSDKInstance, options, callback);
    }

    @Override
    @JSMethod
    public void hideNavigationBarLoading(String options, JSCallback callback) {
        NavBarModule.getInstance().hideNavBarLoading(mWXSDKInstance, callback);
    }

    /**
     * registerShare sends the instance, options and callback to ShareModule.
     */
    @Override
    @JSMethod
    public void registerShare(String options, JSCallback callback) {
        ShareModule.getInstance().registerShare2(mWXSDKInstance, options, callback);
    }

    /**
     * showShare takes no arguments from JS and passes only the instance.
     */
    @Override
    @JSMethod
    public void showShare() {
        ShareModule.getInstance().showShare2(mWXSDKInstance);
    }

    /**
     * Monitor reports go to MonitorHandler with the instance, options and callback, on the
     * annotation's default thread.
     */
    @Override
    @JSMethod
    public void reportMonitor(String options, JSCallback callback) {
        MonitorHandler.getInstance().reportMonitor(mWXSDKInstance, options, callback);
    }

    /**
     * User info is fetched without any page reference. getUserInfoSync returns its Object directly
     * to JS.
     */
    @Override
    @JSMethod(uiThread = false)
    public void getUserInfo(String options, JSCallback callback) {
        UserInfoModule.getInstance().getUserInfo2(options, callback);
    }

    @Override
    @JSMethod(uiThread = false)
    public Object getUserInfoSync(String options) {
        return UserInfoModule.getInstance().getUserInfoSync(options);
    }

    /**
     * hideKeyboard takes no JS arguments and passes only the instance to KeyboardHandler.
     */
    @Override
    @JSMethod
    public void hideKeyboard() {
        KeyboardHandler.getInstance().hideKeyboard(mWXSDKInstance);
    }
}
