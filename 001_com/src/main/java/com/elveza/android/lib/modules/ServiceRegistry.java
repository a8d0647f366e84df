/*
 * Keeps two lookup tables: one service provider per class key, and a list of navigators per name.
 * Providers are registered once per key, and get asks the provider on every call. Navigators
 * accumulate under a name in the order they were added.
 */
package com.elveza.android.lib.modules;

import com.elveza.android.lib.modules.holder.ServiceProvider;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务注册
 */
class ServiceRegistry {
  private final Map<Class<?>, ServiceProvider<?>> providers;
  private final Map<String, List<ModuleNavigator>> handlersByName;

  ServiceRegistry() {
    providers = new HashMap<>();
    handlersByName = new HashMap<>();
  }

  <T> void register(Class<? super T> key, ServiceProvider<T> ser)
      throws NullPointerException, IllegalStateException {
    // A second registration under the same key throws and keeps the first provider.
    if (providers.containsKey(key)) {
      throw new IllegalStateException("Service " + key.getName() + " already registered");
    }
    providers.put(key, ser);
  }

  @SuppressWarnings("unchecked") <T> T get(Class<T> key) {
    ServiceProvider<T> provider = (ServiceProvider<T>) providers.get(key);
    if (provider != null) {
      // An unregistered key gives null rather than an exception.
      return provider.get();
    }
    return null;
  }

  void addHandler(String name, ModuleNavigator h) {
    List<ModuleNavigator> el = handlersByName.get(name);
    if (el == null) {
      el = new ArrayList<>(1);
      handlersByName.put(name, el);
    }
    el.add(h);
  }

  List<ModuleNavigator> getHandlers(String name) {
    // Returns null rather than an empty list for a name with no handlers; otherwise it returns the
    // stored list itself.
    return handlersByName.get(name);
  }
}
