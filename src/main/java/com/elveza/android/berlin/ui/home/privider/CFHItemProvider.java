/*
 * Binds a CFH article into the shared news row. It fills images with a fallback, picks the layout
 * by image type, and sets tags, the bold title, the nickname brief line, the read count and the
 * sub mark, then tints the title by item code. A tap opens the news module's cfhDetail page with
 * the code as "artcode" and logs the click.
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
import com.elveza.android.util.AppContext;
import com.elveza.sdk.home.bean.CFHStyleItem;

public class CFHItemProvider extends ClosableItemProvider<CFHStyleItem> {

    public CFHItemProvider(ItemActionListener<? super CFHStyleItem> removeItemListener) {
        super(removeItemListener);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final CFHStyleItem item) {
        super.onBindViewHolder(holder, item);

        NewsItemBinder.bindImagesWithFallback(item.imgList(), holder);
        NewsItemBinder.applyLayout(item.imageType(), holder);
        NewsItemBinder.bindTag(holder, item.getMarks(), item.getMarksColor());

        // A read count of zero or more shows the label, for example 0 gives "0阅读". A negative
        // count hides it.
        holder.setVisible(R.id.label, item.getReadCount() >= 0)
                .setVisible(R.id.icon, false);

        TextView tv = (TextView) holder.getView(R.id.news_title);
        tv.getPaint().setFakeBoldText(item.isBold());
        // Texts are set even for views that were just hidden, so a hidden view still holds this
        // item's text.
        holder.setText(R.id.news_title, item.getTitle())
                .setVisible(R.id.brief, !TextUtils.isEmpty(item.getNickname()))
                .setText(R.id.brief, item.getNickname())
                .setText(R.id.label, item.getReadCount() + "阅读")
                .setVisible(R.id.category, !TextUtils.isEmpty(item.getSubMark()))
                .setText(R.id.category, item.getSubMark());
        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.news_title), item.getCode());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                Bundle bundle = new Bundle();
                bundle.putString("artcode", item.getCode());
                // The page is opened with the application context rather than the clicked view's
                // context.
                ModuleFacade.openPage(AppContext.get(), ModuleNames.newsModule, "cfhDetail", bundle);

                HomeConfigManager.logClick(v, item.getInfoType(), item.getCode(), holder.getAdapterPosition());
            }
        });
    }

}
