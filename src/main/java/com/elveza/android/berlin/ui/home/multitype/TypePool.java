/*
 * Contract for registering item classes against view providers and resolving a class to an integer
 * index and to a provider.
 */
package com.elveza.android.berlin.ui.home.multitype;

import android.support.annotation.NonNull;

public interface TypePool {

    void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider);

    int getTypeIndex(@NonNull Class<?> clazz);

    @NonNull
    ItemViewProvider getProviderAt(int index);

    @NonNull
    <T extends ItemViewProvider> T getProviderForClass(@NonNull Class<?> clazz);
}
