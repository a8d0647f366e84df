/*
 * Binds a news-styled ad into the shared news row layout. The closable base binding runs first,
 * then the ad's images, the layout for its image type, its text and a red ad badge. A click opens
 * the ad's jump URL and passes its eid to HomeTagHelper.dislikeTag. An item with no ad data clears
 * the row's texts and click handler and stops there.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.NewsItemBinder;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.bean.ImageAdData;
import com.elveza.sdk.home.bean.NewsAdStyleItem;

public class NewsAdItemProvider extends ClosableItemProvider<NewsAdStyleItem> {

    public NewsAdItemProvider(ItemActionListener<? super NewsAdStyleItem> listener) {
        super(listener);
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, NewsAdStyleItem item) {
        // The closable base class does its part of the binding before the ad-specific views below
        // are filled.
        super.onBindViewHolder(holder, item);

        final ImageAdData data = item.getData();
        // Rows are recycled, so without ad data the old click handler and texts are cleared rather
        // than left over from a previous item.
        if (data == null) {
            holder.itemView.setOnClickListener(null);
            holder.setText(R.id.news_title, "")
                    .setText(R.id.brief, "")
                    .setText(R.id.label, "");
            return;

        }
        NewsItemBinder.bindImages(item.imgList(), holder);
        // The brief view shows the ad data's label, while the label view shows the item's own
        // label. Only the brief is hidden when its text is empty.
        boolean hasSource = !TextUtils.isEmpty(data.getLabel());
        holder.setVisible(R.id.brief, hasSource)
                .setVisible(R.id.time, false)
                .setVisible(R.id.label, true)
                .setVisible(R.id.icon, false);


        NewsItemBinder.applyLayout(item.imageType(), holder);
        holder.setText(R.id.news_title, data.getTitle())
                .setText(R.id.brief, data.getLabel())
                .setText(R.id.label, item.getLabel());

        // Background and text colour are set on every bind because the same layout is shared with
        // other row types that style this view differently.
        TextView label = holder.getView(R.id.label);
        //广告标识设置
        label.setBackgroundResource(R.drawable.square_bg_stroke_f75766);
        label.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_f75766));
        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.news_title), data.getEid());
        // The final data reference is captured, so the click uses the ad data from this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlOpener.open(v.getContext(), data.getJumpurl());
                HomeTagHelper.dislikeTag(data.getEid());
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }
}
