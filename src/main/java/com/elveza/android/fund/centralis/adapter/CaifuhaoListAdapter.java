/*
 * Shows a list of sources as rows with a logo, name, slogan, gift tags and a subscribe button. The
 * button's look comes from each item's subscribe flag. A tap on it is handed to a registered
 * OnSubscribeListener together with the item, leaving any state change and refresh to that
 * listener. Tapping elsewhere on the row opens the item's link with a log key picked by listType.
 * Items are appended by default and replaced once after prepareReplace.
 */
package com.elveza.android.fund.centralis.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.retrofit.bean.FundCaifuhaoListBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;

import java.util.ArrayList;
import java.util.List;

public class CaifuhaoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<FundCaifuhaoListBean.ListBean> items = new ArrayList<>();
    private ImageLoader2 imageLoader;
    private int listType;
    private boolean replaceOnNextLoad;
    private Context context;

    /**
     * This constructor leaves context null, yet inflation, image loading and link opening all use
     * it; the two-argument form is the one that sets it.
     */
    public CaifuhaoListAdapter() {
        imageLoader = new ImageLoader2("news");
    }

    /**
     * @param context
     * @param listType 0 logs detail clicks as "cfhall.all.detail", 1 as "cfhall.ydy.detail"
     */
    public CaifuhaoListAdapter(Context context, int listType) {
        this();
        this.listType = listType;
        this.context = context;
    }


    /**
     * Read only at bind time, so it must be set before rows are bound for their buttons to get
     * listeners.
     */
    private OnSubscribeListener clickListener;

    public void setClickListener(OnSubscribeListener listener) {
        clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated from the stored context rather than from the parent's context.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.f_adapter_caifuhao_list_item, parent, false);

        return new CaifuhaoListViewHolder(view);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final CaifuhaoListViewHolder viewHolder = (CaifuhaoListViewHolder) holder;

        viewHolder.title.setText(items.get(position).getCFHName());

        if (DisplayFormatUtil.isEmptyValue(items.get(position).getSlogans())) {
            viewHolder.tip.setVisibility(View.GONE);
        } else {
            viewHolder.tip.setVisibility(View.VISIBLE);
            viewHolder.tip.setText(items.get(position).getSlogans());
        }

        // Without a CFHID the button is hidden and gets no listener.
        if (DisplayFormatUtil.isEmptyValue(items.get(position).getCFHID())) {
            viewHolder.subscribeButton.setVisibility(View.GONE);

        } else {
            viewHolder.subscribeButton.setVisibility(View.VISIBLE);
            // Subscribed items use colour f_c16 on the disabled background; other items use f_c1
            // on the unselected background.
            if (items.get(position).isIsSubscribe()) {
                viewHolder.subscribeButton.setText("\u5df2\u8ba2\u9605");
                viewHolder.subscribeButton.setTextColor(viewHolder.subscribeButton.getResources().getColor(R.color.f_c16));
                viewHolder.subscribeButton.setBackgroundResource(R.drawable.fund_buy_disable_2);
            } else {
                viewHolder.subscribeButton.setText("+ \u8ba2\u9605");
                viewHolder.subscribeButton.setTextColor(viewHolder.subscribeButton.getResources().getColor(R.color.f_c1));
                viewHolder.subscribeButton.setBackgroundResource(R.drawable.fund_buy_unselected_1);
            }


            if (clickListener != null) {
                viewHolder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The adapter never changes isIsSubscribe itself; the listener must update
                        // the item and refresh the list for the button to change.
                        clickListener.onSubscribeClick(items.get(position));
                    }
                });
            }
        }

        // Tags are rebuilt from a non-empty gift list; a null or empty list clears them so
        // recycled rows lose old tags.
        if (items.get(position).getGiftList() != null && items.get(position).getGiftList().size() > 0) {
            DisplayFormatUtil.addTagViewsColor(viewHolder.tagsLayout, items.get(position).getGiftList(), "#FF6434");
            viewHolder.tagsLayout.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tagsLayout.removeAllViews();
            viewHolder.tagsLayout.setVisibility(View.GONE);
        }

        loadImage(viewHolder.logo, items.get(position).getHeaderImgPath());


        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                if (items.get(position).getLink() == null) {
                    return;
                }

                // A listType other than 0 or 1 opens nothing, even after the rapid-click and link
                // checks pass.
                if (listType == 0) {
                    LinkRouter.openWithLog(context, items.get(position).getLink(), "cfhall.all.detail", "19", items.get(position).getLink().getLinkTo());
                } else if (listType == 1) {
                    LinkRouter.openWithLog(context, items.get(position).getLink(), "cfhall.ydy.detail", "19", items.get(position).getLink().getLinkTo());
                }
            }
        });

    }


    /**
     * Tags the logo with its URL and applies an immediate result or the square placeholder. The
     * callback sets the image only while the view's own tag still equals the key.
     */
    private void loadImage(final ImageView imageView, String imgUrl) {
        imageView.setTag(imgUrl);

        Drawable drawable = imageLoader.loadAsyncKeyed(context, "test_imge", imgUrl, true, true, new ImageLoader2.PathCallback() {
            @Override
            public void onLoaded(Drawable resultDrawable, String name, String key, String path) {

                try {
                    ImageView imp = (ImageView) imageView.findViewWithTag(key);
                    if (imp != null) {
                        imp.setImageDrawable(resultDrawable);
                    }
                } catch (Exception e) {
                }
            }
        });
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageResource(R.drawable.f_placeholder_listitem_square);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Replacing adopts the caller's list object, while appending adds to the current list; no
     * refresh is sent here.
     */
    public void setItems(List<FundCaifuhaoListBean.ListBean> items) {
        if (replaceOnNextLoad) {
            this.items = items;
            replaceOnNextLoad = false;
        } else {
            this.items.addAll(items);
        }
    }

    /**
     * Returns the backing list itself, so changes the caller makes show up in the adapter.
     */
    public List<FundCaifuhaoListBean.ListBean> getItems() {
        return items;
    }

    public void prepareReplace() {
        replaceOnNextLoad = true;
    }

    public class CaifuhaoListViewHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView logo;
        TextView title;
        TextView tip;
        TextView subscribeButton;
        LinearLayout tagsLayout;

        public CaifuhaoListViewHolder(View view) {
            super(view);
            itemView = view;
            logo = (ImageView) view.findViewById(R.id.f_logo);
            title = (TextView) view.findViewById(R.id.f_tittle);
            tip = (TextView) view.findViewById(R.id.f_tip);
            subscribeButton = (TextView) view.findViewById(R.id.f_dingyue);
            tagsLayout = (LinearLayout) view.findViewById(R.id.f_tags_layout);

        }
    }

    /**
     * Receives the tapped item itself rather than its position.
     */
    public interface OnSubscribeListener {
        void onSubscribeClick(FundCaifuhaoListBean.ListBean item);
    }
}
