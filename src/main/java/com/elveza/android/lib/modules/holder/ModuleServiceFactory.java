package com.elveza.android.lib.modules.holder;

import com.elveza.android.lib.modules.provider.LazyProvider;

/**
 * 模块服务工厂：第一次获取服务时调用{@link #create()}，之后返回同一实例。
 */
public abstract class ModuleServiceFactory<T> extends LazyProvider<T> {
}
