/*
 * Binds a blog entry into the shared news row layout. It hides the image, time and label views,
 * shows the brief line and avatar only when their values are present, and tints the title by
 * article id. A tap logs the click, opens the post's content page, marks its tag and records the
 * click with HomeConfigManager.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.AvatarLoader;
import com.elveza.sdk.home.bean.BlogStyleItem;

public class BlogItemProvider extends ClosableItemProvider<BlogStyleItem> {


    public BlogItemProvider(ItemActionListener<? super BlogStyleItem> removeItemListener) {
        super(removeItemListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final BlogStyleItem item) {
        // Runs the closable base first so the close button and title size are set before this
        // row's own views change.
        super.onBindViewHolder(holder, item);
        // The same layout is shared with other providers, so every view this type does not use is
        // hidden explicitly. Otherwise a recycled holder would still show values from a different
        // item.
        holder.setVisible(R.id.news_img, false)
                .setVisible(R.id.brief, !TextUtils.isEmpty(item.getGuYouChengHao()))
                .setVisible(R.id.time, false)
                .setVisible(R.id.label, false)
                .setVisible(R.id.icon, !TextUtils.isEmpty(item.getBlogerId()));

        TextView tv = (TextView) holder.getView(R.id.news_title);
        tv.getPaint().setFakeBoldText(item.isBold());
        tv.setText(item.getTitle());

        holder.setText(R.id.brief, item.getGuYouChengHao());


        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.news_title), item.getArticleId());

        // Loads the avatar for the blogger id into the icon view, passing head_img_icon as the
        // drawable resource.
        AvatarLoader.loadAvatar(
                (ImageView) holder.getView(R.id.icon),
                0,
                R.drawable.head_img_icon,
                item.getBlogerId(), 0, 0);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                // The position is read at click time, not at bind time, because the row may have
                // moved since binding. It feeds both the raw and the offset position in the log.
                final int position = holder.getAdapterPosition();
                ButtonLogEvent.logClick("information", "blog", position,
                        HomeConfigManager.offsetPosition(position), item.getArticleId(), item.getBlogerId());

                Bundle bundle = new Bundle();
                // The article id travels under the key "mainpostid", the same key the other guba
                // content rows use.
                bundle.putString("mainpostid", item.getArticleId());

                        ModuleFacade.openPage(
                                v.getContext(),
                                ModuleNames.gubaModule,
                                "content",
                                bundle
                        );

                // After the page is opened, the article's tag is marked and the click is logged
                // with the row position.
                HomeTagHelper.dislikeTag(item.getArticleId());
                HomeConfigManager.logClick(v, item.getInfoType(), item.getBlogerId(), position);
            }
        });
    }
}
