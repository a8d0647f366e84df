/*
 * Builds each row's CommonViewHolder by inflating the layout that a subclass names through
 * getLayoutId. It then calls onViewHolderCreated so the subclass can adjust the new holder before
 * it is returned.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.berlin.ui.home.multitype.ItemViewProvider;

/**
 * 实现inflate布局方式
 *
 * @param <T> adapter数据项类型
 */
public abstract class BaseItemProvider<T> extends ItemViewProvider<T, CommonViewHolder> {

    @Override
    protected CommonViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates with the parent's context, not with the inflater passed in. attachToRoot is
        // false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        CommonViewHolder commonViewHolder = new CommonViewHolder(itemView);
        onViewHolderCreated(parent, commonViewHolder);
        return commonViewHolder;
    }

    /**
     * Package-private, so only providers in this package can supply a layout.
     */
    abstract int getLayoutId();

    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder viewHolder) {
    }

}
