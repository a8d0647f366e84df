/*
 * Maps item classes to view providers using two parallel lists, where the same index holds a class
 * and its provider, and that index is what the adapter uses as a RecyclerView view type. A lookup
 * first tries an exact class match. It then tries the first registered class that is a superclass
 * or interface of the item's class. If nothing matches, the index is -1, and getProviderAt turns
 * -1 into a shared default provider.
 */
package com.elveza.android.berlin.ui.home.multitype;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elveza.android.berlin.ui.home.privider.DefaultItemProvider;

import java.util.ArrayList;

public class DefaultTypePool implements TypePool {

    private final String tag = DefaultTypePool.class.getSimpleName();
    private DefaultItemProvider defaultProvider = new DefaultItemProvider();
    private ArrayList<Class<?>> itemClasses = new ArrayList<>();
    private ArrayList<ItemViewProvider> itemProviders = new ArrayList<>();

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        // Registering a class again replaces the provider at its existing index, so indices
        // already handed out as view types keep pointing at the same slot.
        if (!itemClasses.contains(clazz)) {
            itemClasses.add(clazz);
            itemProviders.add(provider);
        } else {
            int idx = itemClasses.indexOf(clazz);
            itemProviders.set(idx, provider);
            Log.w(tag, "You have registered the " + clazz.getSimpleName()
                    + " type. It will override the original provider.");
        }
    }

    @Override
    public int getTypeIndex(@NonNull Class<?> clazz) {
        int index = itemClasses.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        // The fallback goes in registration order. For example, if Object were registered first,
        // every class without an exact entry would resolve to index 0.
        for (int i = 0; i < itemClasses.size(); i++) {
            Class<?> cls = itemClasses.get(i);
            if (cls.isAssignableFrom(clazz)) {
                return i;
            }
        }
        // Reaching here means there was no exact or assignable match, so this returns -1, which
        // getProviderAt maps to defaultProvider.
        return index;
    }

    @NonNull
    @Override
    public ItemViewProvider getProviderAt(int index) {
        return index < 0 ? defaultProvider : itemProviders.get(index);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ItemViewProvider> T getProviderForClass(@NonNull Class<?> clazz) {
        return (T) getProviderAt(getTypeIndex(clazz));
    }
}
