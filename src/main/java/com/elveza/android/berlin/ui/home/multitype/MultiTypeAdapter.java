/*
 * RecyclerView adapter that shows a mixed list by giving each item to a provider chosen by the
 * item's class. getItemViewType turns the item's class into a pool index, onCreateViewHolder turns
 * that index back into a provider and lets it build the holder, and onBindViewHolder looks the
 * provider up again by class and binds the mapped data. A supplied ItemTypeMapper replaces the
 * adapter's own mapping, in which the class is the item's runtime class and the data is the item
 * itself. Registration and all lookups are delegated to the pool.
 */
package com.elveza.android.berlin.ui.home.multitype;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ItemTypeMapper, TypePool {

    @Nullable
    protected LayoutInflater inflater;
    @Nullable
    private List<?> items;
    @NonNull
    private TypePool pool;

    @Nullable
    private ItemTypeMapper typeMapper;

    public MultiTypeAdapter() {
        this(null);
    }

    public MultiTypeAdapter(@Nullable List<?> items) {
        this(items, new DefaultTypePool(), null);
    }

    public MultiTypeAdapter(@Nullable List<?> items,
                            @NonNull TypePool pool,
                            @Nullable ItemTypeMapper typeMapper) {
        this.items = items;
        this.pool = pool;
        this.typeMapper = typeMapper;
    }

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        pool.register(clazz, provider);
    }

    @Override
    public int getItemViewType(int index) {
        assert items != null;
        // The view type is the pool index, so a class with no registered match yields -1 and later
        // gets the default provider.
        return getTypeIndex(resolveItemClass(items.get(index)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for all later
        // holders.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        ItemViewProvider provider = getProviderAt(viewType);
        // The provider is told which adapter is using it before it builds the holder.
        provider.adapter = this;

        return provider.onCreateViewHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        assert items != null;
        final Object item = items.get(position);
        // Binding resolves the provider by class instead of by the holder's view type. Both paths
        // use the same pool lookup, so they agree as long as registrations do not change between
        // create and bind.
        ItemViewProvider itemViewDelegate = getProviderForClass(resolveItemClass(item));
        //noinspection unchecked
        itemViewDelegate.onBindViewHolder(holder, resolveItemData(item));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getTypeIndex(@NonNull Class<?> clazz) {
        return pool.getTypeIndex(clazz);
    }

    @NonNull
    Class resolveItemClass(@NonNull Object item) {
        return typeMapper != null ? typeMapper.getItemClass(item) : getItemClass(item);
    }

    @NonNull
    Object resolveItemData(@NonNull Object item) {
        return typeMapper != null ? typeMapper.getItemData(item) : getItemData(item);
    }

    @NonNull
    @Override
    public Class getItemClass(@NonNull Object item) {
        return item.getClass();
    }

    @NonNull
    @Override
    public Object getItemData(@NonNull Object item) {
        return item;
    }

    @NonNull
    @Override
    public ItemViewProvider getProviderAt(int index) {
        return pool.getProviderAt(index);
    }

    @NonNull
    @Override
    public <T extends ItemViewProvider> T getProviderForClass(@NonNull Class<?> clazz) {
        return pool.getProviderForClass(clazz);
    }
}
