/*
 * Binds activity tiles in a RecyclerView: getView builds the item view, HotActivityViewHolder
 * looks up its background image and title, and setView fills them from a bean and attaches the
 * click handling. A tile with no background image URL gets a plain rounded rectangle instead. Its
 * colour comes from a class-wide rotating queue, so every tile bound in the process shares that
 * state. A click logs an event, calls goBackIfPossible on the item view, then opens the bean's
 * AppUrl through LinkRouter.
 */
package com.elveza.android.fund.fundbar.bean;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.util.FundBarCallbacks;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.LinkRouter;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedList;

public class FundBarHotActivityBean implements FundBarCallbacks, Serializable {
    /**
     * Holds three fallback colours as packed ARGB ints. Because the queue is static, its rotation
     * carries over across all lists and screens. An imageless tile's colour therefore depends on
     * how many imageless tiles were bound before it, not on its own position.
     */
    private static final LinkedList<Integer> sBackgroudColors = new LinkedList<>(Arrays.asList(new Integer[]{Integer.valueOf(-202011), Integer.valueOf(-2340), Integer.valueOf(268385951)}));
    private FundHomeMoreLinkItem AppUrl;
    private String BackImageUrl;
    private String ID;
    private int OrderIndex;
    private String Title;

    public static class HotActivityViewHolder extends RecyclerView.ViewHolder {
        private ImageView backgroundImage;
        private TextView titleView;

        /**
         * Both lookups search the inflated layout, so it must contain R.id.background and
         * R.id.title or setView will fail on a null field.
         */
        public HotActivityViewHolder(View itemView) {
            super(itemView);
            this.backgroundImage = (ImageView) itemView.findViewById(R.id.background);
            this.titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    public String getID() {
        return this.ID;
    }

    public String getTitle() {
        return this.Title;
    }

    public String getBackImageUrl() {
        return this.BackImageUrl;
    }

    public int getOrderIndex() {
        return this.OrderIndex;
    }

    public FundHomeMoreLinkItem getAppUrl() {
        return this.AppUrl;
    }

    public static void setView(HotActivityViewHolder holder, FundBarHotActivityBean bean) {
        // With a null holder or bean the call does nothing, so a recycled view keeps its earlier
        // content and click listener.
        if (holder != null && bean != null) {
            View itemView = holder.itemView;
            if (TextUtils.isEmpty(bean.getBackImageUrl())) {
                // No image: rotate through the fallback background colours
                int backgroudColor = sBackgroudColors.poll().intValue();
                // Appending the polled colour to the tail keeps all three in the queue. With
                // colours A, B and C, three imageless binds use A, B and C, and the fourth uses A
                // again.
                sBackgroudColors.add(Integer.valueOf(backgroudColor));
                GradientDrawable drawable = new GradientDrawable();
                // Shape 0 is GradientDrawable.RECTANGLE. The 2 dp corner radius is converted to
                // pixels for this device's density.
                drawable.setShape(0);
                drawable.setCornerRadius(DisplayFormatUtil.dpToPx(holder.itemView.getContext(), 2.0f));
                drawable.setColor(backgroudColor);
                holder.backgroundImage.setImageDrawable(drawable);
            } else {
                CommonUtils.loadNewsImageDefault(holder.backgroundImage, bean.getBackImageUrl());
            }
            holder.titleView.setText(bean.getTitle());
            final Context context = itemView.getContext();
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FundHomeMoreLinkItem appUrl = bean.getAppUrl();
                    // The event value is empty when AppUrl is null. Otherwise it is LinkTo if that
                    // is non-empty, else AdId turned into a string by concatenation.
                    String value = appUrl == null ? "" : !TextUtils.isEmpty(appUrl.getLinkTo()) ? appUrl.getLinkTo() : "" + appUrl.getAdId();
                    // The event name ends with OrderIndex minus one, so a bean with OrderIndex 1
                    // logs the suffix 0.
                    EventLogger.logContextEvent(context, "sqsy.fxian.custom." + (bean.getOrderIndex() - 1), "19", value);
                    CommonUtils.goBackIfPossible(itemView);
                    LinkRouter.open(context, bean.getAppUrl());
                }
            });
        }
    }

    public static View getView(Context context) {
        LinearLayout item = new LinearLayout(context);
        // Inflating with the LinearLayout as parent attaches the layout inside it. The wrapper,
        // not the layout's own root, is what gets returned as the item view.
        LayoutInflater.from(context).inflate(R.layout.f_item_fundbar_hot_activity, item);
        return item;
    }
}
