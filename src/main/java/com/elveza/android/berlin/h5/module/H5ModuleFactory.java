/*
 * Implements H5ActivityHost so that callers can get the H5 fragment, its class, an intent for
 * WebH5Activity and the integral manager through one host object. None of the three setters keeps
 * state here: each hands its argument to the PluginRegistry singleton, so registrations made
 * through any instance end up in the same shared registry.
 */
package com.elveza.android.berlin.h5.module;

import android.content.Context;
import android.content.Intent;

import com.elveza.android.berlin.h5.H5Fragment;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.berlin.h5.integral.H5IntegralManagerImpl;
import com.elveza.android.h5.base.EastmoenyBaseH5Fragment;
import com.elveza.android.h5.base.IH5IntegralManager;
import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.h5.PluginRegistry;
import com.elveza.android.lib.h5.api.ChromeClient;
import com.elveza.android.lib.h5.api.JsHandler;
import com.elveza.android.lib.h5.api.PluginFactory;
import com.elveza.android.util.AppContext;

public class H5ModuleFactory implements H5ActivityHost {

    /**
     * 获得宿主的fragment
     */
    @Override
    public EastmoenyBaseH5Fragment getFragment() {
        // Each call builds a new fragment, so callers get their own instance rather than a shared
        // one.
        return new H5Fragment();
    }

    /**
     * 按照默认宿主的Activity的Intent
     */
    @Override
    public Intent getIntent() {
        return createIntent((Context) null);
    }

    /**
     *  {@link H5ActivityHost#getIntent()}
     * */
    @Override
    public Intent createIntent(Context context) {
        Intent intent = new Intent();
        Context mContext;
        if (context == null) {
            mContext = AppContext.getContext();
        } else {
            mContext = context;
        }
        // Only the target class is set on the intent. When the fallback application context is
        // used to start it, the caller must add FLAG_ACTIVITY_NEW_TASK, as Android requires for
        // launches from a non-activity context.
        intent.setClass(mContext, WebH5Activity.class);
        return intent;
    }

    /**
     * 获得宿主的fragment的class
     */
    @Override
    public Class getFragmentClass() {
        return H5Fragment.class;
    }

    /**
     * 设置h5生命周期的监听
     *
     * @param pageListener
     */
    @Override
    public void setPageListener(PluginFactory pageListener) {
        PluginRegistry.getInstance().registerPlugin(pageListener);
    }

    /**
     * 设置h5的jsHandler 监听
     *
     * @param jsHandler
     */
    @Override
    public void setJsHandler(ChromeClient jsHandler) {
        // Despite the parameter name, the argument is stored as the registry's ChromeClient.
        PluginRegistry.getInstance().setChromeClient(jsHandler);
    }

    /**
     * 设置h5的预处理请求监听
     *
     * @param mRequestHandler
     */
    @Override
    public void setRequestHandler(JsHandler mRequestHandler) {
        // The request handler is stored as the registry's JsHandler.
        PluginRegistry.getInstance().setJsHandler(mRequestHandler);
    }

    /**
     * 用于管理积分操作和积分任务。
     */
    @Override
    public IH5IntegralManager getIntegralManager() {
        return H5IntegralManagerImpl.getInstance();
    }

}
