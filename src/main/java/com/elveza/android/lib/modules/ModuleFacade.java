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
import com.elveza.android.lib.modules.navigator.ModuleNavigator;

import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;

/**
 * 服务注册和页面开启<br/>
 * <br/>
 * 模块通过实现{@link Module}，并由{@link ServiceLoader}加载。在应用启动时，通过{@link #initModules(Application)}
 * 先让每个模块向{@link ServiceRegistry}注册，再依次通知每个模块所有模块已创建。<br/>
 * <br/>
 * 调用者通过{@link #getService(Class)}按接口类型来获取服务，若不存在则为null。<br/>
 * <br/>
 * 通过{@link #openPage(Context, String, String, Bundle)}依次交给为该url注册的{@link ModuleNavigator}开启页面，
 * 直到其中一个处理成功。
 */
public class ModuleFacade {
  /**
   * Single registry for the whole process, filled by initModules and read by getService and
   * openPage.
   */
  private static final ServiceRegistry registry = Modules.registry;

  /**
   * 模块初始化：所有模块都需要执行的初始化工作
   */
  public static void initModules(Application application) {
    ServiceRegistry registry = ModuleFacade.registry;

    ServiceLoader<Module> modules = ServiceLoader.load(Module.class);

    // Two passes: every module registers first, then all are notified. Services from any module
    // are therefore available in the second pass. ServiceLoader caches the instances, so both
    // passes see the same Module objects.
    for (Module module : modules) {
      module.register(application, registry);
    }
    for (Module module : modules) {
      module.init(application);
    }
  }

  /**
   * 获取注册的服务
   */
  public static <T> T getService(Class<T> service) {
    // Returns null when nothing is registered under exactly this class.
    return registry.resolve(service);
  }

  /**
   * 开启模块页面
   *
   * @param parent    父activity
   * @param url       页面地址
   * @param jsonParam 字符串参数
   */
  public static boolean openPageForResult(Activity parent, String url, String jsonParam, int requestCode) {
    // The wrapper turns the navigator's startActivity into startActivityForResult on parent.
    return openPage(new ActivityResultContext(parent, requestCode), url, jsonParam);
  }

  /**
   * 开启模块页面
   *
   * @param parent 父activity
   * @param url    页面地址
   * @param params Bundle参数
   */
  public static boolean openPageForResult(Activity parent, String url, Bundle params, int requestCode) {
    return openPage(new ActivityResultContext(parent, requestCode), url, params);
  }

  /**
   * 开启模块页面
   *
   * @param parent    父activity
   * @param url       页面地址
   * @param jsonParam 字符串参数
   * @param params    Bundle参数
   */
  public static boolean openPageForResult(Activity parent, String url, String jsonParam, Bundle params, int requestCode) {
    return openPage(new ActivityResultContext(parent, requestCode), url, jsonParam, params);
  }

  /**
   * 开启模块页面
   *
   * @param context 父context
   * @param url     页面地址
   */
  public static boolean openPage(Context context, String url) {
    return openPage(context, url, "", ModuleNavigator.DEFAULT_BUNDLE);
  }

  /**
   * 开启模块页面
   *
   * @param context   父context
   * @param url       页面地址
   * @param jsonParam 字符串参数
   */
  public static boolean openPage(Context context, String url, String jsonParam) {
    return openPage(context, url, jsonParam, ModuleNavigator.DEFAULT_BUNDLE);
  }

  /**
   * 开启模块页面
   *
   * @param context 父context
   * @param url     页面地址
   * @param param   Bundle参数
   */
  public static boolean openPage(Context context, String url, Bundle param) {
    return openPage(context, url, "", param);
  }

  /**
   * 开启模块页面
   *
   * @param context   父context
   * @param url       页面地址
   * @param jsonParam 字符串参数
   * @param param     Bundle参数
   */
  public  static boolean openPage(Context context, String url, String jsonParam, Bundle param) {
    // Handlers are tried in registration order, and the first to return true wins. Returns false
    // when no handler is registered for url or none succeeds.
    List<RouteHandler> handlers = registry.getHandlers(url);
    if (handlers != null) {
      // Nulls are replaced so navigators never receive a null string or Bundle.
      if (jsonParam == null) {
        jsonParam = "";
      }
      if (param == null) {
        param = ModuleNavigator.DEFAULT_BUNDLE;
      }
      for (RouteHandler nav : handlers) {
        boolean success = nav.handle(context, jsonParam, param);
        if (success) {
          return true;
        }
      }
    }
    return false;
  }

  @SuppressWarnings("deprecation")
  private static class ActivityResultContext extends ContextWrapper {
    private final Activity activity;
    private final int requestCode;

    public ActivityResultContext(Activity parent, int requestCode) {
      super(parent);
      this.activity = parent;
      this.requestCode = requestCode;
    }

    @Override
    public void startActivity(Intent intent) {
      // An activity launched into a new task returns no result to the caller, so
      // FLAG_ACTIVITY_NEW_TASK is cleared.
      clearNewTaskFlag(intent);
      activity.startActivityForResult(intent, requestCode);
    }

    /**
     * startActivityForResult with options exists only from API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void startActivity(Intent intent, Bundle options) {
      clearNewTaskFlag(intent);
      activity.startActivityForResult(intent, requestCode, options);
    }

    private static void clearNewTaskFlag(Intent intent) {
      if (intent != null) {
        intent.setFlags(intent.getFlags() & ~Intent.FLAG_ACTIVITY_NEW_TASK);
      }
    }
  }
}
