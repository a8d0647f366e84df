/*
 * Binds a research-report item into the shared news row layout. It runs the closable parent's
 * binding first, then builds a bold-aware title with an optional target price and a brief line
 * made from the security name and code. A click logs a "report" event, opens the guba module's
 * content page with the item's info code and type "2", marks that code as read in the home flow
 * repository, and reports the click together with the security code.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeTagHelper;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.NewsItemBinder;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.constants.ModuleNames;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.elveza.sdk.home.request.HomeFlowRepository;

public class YanBaoItemProvider extends ClosableItemProvider<YanBaoStyleItem> {

    /**
     * Sent as the "type" extra so the content page treats the post as a report.
     */
    private static final String TYPE_YAN_BAO = "2";

    public YanBaoItemProvider(ItemActionListener<? super YanBaoStyleItem> listener) {
        super(listener);
    }

    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final YanBaoStyleItem item) {
        super.onBindViewHolder(holder, item);
        holder.setVisible(R.id.news_img, false)
                .setVisible(R.id.label, true)
                .setVisible(R.id.icon, false);
        String title = item.getTitle();
        // With a non-empty aim price, two spaces and "目标价" plus the price follow the title, e.g.
        // "T  目标价12.5".
        if (!TextUtils.isEmpty(item.getAimPrice())) {
            title += "  目标价" + item.getAimPrice();
        }
        holder.setText(R.id.news_title, title)
                .setText(R.id.label, item.getCommentCount() + "评论");
        ((TextView) holder.getView(R.id.news_title)).getPaint().setFakeBoldText(item.isBold());
        // The brief starts as "研报". A non-empty security name and code are each appended after " ·
        // ", so name X and code 600000 give "研报 · X · 600000", and a code alone gives "研报 ·
        // 600000".
        String brief = "研报";
        if (!TextUtils.isEmpty(item.getSecurityName())) {
            brief = "研报 · " + item.getSecurityName();
        }
        if (!TextUtils.isEmpty(item.getSecurityCode())) {
            if ("研报".equals(brief)) {
                brief = brief + " · " + item.getSecurityCode();
            } else {
                brief = brief + " · " + item.getSecurityCode();
            }
        }
        holder.setVisible(R.id.brief, true)
                .setText(R.id.brief, brief)
                .setVisible(R.id.ratio, false);
        HomeTagHelper.applyTagColor((TextView) holder.getView(R.id.news_title), item.getInfoCode());
        NewsItemBinder.applyLayout(0, holder);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                ButtonLogEvent.log("information", "report", position, HomeConfigManager.offsetPosition(position), item.getSecurityCode(), item.getInfoCode());
                String infoCode = item.getInfoCode();
                Bundle bundle = new Bundle();
                bundle.putString("mainpostid", infoCode);
                bundle.putString("type", TYPE_YAN_BAO);
                ModuleFacade.openPage(v.getContext(), ModuleNames.gubaModule, "content", bundle);
                // The item is marked read only after the page has been asked to open, using the
                // same info code passed in the bundle.
                HomeFlowRepository.getInstance().markItemRead(infoCode);
                HomeConfigManager.logClickWithStock(v, item.getInfoType(), infoCode, item.getSecurityCode(), position);
            }
        });
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }

}
