/*
 * Base for a vertical card module built from three parts: a title bar and a foot bar inflated from
 * layouts, and a content LinearLayout created in code. ItemViewHolder creates each part lazily and
 * caches it. Subclasses supply the title name, hint, foot text and more-link visibility.
 * setContentViews makes the card visible when there is content, reattaches the three parts and
 * fills the content, and refreshViews then binds the title and foot text and their visibility. The
 * card starts hidden, and clearViews or hideModule hide it again.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

/**
 *
 * @description:基金首页基类
 */
public abstract class FundHomeBaseItemView extends LinearLayout {


    /**
     * Shared cache of the part views; each getter creates its part on first use and returns the
     * same object afterwards, so the parts can be removed and added back.
     */
    protected ItemViewHolder itemViews = new ItemViewHolder();

    private LayoutInflater layoutInflater;
    private Handler handler;


    protected Context context;

    public FundHomeBaseItemView(Context context) {
        this(context, null);
    }

    public FundHomeBaseItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundHomeBaseItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // context is stored before initLayout because the holder and getLayoutInflater read it
        // later.
        this.context = context;
        initLayout();
    }

    protected LayoutInflater getLayoutInflater() {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(context);
        }
        return layoutInflater;
    }

    /**
     * Sets full width, wrap height, a top margin of the dip_10 dimension, a white background and
     * vertical stacking, and starts the module as GONE until content arrives.
     */
    protected void initLayout() {
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dip_10), 0, 0);
        setLayoutParams(params);

        setBackgroundColor(0xffffffff);
        setOrientation(LinearLayout.VERTICAL);
        setVisibility(View.GONE);
    }

    /**
     * Rebuilds the children in the fixed order title, content, foot on every call. Content
     * children are replaced only when alView is non-empty; with null or an empty list the content
     * keeps its earlier views. Binding runs last so the freshly added parts get their text and
     * visibility.
     */
    private void setView(ArrayList<View> alView) {
        if (getChildCount() > 0) {
            this.removeAllViews();
        }
        this.addView(getTitleView());

        this.addView(getContentView());

        if (alView != null && alView.size() > 0) {
            if (getContentView().getChildCount() > 0) {
                getContentView().removeAllViews();
            }
            for (View view : alView) {
                getContentView().addView(view);
            }

        }


        this.addView(getFootView());

        refreshViews();
    }

    @Override
    public Handler getHandler() {
        // Overrides View.getHandler with a handler on the context's main looper, created once
        // unless setHandler has replaced it.
        if (handler == null) {
            handler = new Handler(context.getMainLooper());
        }
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected final void setContentViews(ArrayList<View> alViews) {
        // Visibility only changes to VISIBLE here; with no views, or when shouldShowContent
        // returns false, the module keeps its current visibility, which is GONE at first.
        if (shouldShowContent() && alViews != null && alViews.size() > 0) {
            setVisibility(View.VISIBLE);
        }
        setView(alViews);
    }

    protected final void clearViews() {
        // Children are detached but the holder still caches them, so a later setContentViews
        // reattaches the same views.
        removeAllViews();
        setVisibility(View.GONE);
    }

    /**
     * 分割线
     */
    protected View getDivider() {
        return createDivider(0);
    }

    /**
     * Returns a 1 px tall, full-width grey line whose left margin is startX dp converted to
     * pixels; getDivider passes no indent.
     */
    protected View createDivider(int startX) {
        View view = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = dpToPx(startX);
        view.setLayoutParams(params);
        view.setBackgroundColor(getResources().getColor(R.color.grey_eeeeee));
        return view;
    }

    protected RelativeLayout getTitleHintLayout() {
        return itemViews.getTitleLayout();
    }

    protected TextView getTitleMoreTextView() {
        return (TextView) itemViews.getMoreLayout().findViewById(R.id.tv_title_more);
    }

    protected ImageView getTitleMoreImgView() {
        return (ImageView) itemViews.getMoreLayout().findViewById(R.id.f_more_right_img);
    }

    protected LinearLayout getTitleMoreLayout() {
        return itemViews.getMoreLayout();
    }


    protected TextView getTitleRightAd() {
        return itemViews.getRightAdText();
    }

    /** Hides the whole module, as when its data holds no items. */
    protected void hideModule() {
        setVisibility(GONE);
    }

    /**
     * Subclasses can return false to keep the module hidden even when content is given.
     */
    protected boolean shouldShowContent() {
        return true;
    }

    protected RelativeLayout getTitleView() {
        return getTitleHintLayout();
    }

    /**
     * The default 0xffffffff is a negative int, so bindTitle skips setting the colour; a positive
     * value from a subclass is resolved as a colour resource id.
     */
    protected int getTitleColor() {
        return 0xffffffff;
    }

    private void bindTitle() {
        String strTitle = getTitleName();
        // An empty title hides the whole title bar, including the more link and the hint.
        // Otherwise the more link follows isTitleMoreVisible and the hint shows only when it is
        // non-empty.
        if (!DisplayFormatUtil.isEmptyValue(strTitle)) {
            itemViews.getTitleText().setText(strTitle);

            if (getTitleColor() > 0) {
                itemViews.getTitleText().setTextColor(getResources().getColor(getTitleColor()));
            }

            itemViews.getTitleLayout().setVisibility(View.VISIBLE);

            if (isTitleMoreVisible()) {
                itemViews.getMoreLayout().setVisibility(View.VISIBLE);
            } else {
                itemViews.getMoreLayout().setVisibility(View.GONE);
            }


            String strTitleHint = getTitleHint();
            if (!DisplayFormatUtil.isEmptyValue(strTitleHint)) {
                itemViews.getTitleHintText().setText(strTitleHint);
                itemViews.getTitleHintText().setVisibility(View.VISIBLE);

            } else {
                itemViews.getTitleHintText().setVisibility(View.GONE);
            }

        } else {

            itemViews.getTitleLayout().setVisibility(View.GONE);
        }
    }

    protected final void refreshViews() {
        bindTitle();
        bindFoot();
    }

    public RelativeLayout getFootView() {
        return getItemFootLayout();
    }

    private void bindFoot() {
        String strFoot = getFootName();
        // An empty foot name hides the foot bar; otherwise the foot divider shows only when
        // isFootMoreVisible returns true, which it does not by default.
        if (!DisplayFormatUtil.isEmptyValue(strFoot)) {
            itemViews.getFootText().setText(strFoot);

            itemViews.getFootLayout().setVisibility(View.VISIBLE);

            if (isFootMoreVisible()) {
                itemViews.getFootDivider().setVisibility(View.VISIBLE);
            } else {
                itemViews.getFootDivider().setVisibility(View.GONE);
            }

        } else {

            itemViews.getFootLayout().setVisibility(View.GONE);
        }
    }

    protected LinearLayout getContentView() {
        return  itemViews.getContentLayout();
    }

    private RelativeLayout getItemFootLayout() {
        return itemViews.getFootLayout();
    }


    protected int dpToPx(float dp) {
        return DisplayFormatUtil.dpToPx(context, dp);
    }

    /**
     * Logs the context class name, then pushes a bundle holding that name under back2 onto
     * ActivityBackStack.
     */
    protected void goBack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    protected boolean isFootMoreVisible() {
        return false;
    }

    protected abstract String getFootName();

    protected abstract boolean isTitleMoreVisible();

    protected abstract String getTitleHint();

    protected abstract String getTitleName();

    /**
     * Holds the part views; the title and foot layouts are inflated with attachToRoot false, so
     * setView adds them itself.
     */
    public class ItemViewHolder {
        RelativeLayout titleLayout;
        LinearLayout contentLayout;
        RelativeLayout footLayout;
        TextView titleText;
        TextView titleHintText;
        LinearLayout moreLayout;
        TextView footText;
        TextView rightAdText;
        View footDivider;

        public RelativeLayout getTitleLayout() {
            if (titleLayout == null) {
                // Inflating the title layout also looks up its title text, hint, more layout and
                // right ad text, which is why those getters call this when their field is still
                // null.
                titleLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.f_fundhome_item_title_layout, FundHomeBaseItemView.this, false);
                titleText = (TextView) titleLayout.findViewById(R.id.tv_fundhome_item_title);
                titleHintText = (TextView) titleLayout.findViewById(R.id.tv_fundhome_item_title_hint);
                moreLayout = (LinearLayout) titleLayout.findViewById(R.id.ll_fundhome_item_more);
                rightAdText = (TextView) titleLayout.findViewById(R.id.fundhome_right_ad);
            }
            return titleLayout;
        }

        public RelativeLayout getFootLayout() {
            if (footLayout == null) {
                // Inflating the foot layout fills footText and footDivider at the same time.
                footLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.f_fundhome_item_bottom_layout, FundHomeBaseItemView.this, false);
                footText = (TextView) footLayout.findViewById(R.id.tv_fundhome_item_bottom);
                footDivider = footLayout.findViewById(R.id.v_footdivider);
            }
            return footLayout;
        }

        public TextView getTitleText() {
            if (titleText == null) {
                getTitleLayout();
            }
            return titleText;
        }

        public TextView getTitleHintText() {
            if (titleHintText == null) {
                getTitleLayout();
            }
            return titleHintText;
        }

        public LinearLayout getMoreLayout() {
            if (moreLayout == null) {
                getTitleLayout();
            }
            return moreLayout;
        }

        public TextView getRightAdText() {
            if (rightAdText == null) {
                getTitleLayout();
            }
            return rightAdText;
        }


        public TextView getFootText() {
            if (footText == null) {
                getFootLayout();
            }
            return footText;
        }

        public View getFootDivider() {
            if (footDivider == null) {
                getFootLayout();
            }
            return footDivider;
        }

        public LinearLayout getContentLayout() {
            // The content part is built in code rather than inflated, as a vertical LinearLayout
            // with full width and wrap height.
            if(contentLayout==null){
                contentLayout=new LinearLayout(context);
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                contentLayout.setLayoutParams(params);
                contentLayout.setOrientation(VERTICAL);
            }
            return contentLayout;
        }
    }

}
