/*
 * Binds a draggable grid of home-page functions, each showing a title, an icon and a dismissible
 * subtitle label. Outside edit mode a tap logs the button, opens the function's web URL or, if
 * that is empty, its app URL, and dismisses a visible subtitle through HomeConfigManager. In edit
 * mode taps on the row do nothing and only the top-right badge responds, reporting an adapter
 * index to addClickListener; setEditMode rebinds every row to switch between the two modes.
 */
package com.elveza.android.berlin.adapter;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.HomeConfigManager;
import com.elveza.android.berlin.ui.home.HomeViewUtil;
import com.elveza.android.berlin.ui.home.LegacyItemClickListener;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.ButtonLogEvent;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.ViewUtil;
import com.elveza.home.bean.HomePageData;

import java.util.List;

import skin.lib.SkinManager;

public class HomePageAdapter extends BaseItemDraggableAdapter<HomePageData, BaseViewHolder> {

    /**
     * Read by convert and by each row's click handler at tap time, so the handler follows the
     * current mode even before the row is rebound.
     */
    private boolean editMode;
    private LegacyItemClickListener addClickListener;

    public HomePageAdapter(int layoutResId, List<HomePageData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final HomePageData data) {

        helper.setText(R.id.function_name, data.getTitle());

        if (editMode) {
            helper.itemView.setBackgroundDrawable(SkinManager.getSkinTheme().getDrawable(R.drawable.square_ccc));
            helper.setGone(R.id.right_top_rl, true);
        } else {
            helper.itemView.setBackgroundResource(R.color.transparent);
            helper.setGone(R.id.right_top_rl, false);
        }
        // Set in both modes; outside edit mode the badge view is gone, so it receives no taps.
        helper.setOnClickListener(R.id.right_top_rl, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addClickListener != null) {
                    // The header view count is subtracted so the index is relative to the data
                    // list.
                    addClickListener.onClick(v, helper.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });
        // Looks up a drawable named after the label and passes it to ImageLoader as the default
        // resource.
        int defaultResId = HomeConfigManager.getInstance().getResourceId(mContext, data.getLabel(), "drawable");
        ImageLoader.load(data.getIconUrl(), (ImageView) helper.getView(R.id.function_icon), defaultResId);

        final TextView labelView = (TextView) helper.getView(R.id.label);
        // A quarter of the screen width minus 40dp, integer-divided: a 720 px screen at density 2
        // gives (720 - 80) / 4 = 160.
        int width = (ScreenUtil.screenWidth(mContext) - DensityUtil2.dpToPx(40.0F)) / 4;
        final String subtitle = data.getSubtitle();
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
        helper.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ViewUtil.setBrightness(iconView, -80);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Removes the darkening applied on ACTION_DOWN.
                        iconView.clearColorFilter();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    return;
                }
                EMLogEvent.w(v, data.getLabel());
                ButtonLogEvent.log("btn", "allpage.btn", data.getTypeName(), data.getTitle());
                // A non-empty web URL wins over the app URL.
                UrlOpener.openUrl(mContext, !TextUtils.isEmpty(data.getJumpWebUrl()) ? data.getJumpWebUrl() : data
                        .getJumpAppUrl());

                // Checks the label's visibility rather than recomputing it, so only a label that
                // was actually shown gets dismissed.
                if (labelView.getVisibility() == View.VISIBLE) {
                    HomeConfigManager.getInstance().dismissSubtitle(data.getShowId(), subtitle);
                    labelView.setVisibility(View.GONE);
                }
            }
        });
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAddClickListener(LegacyItemClickListener listener) {
        this.addClickListener = listener;
    }
}
