/*
 * Binds ad-style text items, each a single line of text that is red or in the skin text color
 * depending on the item's flag. Gravity and an optional fixed height come from the constructor. A
 * tap opens the item's jump URL, then reports the view, position and item to the listener if one
 * is set.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.UrlOpener;
import com.elveza.home.contract.HomeAdItem;
import skin.lib.SkinManager;

import java.util.List;

public class TextItemAdapter<T extends HomeAdItem> extends BaseQuickAdapter<T, BaseViewHolder> {
    private ItemClickListener clickListener;
    /**
     * The CENTER default is always replaced by the constructor's gravity argument.
     */
    private int minHeight, gravity = Gravity.CENTER;
    /**
     * Resolved once in the constructor from the app context.
     */
    private int redColor;

    public TextItemAdapter(int layoutResId, List<T> data, int minHeight, int gravity) {
        super(layoutResId, data);
        this.minHeight = minHeight;
        this.gravity = gravity;
        redColor = AppContext.getContext().getResources().getColor(R.color.color_ea5504);
    }

    @Override
    protected void convert(BaseViewHolder helper, final T item) {
        ((TextView) helper.getView(R.id.text)).setGravity(gravity);
        // The color is set on every bind, so a recycled row never keeps the red of a previous
        // item.
        helper.setText(R.id.text, item.getTitle())
                .setTextColor(R.id.text, item.isFontRed() ? redColor : SkinManager.getSkinResources().getColor(R.color.em_skin_color_13));
        // Read at click time. It counts header views, because getLayoutPosition includes them.
        final BaseViewHolder holder = helper;
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL opens first, so the listener runs after navigation has started.
                UrlOpener.open(mContext, item.jumpUrl());
                if (clickListener != null) {
                    clickListener.onItemClick(v, holder.getLayoutPosition(), item);
                }
            }
        });
        // a positive value fixes the item height
        if (minHeight > 0) {
            helper.itemView.getLayoutParams().height = minHeight;
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public interface ItemClickListener<T extends HomeAdItem> {
        void onItemClick(View v, int position, T data);
    }
}
