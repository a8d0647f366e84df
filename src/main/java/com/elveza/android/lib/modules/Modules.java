package com.elveza.android.lib.modules;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.elveza.android.lib.modules.handler.RouteHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * 模块服务和路由入口
 */
public class Modules {

    /**
     * Filled by the modules in init and read by every getService and route call.
     */
    static final ServiceRegistry registry = new ServiceRegistry();

    private Modules() {
    }

    public static void init(Application application) {
        // All modules register before any module is initialised, so a module's init can resolve
        // services from modules loaded after it. The second loop reuses the instances
        // ServiceLoader cached in the first loop. A duplicate service registration throws
        // IllegalStateException.
        // Each start (Application.onCreate; the test host makes one for every test) registers anew.
        registry.clear();
        List<Module> modules = new ArrayList<>();
        // A module listed in META-INF/services whose class is not in the build is skipped.
        Iterator<Module> it = ServiceLoader.load(Module.class).iterator();
        while (it.hasNext()) {
            try {
                modules.add(it.next());
            } catch (ServiceConfigurationError e) {
                e.printStackTrace();
            }
        }
        for (Module module : modules) {
            module.register(application, registry);
        }
        for (Module module : modules) {
            module.init(application);
        }
    }

    /**
     * 根据服务的接口类型查找服务提供者
     *
     * @param sClass 服务接口的CLass对象
     * @param <T>    服务接口的类型
     * @return 服务接口的实现
     */
    public static <T> T getService(Class<T> sClass) {
        // Returns null when no provider is registered for sClass.
        return registry.resolve(sClass);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param activity    源页面Activity对象
     * @param key         目标页面key
     * @param requestCode 请求的请求码
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不该由源页面处理
     */
    public static boolean route(Activity activity, String key, int requestCode) {
        // The Activity overloads wrap the activity, so a handler calling startActivity really
        // calls startActivityForResult with requestCode.
        return route(new ActivityContextWrapper(activity, requestCode), key);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param activity    源页面Activity对象
     * @param key         目标页面key
     * @param param       第一个参数，建议传递由源页面向目标页面标明数据的来源
     * @param requestCode 请求的请求码
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不该由源页面处理
     */
    public static boolean route(Activity activity, String key, String param, int requestCode) {
        return route(new ActivityContextWrapper(activity, requestCode), key, param);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param activity    源页面Activity对象
     * @param key         目标页面key
     * @param bundle      第二个参数，建议使用bundle携带Key-Value等（请确保bundle的Key是支持可被序列化的）
     * @param requestCode 请求的请求码
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不该由源页面处理
     */
    public static boolean route(Activity activity, String key, Bundle bundle, int requestCode){
        return route(new ActivityContextWrapper(activity, requestCode), key, bundle);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param activity    源页面Activity对象
     * @param key         目标页面key
     * @param param       第一个参数，建议传递由源页面向目标页面标明数据的来源
     * @param bundle      第二个参数，建议使用bundle携带Key-Value等（请确保bundle的Key是支持可被序列化的）
     * @param requestCode 请求的请求码
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不应该由源页面处理
     */
    public static boolean route(Activity activity, String key, String param, Bundle bundle,  int requestCode) {
        return route(new ActivityContextWrapper(activity, requestCode), key, param, bundle);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param context 为目标Activity提供的Context
     * @param key     目标页面key
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不应该由源页面处理
     */
    public static boolean route(Context context, String key) {
        // A missing param or bundle is replaced by emptyPath or emptyBundle, so handlers never
        // receive null.
        return route(context, key, RouteHandler.emptyPath, RouteHandler.emptyBundle);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param context 为目标Activity提供的Context
     * @param key     目标页面key
     * @param param   第一个参数，建议传递由源页面向目标页面标明数据的来源
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不应该由源页面处理
     */
    public static boolean route(Context context, String key, String param) {
        return route(context, key, param, RouteHandler.emptyBundle);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param context 为目标Activity提供的Context
     * @param key     目标页面key
     * @param bundle  第二个参数，建议使用bundle携带Key-Value等（请确保bundle的Key都是支持可被序列化的）
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不应该由源页面处理
     */
    public static boolean route(Context context, String key, Bundle bundle) {
        return route(context, key, RouteHandler.emptyPath, bundle);
    }

    /**
     * 根据字符串标识匹配一个页面，并跳转到响应页面。可带有一个字符串参数和一个Bundle参数。
     * 请注意，
     * 1. 参数String不应传递大数据，如Json之类等，建议只传递数据key，在目的页面上取数据。
     *
     * @param context 为目标Activity提供的Context
     * @param key     目标页面key
     * @param param   第一个参数，建议传递由源页面向目标页面标明数据的来源
     * @param bundle  第二个参数，建议使用bundle携带Key-Value等（请确保bundle的Key都是支持可被序列化的）
     * @return <code>true</code> - 找到了对应的路由，接下来的逻辑不应该由源页面处理
     */
    public static boolean route(Context context, String key, String param, Bundle bundle)  {
        List<RouteHandler> list = registry.getHandlers(key);
        // No handler registered for this key, so the caller must handle the route itself.
        if (list == null) {
            return false;
        }
        if (param == null) param = RouteHandler.emptyPath;
        if (bundle == null) bundle = RouteHandler.emptyBundle;
        // Handlers are tried in registration order. The first one returning true wins and the rest
        // are not called.
        for (RouteHandler handler : list) {
            if (handler.handle(context, param, bundle)) return true;
        }
        return false;
    }

    /**
     * activity context wrapper
     */
    private static class ActivityContextWrapper extends ContextWrapper {

        private final Activity activity;
        private final int requestCode;

        public ActivityContextWrapper(Activity activity, int requestCode) {
            super(activity);
            this.activity = activity;
            this.requestCode = requestCode;
        }

        @Override
        public void startActivity(Intent intent) {
            // Android cancels the result at once when FLAG_ACTIVITY_NEW_TASK is combined with
            // startActivityForResult. Handlers may set that flag for a plain Context, so it is
            // removed here.
            clearNewTaskFlag(intent);
            activity.startActivityForResult(intent, requestCode);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void startActivity(Intent intent, Bundle options) {
            clearNewTaskFlag(intent);
            activity.startActivityForResult(intent, requestCode, options);
        }

        private static void clearNewTaskFlag(Intent intent){
            if(intent == null)return;
            // Only NEW_TASK is cleared; all other flags are kept.
            intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

}
