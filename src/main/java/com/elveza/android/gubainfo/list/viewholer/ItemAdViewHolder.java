/*
 * Builds and recycles list rows that show an image ad attached to a post article. The static entry
 * point reuses the holder kept in a recycled view's tag, or inflates a new one and stores it
 * there. It then binds the ad from the item at the given position, but only when that item is a
 * PostArticle with a non-null ad. Binding reports the show, loads the image and sends image taps
 * to the banner manager. It also wires the close control to the manager and to the adapter's
 * content-click listener.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.ad.ClosableLayout;
import com.elveza.android.gubainfo.list.GListAdapter;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubalib.R;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.GubaComplexAd;

import java.util.List;

public class ItemAdViewHolder {

    private GListAdapter.OnItemContentClickListener onItemContentClickListener;
    private View view;
    private ClosableLayout closableLayout;
    private ImageView imageView;

    private ItemAdViewHolder(LayoutInflater inflater, GListAdapter.OnItemContentClickListener onItemContentClickListener) {
        this.onItemContentClickListener = onItemContentClickListener;
        // Inflated with a null parent, so the layout root's params are not resolved against the
        // list.
        view = inflater.inflate(R.layout.ui_gubainfo_item_ad, null);
        closableLayout = findViewById(R.id.layout_close);
        imageView = findViewById(R.id.ad_image_view);
    }

    public static View getView(LayoutInflater inflater, int position, List fullDataList,
                               View convertView, GListAdapter.OnItemContentClickListener onItemContentClickListener) {
        ItemAdViewHolder holder;
        View view = convertView;
        // Reuse only when the tag is an ItemAdViewHolder; a recycled view from another row type
        // gets a fresh inflate.
        if(convertView != null && convertView.getTag() instanceof ItemAdViewHolder) {
            holder = (ItemAdViewHolder) convertView.getTag();
        } else {
            holder = new ItemAdViewHolder(inflater, onItemContentClickListener);
            view = holder.getView();
            view.setTag(holder);
        }
        Object object = fullDataList.get(position);
        if (object instanceof PostArticle) {
            PostArticle data = (PostArticle) object;
            GubaComplexAd.ItemAd itemAd = data.getItemAd();
            // Without an ad, the view is returned unbound, so a recycled view keeps whatever it
            // showed before.
            if(itemAd != null) {
                holder.bindData(itemAd, position, data);
            }
        }
        return view;
    }

    private View getView() {
        return view;
    }

    private void bindData(final GubaComplexAd.ItemAd data, int position, PostArticle article) {
        // This runs on every bind, including when a recycled view is rebound while scrolling.
        PostListBannerManager.onShow(data);
        ImageLoader.load(PostListBannerManager.getImgUrl(data), imageView, null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostListBannerManager.onClick(v.getContext(), data);
            }
        });
        closableLayout.setCloseVisible(PostListBannerManager.canClose(data));
        // Built on each bind so that closing reports this bind's position and article.
        final GListAdapter.OnContentClickListener listener = new GListAdapter.OnContentClickListener(
                position, onItemContentClickListener, 13, article);
        closableLayout.setOnCloseListener(new ClosableLayout.CloseListener() {
            @Override
            public void onClose() {
                // The manager is closed before the adapter's listener is notified.
                PostListBannerManager.close();
                listener.onClick(closableLayout);
            }
        });
    }

    private <T extends View> T findViewById(@IdRes int id) {
        return view.findViewById(id);
    }
}
