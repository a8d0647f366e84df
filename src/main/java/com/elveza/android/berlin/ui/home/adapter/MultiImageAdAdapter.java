/*
 * Feeds a RecyclerView with the ads of one multi-image row held in a MultiImageAdStyleItem.
 * setData replaces the item and redraws, and both the count and every bind read the item's ad list
 * through ads(). Tapping a cell opens the ad's jump url and hands its eid to
 * HomeTagHelper.dislikeTag.
 */
package com.elveza.android.berlin.ui.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.sdk.home.bean.MultiImageAdStyleItem;

import java.util.List;

/**
 * The ads of one multi-image row, side by side: image and title; a tap opens the ad's jump url.
 */
public class MultiImageAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MultiImageAdStyleItem data;

    public MultiImageAdStyleItem getData() {
        return data;
    }

    public void setData(MultiImageAdStyleItem data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * With no item set this gives null rather than an empty list; getItemCount turns that into 0,
     * so no row is bound then.
     */
    private List<ImageAdData> ads() {
        return data == null ? null : data.getAdlist();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_multi_image_ad, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the inflated
        // cell.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ImageAdData ad = ads().get(position);
        TextView title = (TextView) holder.itemView.findViewById(R.id.title);
        title.setText(ad.getTitle());
        // The title colour is chosen from the ad's eid by HomeTagHelper.
        HomeTagHelper.applyTagColor(title, ad.getEid());
        ImageLoader.load(ad.getImageurl(), (ImageView) holder.itemView.findViewById(R.id.image), R.color.color_f4f4f4);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.open(v.getContext(), ad.getJumpurl());
                HomeTagHelper.dislikeTag(ad.getEid());
            }
        });
    }

    @Override
    public int getItemCount() {
        List<ImageAdData> ads = ads();
        return ads == null ? 0 : ads.size();
    }
}
