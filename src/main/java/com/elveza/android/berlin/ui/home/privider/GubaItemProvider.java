/*
 * Binds forum post rows into the shared news layout. It fills images, shows the cleaned post topic
 * bold and tinted by post id, builds an "author · forum" brief line, and sets the comment count,
 * tags and image-type layout. A tap opens the guba content page with the post id and type "0",
 * marks the tag and logs the click.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.NewsItemBinder;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.constants.ModuleNames;
import com.elveza.sdk.home.bean.GubaItem;

/**
 * 首页帖子类型Adapter
 */
public class GubaItemProvider extends ClosableItemProvider<GubaItem> {

    public GubaItemProvider(final ItemActionListener<? super GubaItem> removeItemListener
    ) {
        super(removeItemListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final GubaItem item) {
        super.onBindViewHolder(holder, item);

        NewsItemBinder.bindImages(item.imgList(), holder);

        TextView tv = (TextView) holder.getView(R.id.news_title);
        tv.getPaint().setFakeBoldText(item.isBold());
        // The topic passes through NewsItemBinder.cleanText before display.
        tv.setText(NewsItemBinder.cleanText(item.getPostTopic()));
        HomeTagHelper.applyTagColor(tv, item.getPostId());


        // Example: author "x" and forum "y" give "x · y"; an empty author gives "y"; an empty
        // forum leaves the author alone; if both are empty the brief line is hidden.
        String extraInfo = item.getAuthor();
        if (!TextUtils.isEmpty(item.getGubaName())) {
            if (!TextUtils.isEmpty(extraInfo)) {
                extraInfo = extraInfo + " · " + item.getGubaName();
            } else {
                extraInfo = item.getGubaName();
            }
        }
        // 评论数
        holder
                .setVisible(R.id.label, !TextUtils.isEmpty(item.getCommentCount()))
                .setText(R.id.label, item.getCommentCount() + "评论")
                .setVisible(R.id.brief, !TextUtils.isEmpty(extraInfo))
                .setText(R.id.brief, extraInfo);

        NewsItemBinder.bindTag(holder, item.getMarks(), item.getMarksColor());

        NewsItemBinder.applyLayout(item.imageType(), holder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A post without an id ignores the tap: it opens no page and writes no log.
                if (!TextUtils.isEmpty(item.getPostId())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mainpostid", item.getPostId());
                    bundle.putString("type", "0");

                        ModuleFacade.openPage(
                                v.getContext(),
                                ModuleNames.gubaModule,
                                "content",
                                bundle
                        );

                    HomeTagHelper.dislikeTag(item.getPostId());
                    HomeConfigManager.logClick(v, item.getInfoType(), item.getPostId(), holder.getAdapterPosition());
                }
            }
        });
    }


}
