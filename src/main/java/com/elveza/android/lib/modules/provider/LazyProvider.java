/*
 * Creates its value on the first get and returns that same instance afterwards. Double-checked
 * locking on the volatile field keeps concurrent callers from storing two instances. A null result
 * from create throws and is not stored, so the next get calls create again. lazy wraps any
 * Provider so its get is reached through this caching.
 */
package com.elveza.android.lib.modules.provider;

/**
 * 延时提供者
 */
public abstract class LazyProvider<T> implements Provider<T> {

    private volatile T instance;

    public static <T> LazyProvider<T> lazy(Provider<T> provider) throws NullPointerException {
        return new ProviderDelegate<>(provider);
    }

    @Override
    public T get() throws NullPointerException {
        T value = instance;
        if (value == null) {
            synchronized (this) {
                value = instance;
                if (value == null) {
                    value = create();
                    // Throwing here leaves instance null, so a later get retries create.
                    if (value == null) throw new NullPointerException("Instance cannot be null");
                    instance = value;
                }
            }
        }
        return value;
    }

    protected abstract T create();

    private static class ProviderDelegate<T> extends LazyProvider<T> {

        private final Provider<T> provider;

        ProviderDelegate(Provider<T> provider) throws NullPointerException {
            // Checked at wrap time rather than on the first get.
            if (provider == null) throw new NullPointerException("Provider cannot be null");
            this.provider = provider;
        }

        @Override
        protected T create() {
            return provider.get();
        }
    }
}
