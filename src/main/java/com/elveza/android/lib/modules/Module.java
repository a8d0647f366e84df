/*
 * Lets each module publish services and route handlers through a registry: register binds the
 * registry and runs onCreate, init runs onPostCreate, and the protected helpers only forward to
 * the bound registry.
 */
package com.elveza.android.lib.modules;

import android.app.Application;

import com.elveza.android.lib.modules.handler.RouteHandler;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;
import com.elveza.android.lib.modules.provider.Provider;

/**
 * 模块基类：由{@link java.util.ServiceLoader}加载，{@link Modules#init(Application)}先让每个模块
 * 在{@link #onCreate(Application)}中注册服务和路由，所有模块注册完后再调用{@link #onPostCreate(Application)}。
 */
public abstract class Module {

    private ServiceRegistry registry;

    /**
     * The registry is stored before onCreate runs, since the register helpers called from onCreate
     * write through it; before register they would find it null.
     */
    final void register(Application application, ServiceRegistry registry) {
        this.registry = registry;
        onCreate(application);
    }

    final void init(Application application) {
        onPostCreate(application);
    }

    /**
     * 注册本模块向外提供的服务和路由，此时其他模块的服务可能尚未注册
     */
    protected abstract void onCreate(Application application);

    /**
     * 所有模块都已注册，可以获取其他模块的服务
     */
    protected void onPostCreate(Application application) {
    }

    protected final <T> void registerService(Class<? super T> sClass, Provider<T> provider) {
        registry.register(sClass, provider);
    }

    protected final void registerRouteHandler(String key, RouteHandler handler) {
        registry.addHandler(key, handler);
    }

    /**
     * Wraps the navigator as a route handler so it shares registerRouteHandler's table; the route
     * param reaches onStart as router, and its result says whether a page opened.
     */
    protected final void registerNavigator(String key, final ModuleNavigator navigator) {
        registry.addHandler(key, new RouteHandler() {
            @Override
            public boolean handle(android.content.Context context, String param, android.os.Bundle bundle) {
                return navigator.onStart(context, param, bundle);
            }
        });
    }
}
