/*
 * Binds a sectioned grid of home-page functions: header entries go through bindSection and the
 * rest through bindItem, which draws the title, the icon, a dismissible subtitle label and, in
 * edit mode, an add or added badge. Edit mode, the add-disabled flag and the hidden-divider flag
 * are fields read during binding, so setEditMode rebinds everything, while setAddDisabled and
 * setDividerHidden only affect rows bound afterwards. Row taps go to itemClickListener with the
 * row's HomePageData, and badge taps go to addClickListener with an adapter index. Tapping a row
 * with a visible subtitle records it as dismissed in HomeConfigManager, so it stays hidden on
 * later binds.
 */
package com.elveza.android.berlin.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeViewUtil;
import com.elveza.android.berlin.ui.home.ItemClickListener;
import com.elveza.android.berlin.ui.home.LegacyItemClickListener;
import com.elveza.android.berlin.ui.home.bean.FunctionSection;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.bean.HomePageData;

import java.util.List;

import skin.lib.SkinManager;

public class FunctionSectionAdapter extends BaseSectionQuickAdapter<FunctionSection, BaseViewHolder> {

    /**
     * When true, rows show the edit background and the badge, and subtitles are suppressed.
     */
    private boolean editMode;
    /**
     * Picks the disabled add icon for functions not yet shown on the home page; functions already
     * added ignore it.
     */
    private boolean addDisabled;
    /**
     * Hides both dividers above the first section only.
     */
    private boolean dividerHidden;
    private ItemClickListener<HomePageData> itemClickListener;
    private LegacyItemClickListener addClickListener;

    // Binds a section header
    @Override
    protected void convertHead(BaseViewHolder helper, FunctionSection section) {
        bindSection(helper, section);
    }

    // Binds a function item inside a section
    @Override
    protected void convert(BaseViewHolder helper, FunctionSection item) {
        bindItem(helper, item);
    }

    public FunctionSectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    protected void bindSection(BaseViewHolder helper, FunctionSection item) {
        helper.setText(R.id.header, item.header);
        boolean isFirst = item.isFirstSection();
        // The first section shows the thick divider and later sections the thin line, unless
        // dividerHidden removes both from the first section.
        if (isFirst && dividerHidden) {
            helper.getView(R.id.thick_divider).setVisibility(View.GONE);
            helper.getView(R.id.line_divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.thick_divider).setVisibility(isFirst ? View.VISIBLE : View.GONE);
            helper.getView(R.id.line_divider).setVisibility(isFirst ? View.GONE : View.VISIBLE);
        }
        final ImageView iconView = (ImageView) helper.getView(R.id.group_icon);
        // With no header image URL the icon view is hidden, so a recycled header does not keep an
        // old icon visible.
        if (!TextUtils.isEmpty(item.getHeaderImageUrl())) {
            iconView.setVisibility(View.VISIBLE);
            ImageLoader.load(item.getHeaderImageUrl(), iconView, 0);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    protected void bindItem(final BaseViewHolder helper, FunctionSection item) {
        final HomePageData data = item.t;

        helper.setText(R.id.function_name, data.getTitle());

        if (editMode) {
            helper.itemView.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.square_ccc));
            // setGone(id, true) here makes the badge visible; a function already shown on the home
            // page gets the added icon.
            if (data.isShowInHome()) {
                helper.setGone(R.id.right_top_rl, true).setImageResource(R.id.right_top_image, R.drawable
                        .icon_function_added);
            } else {
                helper.setGone(R.id.right_top_rl, true).setImageResource(R.id.right_top_image, addDisabled ? R.drawable
                        .icon_function_add_disable : R.drawable.icon_function_add);
            }
            helper.setOnClickListener(R.id.right_top_rl, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (addClickListener != null) {
                        // Subtracts the header view count so the index starts at the first entry
                        // of the data list, which still counts section headers.
                        addClickListener.onClick(v, helper.getLayoutPosition() - getHeaderLayoutCount());
                    }
                }
            });
        } else {
            helper.itemView.setBackgroundResource(R.color.transparent);
            helper.setGone(R.id.right_top_rl, false);
        }
        // The drawable resource looked up by the function's label is passed to ImageLoader as the
        // default.
        int defaultResId = HomeConfigManager.getInstance().getResourceId(mContext, data.getLabel(), "drawable");
        ImageLoader.load(data.getIconUrl(), (ImageView) helper.getView(R.id.function_icon), defaultResId);

        final TextView labelView = (TextView) helper.getView(R.id.label);
        // A quarter of the screen width minus 40dp, in whole pixels: at 1080 px wide and density
        // 3, (1080 - 120) / 4 = 240.
        int width = (ScreenUtil.screenWidth(mContext) - DensityUtil2.dpToPx(40.0F)) / 4;
        final String subtitle = data.getSubtitle();
        // Shown only outside edit mode, for a non-empty subtitle not yet dismissed for this show
        // id.
        boolean shouldDisplay = !editMode && !TextUtils.isEmpty(subtitle) && !HomeConfigManager.getInstance()
                .isSubtitleDismissed(data.getShowId(), subtitle);
        if (shouldDisplay) {
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(subtitle);
            HomeViewUtil.setLabelStyle(mContext, labelView, data.getSubbackcolor(), width);
        } else {
            labelView.setVisibility(View.GONE);
        }

        final ImageView iconView = (ImageView) helper.getView(R.id.function_icon);
        // Darkens the icon while pressed and removes the tint on release or cancel; returning
        // false lets the click listener still receive the tap.
        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewUtil.setBrightness(iconView, -80);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        iconView.setColorFilter(0);
                        break;
                }
                return false;
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(v, data);
                }
                // Dismissal is saved by show id and subtitle, and the label is hidden at once
                // rather than waiting for a rebind.
                if (labelView.getVisibility() == View.VISIBLE) {
                    HomeConfigManager.getInstance().dismissSubtitle(data.getShowId(), subtitle);
                    labelView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Rebinds all rows because edit mode changes backgrounds, badges and label visibility.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /**
     * Does not notify; call notifyDataSetChanged or setEditMode so that visible rows pick up the
     * new icon.
     */
    public void setAddDisabled(boolean disabled) {
        addDisabled = disabled;
    }

    public boolean isAddDisabled() {
        return addDisabled;
    }

    /**
     * Matches by reference, not equals, and refreshes only the first entry holding this object.
     */
    public void refreshItem(HomePageData data) {
        for (int i = 0; i < mData.size(); i++) {
            FunctionSection section = mData.get(i);
            if (section.t == data) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setItemClickListener(ItemClickListener<HomePageData> listener) {
        this.itemClickListener = listener;
    }

    public void setAddClickListener(LegacyItemClickListener listener) {
        this.addClickListener = listener;
    }

    /**
     * Read in bindSection, so it applies to headers bound after the call.
     */
    public void setDividerHidden(boolean dividerHidden) {
        this.dividerHidden = dividerHidden;
    }
}
