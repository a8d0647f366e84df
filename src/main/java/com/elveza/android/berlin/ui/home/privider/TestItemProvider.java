/*
 * Binds a news-flow item into the shared news row layout. It shows the title, source, relative
 * update time and comment count, and hides the picture, icon and ratio views. A click logs one of
 * two button events, chosen by the item's info type captured at bind time, and reports the click
 * only when the item has a code. It then opens the news module's detail page for that code. Each
 * bind also resizes the image group from the current screen width.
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
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtil;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.FlowTypeChecks;

public class TestItemProvider extends BaseItemProvider<NewsStyleItem> {

    int bottomMarginTop;

    @Override
    protected void onViewHolderCreated(ViewGroup viewGroup, final CommonViewHolder holder) {
        super.onViewHolderCreated(viewGroup, holder);
        bottomMarginTop = DensityUtil2.dpToPx(4.0F);
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final NewsStyleItem item) {
        final int type = item.getInfoType();
        // The time shows only for a positive update time. The label shows for any count of zero or
        // more, so a count of 0 still reads "0评论".
        holder.setVisible(R.id.news_img, false)
                .setVisible(R.id.time, item.getUpdateTime() > 0)
                .setVisible(R.id.label, item.getCommentCount() >= 0)
                .setVisible(R.id.icon, false);

        holder.setText(R.id.news_title, item.getTitle())
                .setText(R.id.brief, item.getSource())
                .setText(R.id.time, DateUtil.formatChineseRelative(item.getUpdateTime()))
                .setText(R.id.label, item.getCommentCount() + "评论");

        holder.setVisible(R.id.brief, !TextUtils.isEmpty(item.getSource()))
                .setText(R.id.brief, item.getSource())
                .setVisible(R.id.ratio, false);
        // The title colour is chosen from the item's code.
        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.news_title), item.getCode());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than at bind time, so it
                // stays correct after rows above it are inserted or removed.
                final int position = holder.getAdapterPosition();
                if (FlowTypeChecks.isType1200(type)) {
                    ButtonLogEvent.log("information", "headline", position, HomeConfigManager.offsetPosition(position), item.getPositionInGroup(), item.getCode(), item.getCommentCount());
                } else {
                    ButtonLogEvent.log("information", "news", position, HomeConfigManager.offsetPosition(position), item.getCode(), item.getLabel());
                }
                if (!TextUtils.isEmpty(item.getCode())) {
                    HomeConfigManager.logClick(v, item.getInfoType(), item.getCode(), position);
                }
                Bundle bundle = new Bundle();
                bundle.putString("news_id", item.getCode());
                bundle.putString("news_type", "1");
                ModuleFacade.openPage(v.getContext(), ModuleNames.newsModule, "detail", bundle);
            }
        });

        holder.setVisible(R.id.img_group, true);
        int imageWidth = ScreenUtil.getScreenWidth(AppContext.getContext()) - DensityUtil2.dpToPx(30.0F);
        // The group height is 20% of the screen width less 30dp. For example, 1080px at density 3
        // gives 1080 - 90 = 990 and a height of 198px.
        holder.getView(R.id.img_group).getLayoutParams().height = (int) (imageWidth * 0.2f);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

}
