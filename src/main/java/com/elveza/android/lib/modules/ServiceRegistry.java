/*
 * Keeps two maps: one from an exact service class to its provider, and one from a route key to a
 * list of handlers. A service class can be registered only once. A route key collects each handler
 * added under it, in the order added. clear empties both maps.
 */
package com.elveza.android.lib.modules;

import com.elveza.android.lib.modules.handler.RouteHandler;
import com.elveza.android.lib.modules.provider.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务注册器
 * - 服务实现注册/服务实现获取
 */
class ServiceRegistry {

    private final Map<Class<?>, Provider<?>> providers = new HashMap<>();
    private final Map<String, List<RouteHandler>> handlers = new HashMap<>();

    <T> void register(Class<? super T> sClass, Provider<T> provider) throws NullPointerException, IllegalStateException {
        // The check uses containsKey, so any existing entry for the class, even a null provider,
        // makes a second registration throw.
        if (providers.containsKey(sClass)) {
            throw new IllegalStateException("Service " + sClass.getName() + " already registered");
        } else {
            providers.put(sClass, provider);
        }
    }

    @SuppressWarnings("unchecked")
    <T> T resolve(Class<T> sClass) {
        Provider<?> provider = providers.get(sClass);
        // The lookup is by exact class object, so asking for a subtype or supertype of the
        // registered class gives null.
        return provider == null ? null : (T) provider.get();
    }

    void addHandler(String key, RouteHandler handler) {
        List<RouteHandler> list = handlers.get(key);
        if (list == null) {
            // The list is created on the first handler for a key, with room for one entry.
            handlers.put(key, list = new ArrayList<>(1));
        }
        list.add(handler);
    }

    void clear() {
        providers.clear();
        handlers.clear();
    }

    List<RouteHandler> getHandlers(String key) {
        // Returns the stored list itself, or null for a key with no handlers.
        return handlers.get(key);
    }

}
