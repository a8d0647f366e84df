/*
 * Builds a vertical home-page section that shows a title, a list of limited-time entries and a
 * footer, all driven by the FundLimitedTimeBean passed to setData. Each constructor calls init,
 * which keeps the context, reads the shared preferences and creates an image loader, while
 * initLayout makes the view full-width, white, vertical and GONE. setData clears and rebuilds the
 * list of rows and dividers and hands it to setContentViews from the base class, and the
 * overridden getters supply title, hint and footer text from the same bean. Each row is inflated
 * by createItemView, recorded in itemHolders and filled by bindItem, which loads the icon and
 * wires a click that routes the item's link.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundLimitedTimeBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.ArrayList;

public class FundLimitedTimeView extends FundHomeBaseItemView {
    protected SharedPreferences prefs;
    private FundLimitedTimeBean data;
    /**
     * Rows and dividers in display order; cleared and refilled on every setData call.
     */
    private ArrayList<View> contentViews = new ArrayList<>();
    private int spacing;
    /**
     * Context kept by init for dp conversion, image loading and link routing inside row click
     * callbacks.
     */
    private Context context6;
    /**
     * Holders of the rows built by the latest setData, in item order; cleared together with
     * contentViews.
     */
    private ArrayList<LimitedTimeItemHolder> itemHolders = new ArrayList<>();
    private ImageLoader2 imageLoader;


    public FundLimitedTimeView(Context context) {
        super(context);
        init(context);
    }


    public FundLimitedTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public FundLimitedTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @Override
    protected void initLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);
        setBackgroundColor(Color.WHITE);
        setOrientation(LinearLayout.VERTICAL);
        this.setVisibility(View.GONE);
    }

    /**
     * Runs at the end of each constructor, after super(...) returns; spacing is 15 dp converted to
     * pixels for the current density.
     */
    private void init(Context context){
        context6 = context;
        spacing = DisplayFormatUtil.dpToPx(context6, 15);
        prefs = SharedPrefsHelper.getPreferences(context);
        imageLoader = new ImageLoader2();
    }

    /**
     * These getters return null until a bean has been set, then the bean's title, subtitle and
     * more-text respectively.
     */
    @Override
    protected String getTitleName() {
        return data == null ? null : data.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return data == null ? null : data.getSubTitle();
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getFootName() {
        return data == null ? null : data.getMoreText();
    }

    /**
     * 传递数据的方法
     */
    public void setData(FundLimitedTimeBean data) {
        // Both lists are emptied first, so repeated calls never stack old rows under new ones; any
        // exception is caught and logged rather than passed to the caller.
        try {
            contentViews.clear();
            itemHolders.clear();

            // A null argument keeps the previous bean in this.data, so the title getters still
            // return its text while the content list passed on is empty.
            if (data != null) {
                this.data = data;

                if (this.data != null) {
                    // A missing or empty title resets this view's margins to zero and starts the
                    // list with a divider; the cast requires LinearLayout params, as set by
                    // initLayout.
                    if (!(this.data.getTitle() != null && this.data.getTitle().length() > 0)) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.getLayoutParams();
                        params.setMargins(0, 0, 0, 0);
                        contentViews.add(getDivider());
                    }

                    if (this.data.getItems() != null && this.data.getItems().size() > 0) {
                        final int homelefetCount = (this.data.getItems().size());
                        // Example: three items yield row, small divider, row, small divider, row,
                        // full divider.
                        for (int i = 0; i < homelefetCount; i++) {
                            final FundLimitedTimeBean.ItemBean DataItem = this.data.getItems().get(i);
                            View item = createItemView(DataItem, i);
                            contentViews.add(item);
                            // Only the last row is followed by getDivider(); every earlier row
                            // gets the 15 divider from createDivider.
                            if (i == this.data.getItems().size() - 1) {
                                contentViews.add(getDivider());
                            } else {
                                contentViews.add(createDivider(15));
                            }
                        }
                    }
                }
            }

            // This branch runs on every call, so after null or itemless data the base class
            // receives an empty list, and the footer always gets the grey pressed background.
            if (contentViews.size() >= 0) {
                setContentViews(contentViews);
                this.getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
                this.getFootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        } catch (Exception e) {
            Log.e("FundLimitedTimeView", "setData failed", e);
        }
    }

    /**
     * Inflates against the content view without attaching, so the parent's layout params apply
     * while setContentViews decides placement; the holder goes into the view's tag and itemHolders
     * before binding.
     */
    private View createItemView(final FundLimitedTimeBean.ItemBean bean, final int index) {
        FundLimitedTimeView.LimitedTimeItemHolder holder;
        View view = getLayoutInflater().inflate(R.layout.f_limited_time_item, getContentView(), false);
        holder = new FundLimitedTimeView.LimitedTimeItemHolder();
        holder.rootView = view;
        holder.icon = (ImageView) view.findViewById(R.id.img);
        holder.titleText = (TextView) view.findViewById(R.id.tvTitle);
        holder.dateText = (TextView) view.findViewById(R.id.txtDate);
        view.setTag(holder);
        itemHolders.add(holder);
        bindItem(holder, bean, index);
        return view;
    }

    /**
     * A drawable returned at once by loadWithListener is shown immediately; otherwise the listener
     * sets the icon when loading finishes. Title and subtitle pass through emptyIfInvalid before
     * display.
     */
    private void bindItem(final LimitedTimeItemHolder holder, final FundLimitedTimeBean.ItemBean bean, final int index) {
        Drawable drawable = imageLoader.loadWithListener(context6, bean.getIconUrl(), false, false, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String imageUrl, String imageUniqueId) {
                holder.icon.setImageDrawable(imageDrawable);
            }
        });
        if (drawable != null) {
            holder.icon.setImageDrawable(drawable);
        }

        holder.titleText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getTitle()));
        holder.dateText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getSubTitle()));

        holder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat clicks are ignored; goBack runs before routing, and the link opens
                // only when it and its linkTo are non-null.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                goBack();
                if (bean.getLink()!=null&&bean.getLink().getLinkTo()!=null){
                    // The log tag carries the row index, e.g. the third row logs gdlc.xsmj.2.
                    LinkRouter.openWithLog(context6, bean.getLink(),"gdlc.xsmj."+index, "19",bean.getLink().getLinkTo());
                }
            }
        });
    }

    /**
     * Views of one row, found once at inflation so bindItem needs no further lookups.
     */
    class LimitedTimeItemHolder {
        View rootView;
        ImageView icon;
        TextView titleText;
        TextView dateText;
    }
}
