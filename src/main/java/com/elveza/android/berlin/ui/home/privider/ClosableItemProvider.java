/*
 * Base for feed rows that can carry a close button. On each bind it shows and wires that button
 * when the layout has one and HomeConfig.showRecommendClose is on, hides it otherwise, and applies
 * the configured title size. Subclasses call this bind before binding their own views. A close tap
 * logs "zx.list.delete" with getContentId and hands the item to removeItemListener.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.config.HomeConfig;
import com.elveza.sdk.home.bean.BaseFlowItem;

public abstract class ClosableItemProvider<T extends BaseFlowItem> extends BaseItemProvider<T> {

    protected ItemActionListener<? super T> removeItemListener;

    public ClosableItemProvider(ItemActionListener<? super T> removeItemListener) {
        this.removeItemListener = removeItemListener;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, final T item) {
        // getViewSafely returns null instead of throwing, so a layout without bt_close skips the
        // close handling entirely.
        final View closeButton = getViewSafely(holder, R.id.bt_close);
        if (closeButton != null && HomeConfig.showRecommendClose.get()) {
            closeButton.setVisibility(View.VISIBLE);
            final View.OnClickListener listener = new View.OnClickListener() {

                /*
                    zx.list.delete 点击信息流"×"删除
                */
                @Override
                public void onClick(final View v) {
                    HomeConfigManager.logItemAction(closeButton,
                            "zx.list.delete",
                            item.getInfoType(),
                            getContentId(item),
                            holder.getAdapterPosition());
                    // With no listener, the tap is only logged and the row stays.
                    if (removeItemListener != null) {
                        removeItemListener.onAction(closeButton, item);
                    }
                }
            };
            closeButton.setOnClickListener(listener);
            // The same listener goes on close_region to enlarge the tap target. Unlike bt_close,
            // this lookup is not guarded, so layouts that have bt_close are expected to contain
            // close_region as well.
            holder.getView(R.id.close_region).setOnClickListener(listener);

        } else if (closeButton != null) {
            // Hiding the button explicitly keeps a recycled holder from showing it while the flag
            // is off.
            closeButton.setVisibility(View.GONE);
        }


        // A size of zero or less leaves the layout's own text size. A positive value is used in
        // dip, for example 17 gives 17dip.
        if (HomeConfig.recommendTextSize.get() > 0) {
            final TextView tv = (TextView) getViewSafely(holder, R.id.news_title);
            if (tv != null) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HomeConfig.recommendTextSize.get());
            }
        }
    }

    /**
     * Id reported in the close log. Subclasses may override it to report a different field.
     */
    protected String getContentId(T item) {
        return item.getInfoCode();
    }

    /**
     * The method's own T shadows the class's T. The cast is unchecked, so a wrong view type shows
     * up only where the caller assigns the result. Any exception from getView is printed and null
     * is returned.
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewSafely(
            CommonViewHolder holder, int viewId) {
        T view = null;
        try {
            view = (T) holder.getView(viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
