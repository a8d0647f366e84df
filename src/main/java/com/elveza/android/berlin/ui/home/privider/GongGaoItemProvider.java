/*
 * Binds announcement rows, branching on the item's infoType through the FlowTypeChecks type
 * checks. With data present it sets the bold title and a brief line built from "公告" plus security
 * name and code; type 1403 hides the brief, and type 1401 adds a comment count and title tint. A
 * tap routes by type to the guba content page, the stock anchor page or a notice URL, and every
 * tap also logs an "announce" click with the stock and notice counts. Null data hides the text
 * views and removes the tap handler.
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
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.UrlOpener;
import com.elveza.sdk.home.FlowTypeChecks;
import com.elveza.sdk.home.bean.GongGaoItem;

public class GongGaoItemProvider extends ClosableItemProvider<GongGaoItem> {

    /**
     * Sent as "type" with the content page in the 1401 branch.
     */
    private static final String TYPE_GONG_GAO = "3";

    public GongGaoItemProvider(ItemActionListener<? super GongGaoItem> removeItemListener) {
        super(removeItemListener);
    }


    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

    @Override
    protected void onBindViewHolder(CommonViewHolder holder, final GongGaoItem item) {
        final int infoType = item.getInfoType();
        final GongGaoItem.GongGaoData data = item.getData();
        // When data is null the row's text views are hidden and its click listener is cleared.
        if (data != null) {
            // The base bind runs in both branches, so the close button and title size are
            // refreshed even for rows without data.
            super.onBindViewHolder(holder, item);

            TextView tv = (TextView) holder.getView(R.id.news_title);
            tv.getPaint().setFakeBoldText(item.isBold());
            holder.setVisible(R.id.news_title, !TextUtils.isEmpty(data.getTitle()))
                    .setText(R.id.news_title, data.getTitle())
                    .setVisible(R.id.label, false);

            if (FlowTypeChecks.isType1403(infoType)) {
                holder.setVisible(R.id.brief, false);
            } else {
                // Example: name "A" and code "600000" give "公告 · A · 600000"; an empty name gives
                // "公告 · 600000"; both empty leave "公告".
                String extraInfo = "公告";
                if (!TextUtils.isEmpty(data.getSecurityName())) {
                    extraInfo = extraInfo + " · " + data.getSecurityName();
                }
                if (!TextUtils.isEmpty(data.getSecurityCode())) {
                    if ("公告".equals(extraInfo)) {
                        extraInfo = extraInfo + " · " + data.getSecurityCode();
                    } else {
                        extraInfo = extraInfo + " · " + data.getSecurityCode();
                    }
                }
                holder.setVisible(R.id.brief, true)
                        .setText(R.id.brief, extraInfo)
                        .setVisible(R.id.ratio, false);

                if (FlowTypeChecks.isType1401(infoType)) {
                    holder.setVisible(R.id.label, true)
                            .setText(R.id.label, ((GongGaoItem.OneToOne) data).getCommentCount() + "评论");
                    HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.news_title), data.getInfoCode());
                }
            }

            // The layout is applied with image type 0 rather than a value taken from the item.
            NewsItemBinder.applyLayout(0, holder);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(final View v) {
                    // The position is read when the tap happens, so the logs use where the row is
                    // now.
                    int position = holder.getAdapterPosition();

                    // The type checks run in order, and an infoType matching none of them opens
                    // nothing but still reaches the announce log below.
                    if (FlowTypeChecks.isType1401(infoType)) { // 跳转至咨询1:1页面
                        Bundle bundle = new Bundle();
                        bundle.putString("mainpostid", data.getInfoCode());
                        bundle.putString("type", TYPE_GONG_GAO);

                            ModuleFacade.openPage(
                                    v.getContext(),
                                    ModuleNames.gubaModule,
                                    "content",
                                    bundle
                            );
                        HomeConfigManager.logClickWithStock(v, infoType, data.getInfoCode(), data.getSecurityCode(), position);
                        HomeTagHelper.dislikeTag(data.getInfoCode());

                    } else if (FlowTypeChecks.isType1402(infoType)) { // 跳转至个股公告页面二级拦页
                        Bundle bundle = new Bundle();
                        bundle.putString("anchor", "INFO_NOTICE");
                        bundle.putInt("market", data.getMarket());
                        bundle.putString("stockCode", data.getSecurityCode());
                        bundle.putString("stockName", data.getSecurityName());

                        ModuleFacade.openPage(
                                v.getContext(),
                                ModuleNames.stockModule,
                                "anchor",
                                bundle
                        );
                        HomeConfigManager.logClick(v, infoType, data.getSecurityName(), position);

                    } else if (FlowTypeChecks.isType1403(infoType)) { // 跳转至自选股公告页面
                        UrlOpener.openUrl(v.getContext(), CustomURL.NewsSelfNotice.getUrlPattern());
                        HomeConfigManager.logClick(v, infoType, "", position);
                    }

                    // Both counts are logged on every tap, whichever branch ran.
                    int stockCount = data.getStockCount();// 关注股票数量
                    int notiCount = data.getNoticeCount();// 公告数量
                    ButtonLogEvent.logClick("information", "announce", position,
                            HomeConfigManager.offsetPosition(position), stockCount, notiCount);
                }
            };
            holder.itemView.setOnClickListener(listener);
        } else {
            // The no-data path still runs the base bind before hiding this row's text.
            super.onBindViewHolder(holder, item);
            holder.setVisible(R.id.news_title, false)
                    .setVisible(R.id.brief, false)
                    .setVisible(R.id.label, false);
            // Clearing the listener stops a recycled holder from opening the previous item's page.
            holder.itemView.setOnClickListener(null);
        }
    }

}
