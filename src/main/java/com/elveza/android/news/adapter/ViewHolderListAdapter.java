/*
 * ListView adapter using the holder pattern. A row view is inflated only when there is none to
 * reuse, and its holder is made once and stored in the view's tag. Recycled views get their holder
 * back from the tag. Subclasses supply the layout, the holder and the binding.
 */
package com.elveza.android.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class ViewHolderListAdapter<T, H> extends ColoredListAdapter<T> {
    public ViewHolderListAdapter(List<T> items) {
        super(items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The item is read outside the try, so an invalid position raises an exception to the
        // caller.
        T item = items.get(position);
        H holder;
        try {
            if (convertView == null) {
                convertView = inflateItemView(parent);
                holder = createViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                // The cast is unchecked, so recycled views must be ones this adapter created and
                // tagged.
                holder = (H) convertView.getTag();
            }
            bindItem(holder, item, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    private View inflateItemView(ViewGroup parent) {
        // Passing false for attachToRoot applies the parent's layout params without adding the
        // row, and the list adds it itself.
        return LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
    }

    protected abstract int getLayoutId();

    protected abstract H createViewHolder(View itemView);

    protected abstract void bindItem(H holder, T item, int position) throws Exception;
}
