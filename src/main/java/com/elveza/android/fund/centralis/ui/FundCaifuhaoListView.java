/*
 * Builds a home-page module that parses a JSON string into a list bean and shows one row per
 * non-null item: an optional header image, a name, gift tags and a nested list of typed links.
 * setData drives the flow. It copies title, subtitle and footer text into fields returned by the
 * base-class getters, wires the footer click, then replaces the content views with freshly built
 * ListItemView2 rows. The rows, their link entries and the footer all open links through
 * LinkRouter with a log id. Those listeners read the log-id fields when clicked, so a later
 * setLogEvent call also changes clicks on rows that are already bound.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundHomeModule;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundCaifuhaoListBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.ArrayList;

public class FundCaifuhaoListView extends FundHomeBaseItemView {

    private ImageLoader2 imageLoader;
    /**
     * Rows built by the latest setData. The list is cleared and refilled on each call, so the base
     * class receives only the current rows.
     */
    private ArrayList<View> itemViews2 = new ArrayList<View>();

    private String title = null;
    private String moreText = null;
    private String subTitle = null;

    /**
     * Default log ids. At click time the title id gets the item position appended and the content
     * id gets the item and label positions; the more id is used unchanged.
     */
    private String titleLogId = "jjsy.cfh.zt";
    private String contentLogId = "jjsy.cfh.content";
    private String moreLogId = "jjsy.cfh.more";

    public FundCaifuhaoListView(Context context) {
        super(context);
        init();
    }

    public FundCaifuhaoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FundCaifuhaoListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Arguments come in title, more, content order, which differs from the field declaration
     * order.
     */
    public void setLogEvent(String titleLog, String moreLog, String contentLog) {
        this.titleLogId = titleLog;
        this.moreLogId = moreLog;
        this.contentLogId = contentLog;
    }

    private void init() {
        imageLoader = new ImageLoader2("news");
    }

    /**
     * 数据绑定
     */
    public void setData(String data) {
        // If parsing yields null, nothing changes, and the previous header and rows stay on
        // screen.
        FundCaifuhaoListBean uBean = JsonUtil.fromJson(data, FundCaifuhaoListBean.class);
        if (uBean == null) {
            return;
        }
        setTitleHintFoot(uBean);

        // A null item array still refreshes the header, but the old rows remain, because
        // itemViews2 is cleared only after this check.
        if (uBean.getItems() == null) {
            return;
        }
        FundCaifuhaoListBean.ItemsBean[] items = uBean.getItems();
        itemViews2.clear();
        // Null entries are skipped, but the array index still counts as the position. For example,
        // [a, null, b] gives two rows, and b is bound as position 2, so its log ids end in ".2".
        // Only the row at index 0 hides its divider; if entry 0 is null, every row keeps its
        // divider.
        for (int i = 0; i < items.length; i++) {
            FundCaifuhaoListBean.ItemsBean item = items[i];
            if (item != null) {
                ListItemView2 itemView = new ListItemView2(getContext());
                itemView.bind(item, i);
                if (i == 0) {
                    itemView.hideDivider();
                }
                itemViews2.add(itemView);
            }
        }
        setContentViews(itemViews2);
    }

    /**
     * The overridden getters return these fields, so they are assigned before
     * super.refreshViews(). Each call replaces the footer listener with one that captures the new
     * bean.
     */
    private void setTitleHintFoot(final FundHomeModule baseBean) {
        this.title = baseBean.getTitle();
        this.moreText = baseBean.getMoreText();
        this.subTitle = baseBean.getSubTitle();
        super.refreshViews();
        getFootView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // goBack() runs before the more link opens. The more log id carries no position
                // suffix.
                if (baseBean != null && baseBean.getMoreLink() != null) {
                    goBack();
                    LinkRouter.openWithLog(context, baseBean.getMoreLink(), moreLogId,
                            "19", baseBean.getMoreLink().getLinkTo());
                }
            }
        });
    }

    @Override
    protected String getTitleName() {
        return this.title;
    }

    @Override
    protected String getTitleHint() {
        return subTitle;
    }

    @Override
    protected String getFootName() {
        return this.moreText;
    }

    /**
     * The footer shows the "more" entry wired in setTitleHintFoot, while the title row's more
     * control stays hidden.
     */
    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * A non-static inner row view, so its listeners can reach the outer log-id fields, goBack()
     * and context. It inflates f_caifuhao_list_item into itself and caches the child views once.
     */
    private class ListItemView2 extends LinearLayout {

        private LinearLayout topLayout;
        private View divider;
        private TextView titleView;
        private LinearLayout labelsLayout;

        private LinearLayout allSubLayout;
        private LinearLayout subLayout;

        public ListItemView2(Context context) {
            super(context);
            LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.f_caifuhao_list_item, this);
            topLayout = (LinearLayout) findViewById(R.id.f_top_caifuhao_layout);
            divider = findViewById(R.id.divider);

            titleView = (TextView) findViewById(R.id.textview_title);
            labelsLayout = (LinearLayout) findViewById(R.id.labels);

            allSubLayout = (LinearLayout) findViewById(R.id.f_allsub_layout);
            subLayout = (LinearLayout) findViewById(R.id.f_sub_layout);
        }

        public void hideDivider() {
            divider.setVisibility(View.GONE);
        }

        public void bind(final FundCaifuhaoListBean.ItemsBean itemBean, final int itemPosition) {

            // An empty header path hides the image with GONE, which frees its space. Otherwise
            // Picasso loads it, showing the default drawable while loading and on error.
            ImageView headerImage = (ImageView) findViewById(R.id.imageview);

            if (!DisplayFormatUtil.isEmptyValue(itemBean.getHeaderImgPath())) {
                headerImage.setVisibility(VISIBLE);
                ImageUtils.loadPicassoRequest(headerImage.getContext(), itemBean.getHeaderImgPath())
                        .placeholder(R.drawable.f_pic_no_load_default)
                        .error(R.drawable.f_pic_no_load_default)
                        .into(headerImage);
            } else {
                headerImage.setVisibility(GONE);
            }

            try {
                // An empty name hides the title instead of showing blank text.
                if (DisplayFormatUtil.isEmptyValue(itemBean.getCFHName())) {
                    titleView.setVisibility(GONE);
                } else {
                    titleView.setVisibility(VISIBLE);
                    titleView.setText(itemBean.getCFHName());
                }
                // A null or empty gift list hides the labels layout.
                if (itemBean.getGiftList() != null && itemBean.getGiftList().length > 0) {
                    labelsLayout.setVisibility(VISIBLE);
                    DisplayFormatUtil.addTagArrayColor(labelsLayout, itemBean.getGiftList(), "#FF6434");
                } else {
                    labelsLayout.setVisibility(GONE);
                }

                // A non-empty label list rebuilds subLayout through fillLabels; otherwise the
                // whole allSubLayout block is hidden.
                if (itemBean == null || itemBean.getLabelList() == null || itemBean.getLabelList().size() <= 0) {
                    allSubLayout.setVisibility(GONE);
                } else {
                    allSubLayout.setVisibility(VISIBLE);
                    fillLabels(getContext(), subLayout, itemBean, itemPosition);
                }

                // Only topLayout opens the item link, so the label entries below keep their own
                // clicks. For example, the default title id with position 3 logs as
                // "jjsy.cfh.zt.3".
                topLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (CommonUtils.isRapidClick()) {
                            return;
                        }
                        if (itemBean != null && itemBean.getLink() != null) {
                            goBack();
                            LinkRouter.openWithLog(FundCaifuhaoListView.this.context, itemBean.getLink(),
                                    titleLogId + "." + itemPosition,
                                    "19", itemBean.getLink().getLinkTo());
                        }
                    }
                });
            } catch (Exception e) {
                // incomplete item data leaves the remaining parts unbound
            }
        }

        /**
         * Clears the layout first, so rebinding does not stack duplicate entries. It then inflates
         * one sub-item per non-null label.
         */
        private void fillLabels(Context context, LinearLayout layout, FundCaifuhaoListBean.ItemsBean item, final int itemPosition) {
            if (layout == null || context == null) {
                return;
            }
            layout.removeAllViews();
            if (item == null || item.getLabelList() == null || item.getLabelList().size() <= 0) {
                return;
            }
            for (int i = 0; i < item.getLabelList().size(); i++) {
                final FundCaifuhaoListBean.SubItemBean subItem = item.getLabelList().get(i);
                if (subItem == null) {
                    continue;
                }
                // Inflating with a null parent ignores the XML root's layout params, so a
                // full-width, wrap-height LayoutParams is set explicitly before adding.
                View dataItem = LayoutInflater.from(context).inflate(R.layout.f_caifuhao_list_sub_item, null);
                dataItem.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                layout.addView(dataItem);

                TextView subitemTag = (TextView) dataItem.findViewById(R.id.f_subitem_tag);
                // mutate() gives this tag its own drawable state, so setting its color does not
                // tint other tags that share the same background.
                GradientDrawable diffTextDrawable = (GradientDrawable) subitemTag.getBackground().mutate();

                // linkType 2 shows "活动" in f_c17, linkType 3 shows "观点" in f_c12, and every other
                // value, including 0, shows "推荐" in f_c17.
                if (subItem.getLinkType() == 2) {
                    subitemTag.setText("活动");
                    diffTextDrawable.setColor(context.getResources().getColor(R.color.f_c17));
                } else if (subItem.getLinkType() == 3) {
                    subitemTag.setText("观点");
                    diffTextDrawable.setColor(context.getResources().getColor(R.color.f_c12));
                } else {
                    subitemTag.setText("推荐");
                    diffTextDrawable.setColor(context.getResources().getColor(R.color.f_c17));
                }

                // Only the entry at the last list index hides its divider.
                if (i == item.getLabelList().size() - 1) {
                    dataItem.findViewById(R.id.f_subitem_divider).setVisibility(GONE);
                } else {
                    dataItem.findViewById(R.id.f_subitem_divider).setVisibility(VISIBLE);
                }
                TextView subitemName = (TextView) dataItem.findViewById(R.id.f_subitem_name);
                subitemName.setText(subItem.getLinkName());

                // Entries with linkType 0 get no click listener. Others log content id, item
                // position and label position; for example, item 1, label 0 with defaults gives
                // "jjsy.cfh.content.1.0".
                if (subItem.getLinkType() != 0) {
                    final int labelPosition = i;
                    dataItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (subItem.getLink() != null) {
                                goBack();
                                LinkRouter.openWithLog(FundCaifuhaoListView.this.context, subItem.getLink(), contentLogId + "."
                                                + itemPosition + "." + labelPosition,
                                        "19", subItem.getLink().getLinkTo());
                            }
                        }
                    });
                }
            }
        }
    }

}
