/*
 * Process-wide static registry for the activity class and host adapters that FundPlayground.init
 * supplies. The setters are package-private, so values arrive only from code in this package. Five
 * getters fall back to a built-in default on first use when nothing was set and keep that instance
 * for later calls. Share, track and router have no default and return null when unset.
 * createWxClass resolves the activity that FundPlayground starts.
 */
package com.teldatro.weex.lib.api;

import android.text.TextUtils;

import com.teldatro.weex.lib.extend.image.adapter.IChooseImageAdapter;
import com.teldatro.weex.lib.extend.image.adapter.IImageLoadAdapter;
import com.teldatro.weex.lib.extend.image.adapter.IPreviewImageAdapter;
import com.teldatro.weex.lib.extend.image.adapter.impl.GlideImageLoadAdapter;
import com.teldatro.weex.lib.extend.image.adapter.impl.ImagePickerChooseAdapter;
import com.teldatro.weex.lib.extend.image.adapter.impl.PreviewImageAdapter;
import com.teldatro.weex.lib.extend.network.IFundHttpAdapter;
import com.teldatro.weex.lib.extend.network.OkHttpAdapter;
import com.teldatro.weex.lib.extend.router.IFundRouterAdapter;
import com.teldatro.weex.lib.extend.share.IFundShareAdapter;
import com.teldatro.weex.lib.extend.track.IFundEventTrackAdapter;
import com.teldatro.weex.lib.extend.user.DefaultUserInfoAdapter;
import com.teldatro.weex.lib.extend.user.IUserInfoAdapter;
import com.teldatro.weex.lib.view.activity.DefaultWeexActivity;

public final class FundRegisterCenter {
    /**
     * Fully qualified class name; an empty or null value selects DefaultWeexActivity.
     */
    private static String wxClassName;
    private static IFundHttpAdapter sHttpAdapter;
    private static IChooseImageAdapter sChooseImageAdapter;
    private static IPreviewImageAdapter sPreviewImageAdapter;
    private static IFundShareAdapter sShareAdapter;
    private static IFundEventTrackAdapter sTrackAdapter;
    private static IFundRouterAdapter sRouterAdapter;
    private static IUserInfoAdapter sUserInfoAdapter;
    private static IImageLoadAdapter sImageLoadAdapter;

    static void setWxClassName(String className) {
        wxClassName = className;
    }

    static void setPreviewImageAdapter(IPreviewImageAdapter imageAdapter) {
        sPreviewImageAdapter = imageAdapter;
    }

    static void setHttpAdapter(IFundHttpAdapter httpAdapter) {
        sHttpAdapter = httpAdapter;
    }

    static void setChooseImageAdapter(IChooseImageAdapter chooseImageAdapter) {
        sChooseImageAdapter = chooseImageAdapter;
    }

    static void setShareAdapter(IFundShareAdapter shareAdapter) {
        sShareAdapter = shareAdapter;
    }

    static void setTrackAdapter(IFundEventTrackAdapter trackAdapter) {
        sTrackAdapter = trackAdapter;
    }

    static void setRouterAdapter(IFundRouterAdapter routerAdapter) {
        sRouterAdapter = routerAdapter;
    }

    static void setUserInfoAdapter(IUserInfoAdapter userInfoAdapter) {
        sUserInfoAdapter = userInfoAdapter;
    }

    static void setNetImageLoadAdapter(IImageLoadAdapter netImageLoadAdapter) {
        sImageLoadAdapter = netImageLoadAdapter;
    }

    /**
     * For example, a null or empty name gives DefaultWeexActivity.class. A name that Class.forName
     * cannot load prints the stack trace and returns null.
     */
    public static Class createWxClass(){
        Class clazz = null;
        if (TextUtils.isEmpty(wxClassName)){
            clazz = DefaultWeexActivity.class;
        }else {
            try {
                clazz = Class.forName(wxClassName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return clazz;
    }


    /**
     * If nothing was configured, the first call stores a new OkHttpAdapter, and every later call
     * returns that same instance.
     */
    public static IFundHttpAdapter getHttpAdapter() {
        if (sHttpAdapter == null) {
            sHttpAdapter = new OkHttpAdapter();
        }
        return sHttpAdapter;
    }

    public static IChooseImageAdapter getChooseImageAdapter() {
        if (sChooseImageAdapter == null) {
            sChooseImageAdapter = new ImagePickerChooseAdapter();
        }
        return sChooseImageAdapter;
    }

    public static IPreviewImageAdapter getPreviewImageAdapter() {
        if (sPreviewImageAdapter == null) {
            sPreviewImageAdapter = new PreviewImageAdapter();
        }
        return sPreviewImageAdapter;
    }

    public static IUserInfoAdapter getUserInfoAdapter() {
        if (sUserInfoAdapter == null) {
            sUserInfoAdapter = new DefaultUserInfoAdapter();
        }
        return sUserInfoAdapter;
    }

    public static IImageLoadAdapter getImageLoadAdapter() {
        if (sImageLoadAdapter == null) {
            sImageLoadAdapter = new GlideImageLoadAdapter();
        }
        return sImageLoadAdapter;
    }

    /**
     * Returns null when the host set no share adapter, so callers must check; the same holds for
     * track and router.
     */
    public static IFundShareAdapter getShareAdapter() {
        return sShareAdapter;
    }

    public static IFundEventTrackAdapter getTrackAdapter() {
        return sTrackAdapter;
    }

    public static IFundRouterAdapter getRouterAdapter() {
        return sRouterAdapter;
    }
}
