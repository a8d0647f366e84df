/*
 * Binds theme search results (RptThemeSearch) to rows showing a name, an optional parent-name tag
 * and a follow toggle. The adapter itself is the click listener for every row and the follow
 * listener for every toggle. Each bind stores the theme object as the view's tag so the shared
 * handlers know which theme was touched. A row tap opens the theme page through
 * FollowHintNavigator. A toggle change is passed to ThemeFollowListener with the theme's category
 * code.
 */
package com.elveza.android.stockpick.adapter;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.adapter.AdapterViewHolder;
import com.elveza.android.adapter.ItemRecyclerAdapter;
import com.elveza.android.display.ui.SimpleScaleTextView;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.ui.FollowOrCancelView;
import com.elveza.android.stockpick.e.FollowHintNavigator;
import com.elveza.service.bean.RptThemeSearch;

/**
 * Description : 主题词列表适配器
 */
public class ThemeSearchAdapter extends ItemRecyclerAdapter implements View.OnClickListener, FollowOrCancelView.OnFollowOrCancelListener {

    /**
     * Both handlers require this to be set. Without it, row taps do not navigate and toggles are
     * not reported.
     */
    private ThemeFollowListener listener;

    @Override
    public void onFillItemView(AdapterViewHolder viewHolder, Object item, int position) {
        bindThemeItem(viewHolder, (RptThemeSearch) item, position);
    }

    @Override
    public int onGetItemLayoutId() {
        return R.layout.stkpick_item_theme_search;
    }

    /**
     * Partial refresh: a Boolean payload updates only the toggle's followed state. Any other
     * payload leaves the row unchanged.
     */
    @Override
    public void onUpdateItemView(AdapterViewHolder viewHolder, int position, Object payload) {
        if (payload != null && payload instanceof Boolean) {
            FollowOrCancelView v_follow = (FollowOrCancelView) viewHolder.getView(R.id.v_follow_or_cancel);
            boolean isFavorite = (Boolean) payload;
            v_follow.setIsFollowed(isFavorite);
        }
    }

    public void bindThemeItem(AdapterViewHolder viewHolder, RptThemeSearch themeResp, int position) {
        SimpleScaleTextView tv_themeName = (SimpleScaleTextView) viewHolder.getView(R.id.tv_topic_name);
        SimpleScaleTextView tv_tag = (SimpleScaleTextView) viewHolder.getView(R.id.tv_tag);

        String themeName = themeResp.getCategoryName();
        String parentName = themeResp.getParentName();
        tv_themeName.setText(themeName);
        // A null or empty parent name hides the tag with GONE, so it takes no space.
        if (TextUtils.isEmpty(parentName)) {
            tv_tag.setVisibility(View.GONE);
        } else {
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(parentName);
        }
        FollowOrCancelView v_follow = (FollowOrCancelView) viewHolder.getView(R.id.v_follow_or_cancel);
        v_follow.setIsFollowed(themeResp.isFollowed());
        // The toggle and the row carry the same theme tag. Each bind replaces the tag, so a
        // recycled row always refers to its current theme.
        v_follow.setTag(themeResp);
        v_follow.setOnFollowOrCancelListener(this);
        viewHolder.getItemView().setTag(themeResp);
        viewHolder.getItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v.getTag() != null && v.getTag() instanceof RptThemeSearch) {
            RptThemeSearch theme = (RptThemeSearch) v.getTag();
            // Navigation uses only the tagged theme's fields. The listener is checked but not
            // called here.
            FollowHintNavigator.openTheme(v.getContext(), theme.isTopTheme(), theme.getCategoryCode(), theme.getCategoryName(), theme.getParentName());
        }
    }

    @Override
    public void onFollowChanged(View followView, boolean newAction) {
        if (listener != null && followView.getTag() != null && followView.getTag() instanceof RptThemeSearch) {
            RptThemeSearch theme = (RptThemeSearch) followView.getTag();
            // Reports the new follow action with the category code. Updating data or the view is
            // left to the listener.
            listener.onFollowChanged(newAction, theme.getCategoryCode());
        }
    }

    public void setListener(ThemeFollowListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to carry out follow or unfollow for a theme.
     */
    public interface ThemeFollowListener {
        /**
         * 主题订阅监听
         *
         * @param themeCode 主题id
         */
        void onFollowChanged(boolean newAction, String themeCode);

    }
}
