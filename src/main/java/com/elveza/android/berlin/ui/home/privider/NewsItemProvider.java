/*
 * Binds a plain news story into the shared news row. It fills images, layout type, tags, a title
 * that can be bold, source, sub-category and comment count, and hides the icon and ratio views. A
 * click logs the tap, reports it to HomeConfigManager when the story has a code, and opens the
 * news module's detail page with that code. The click listener reads the holder's position at
 * click time, so logging reflects where the row sits then.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.NewsItemBinder;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.DensityUtil2;
import com.elveza.sdk.home.FlowTypeChecks;
import com.elveza.sdk.home.bean.NewsStyleItem;

public class NewsItemProvider extends ClosableItemProvider<NewsStyleItem> {

    /**
     * Holds 4dp converted to pixels. It is recomputed each time a view holder is created and
     * shared by all rows this provider binds.
     */
    int bottomMarginTop;

    public NewsItemProvider(ItemActionListener<? super NewsStyleItem> listener) {
        super(listener);
    }

    @Override
    protected void onViewHolderCreated(ViewGroup parent, CommonViewHolder holder) {
        super.onViewHolderCreated(parent, holder);
        bottomMarginTop = DensityUtil2.dpToPx(4.0F);
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final NewsStyleItem item) {
        super.onBindViewHolder(holder, item);
        // Copied into a final local so the click listener below can choose its log variant.
        final int infoType = item.getInfoType();
        NewsItemBinder.bindImages(item.imgList(), holder);
        NewsItemBinder.applyLayout(item.imageType(), holder);
        NewsItemBinder.bindTag(holder, item.getMarks(), item.getMarksColor());

        TextView title = (TextView) holder.getView(R.id.news_title);
        // Fake bold is applied through the paint, so it has to be switched off again for non-bold
        // items on recycled rows. Passing isBold() every time does that.
        title.getPaint().setFakeBoldText(item.isBold());
        title.setText(item.getTitle());
        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.news_title), item.getCode());

        // The comment label reads like "0评论" for a count of 0 and is hidden for negative counts.
        // The brief and category views are hidden when their text is empty.
        holder.setVisible(R.id.brief, !TextUtils.isEmpty(item.getSource()))
                .setText(R.id.brief, item.getSource())
                .setVisible(R.id.category, !TextUtils.isEmpty(item.getSubMark()))
                .setText(R.id.category, item.getSubMark())
                .setText(R.id.label, item.getCommentCount() + "评论")
                .setVisible(R.id.label, item.getCommentCount() >= 0)
                .setVisible(R.id.icon, false)
                .setVisible(R.id.ratio, false);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read when the tap happens rather than at bind time, so
                // it stays correct after rows above are inserted or removed.
                int position = holder.getAdapterPosition();
                // Type-1200 items log as "headline" with their position in the group and comment
                // count. All other types log as "news" with their label.
                if (FlowTypeChecks.isType1200(infoType)) {
                    ButtonLogEvent.log("information", "headline", position, HomeConfigManager.offsetPosition(position), item.getPositionInGroup(), item.getCode(), item.getCommentCount());
                } else {
                    ButtonLogEvent.log("information", "news", position, HomeConfigManager.offsetPosition(position), item.getCode(), item.getLabel());
                }
                if (!TextUtils.isEmpty(item.getCode())) {
                    HomeConfigManager.logClick(v, item.getInfoType(), item.getCode(), position);
                }
                // The detail page receives the story code as "news_id", with "news_type" fixed to
                // "1".
                Bundle bundle = new Bundle();
                bundle.putString("news_id", item.getCode());
                bundle.putString("news_type", "1");
                ModuleFacade.openPage(v.getContext(), ModuleNames.newsModule, "detail", bundle);
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }
}
