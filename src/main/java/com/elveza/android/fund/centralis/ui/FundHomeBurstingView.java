/*
 * Builds a titled home-page section that lists funds, each row showing a trend image, a name,
 * yield rates and a caption. Both setData overloads take a FundHomeBurstingBean, either parsed
 * from JSON or passed as an object. Each rebuilds the contentViews list of rows and dividers,
 * hands it to setContentViews and wires the footer to the bean's more link. The title overrides
 * read the stored bean, so the section title follows the last bean kept. Row and footer taps call
 * goBack and open links through LinkRouter with tracking codes.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundHomeBurstingBean;
import com.elveza.android.fund.centralis.ui.bean.FundHomeBurstingItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.FundYieldRateView;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;

import java.util.ArrayList;

public class FundHomeBurstingView extends FundHomeBaseItemView {
    /**
     * Context from construction, used to load images and open links.
     */
    private Context context2;

    private FundHomeBurstingBean bean;

    /**
     * Rebuilt on every setData call: rows and dividers in display order, passed to
     * setContentViews.
     */
    private ArrayList<View> contentViews = new ArrayList<>();
    /**
     * One holder per row, in row order; cleared together with contentViews.
     */
    private ArrayList<ItemHolder> holders = new ArrayList<>();

    private ImageLoader2 imageLoader;

    private int margin;

    protected SharedPreferences preferences;

    public FundHomeBurstingView(Context context) {
        super(context);
        initDependencies(context);
    }

    public FundHomeBurstingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDependencies(context);
    }

    public FundHomeBurstingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDependencies(context);
    }

    private void initDependencies(Context context) {
        context2 = context;
        margin = DisplayFormatUtil.dpToPx(context2, 15.0f);
        preferences = SharedPrefsHelper.getPreferences(context);
        imageLoader = new ImageLoader2();

    }

    @Override
    protected String getTitleName() {
        return bean == null ? null : bean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return bean == null ? null : bean.getSubTitle();
    }

    /**
     * The title never shows a more entry; the footer click opens the bean's more link instead.
     */
    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    @Override
    protected String getFootName() {
        return null;
    }

    /**
     * A null string skips parsing and keeps the previous bean, but still passes an empty list to
     * setContentViews. Any exception is caught and dropped before setContentViews runs, so the
     * rows already on screen remain.
     */
    public void setData(String string) {

        try {
            contentViews.clear();
            holders.clear();

            if (string != null) {
                bean = JsonUtil.fromJson(string, FundHomeBurstingBean.class);

                if (bean != null) {

                    // With no title, this view's margins are zeroed and a leading divider is
                    // added. The margins are zeroed only when LinearLayout.LayoutParams are
                    // already set.
                    if (bean.getTitle() == null || bean.getTitle().length() <= 0) {
                        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, 0, 0, 0);
                        }

                        contentViews.add(getDivider());
                    }

                    // Rows alternate with dividers: createDivider(15) between rows and getDivider
                    // after the last one. Three items under a title give six views: row, divider,
                    // row, divider, row, divider.
                    if (bean.getItems() != null && bean.getItems().size() > 0) {

                        int size = bean.getItems().size();
                        for (int i = 0; i < size; i++) {
                            contentViews.add(createItemView(bean.getItems().get(i), i));

                            if (i == (size - 1)) {
                                contentViews.add(getDivider());
                            } else {
                                contentViews.add(createDivider(15));
                            }
                        }
                    }


                }
            }

            if (contentViews.size() >= 0) {

                setContentViews(contentViews);

                getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
                // The footer opens the more link with from_type 1 in the bundle, and calls goBack
                // only when that link and its target are present.
                getFootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CommonUtils.isRapidClick()) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("from_type", 1);
                        if (bean != null && bean.getMoreLink() != null && bean.getMoreLink().getLinkTo() != null) {
                            goBack();
                            LinkRouter.openWithLog(context2, bean.getMoreLink(), bundle, "jjsy.jjjx.PopularityFund.more", "19", bean.getMoreLink().getLinkTo());
                        }
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    /**
     * Same layout rules as the JSON overload. A null argument clears the rows but keeps the
     * previous bean for the title and the footer.
     */
    public void setData(FundHomeBurstingBean fundHomeBurstingBean) {
        try {
            contentViews.clear();
            holders.clear();

            if (fundHomeBurstingBean != null) {
                bean = fundHomeBurstingBean;

                if (bean != null) {

                    // An untitled section gets cleared margins and a leading divider, as in the
                    // JSON overload.
                    if (bean.getTitle() == null || bean.getTitle().length() <= 0) {
                        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
                            ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, 0, 0, 0);
                        }

                        contentViews.add(getDivider());
                    }

                    if (bean.getItems() != null && bean.getItems().size() > 0) {

                        int size = bean.getItems().size();
                        for (int i = 0; i < size; i++) {
                            contentViews.add(createItemView(bean.getItems().get(i), i));

                            if (i == (size - 1)) {
                                contentViews.add(getDivider());
                            } else {
                                contentViews.add(createDivider(15));
                            }
                        }
                    }
                }
            }

            if (contentViews.size() >= 0) {

                setContentViews(contentViews);

                getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
                getFootView().setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (CommonUtils.isRapidClick()) {
                            return;
                        }

                        Bundle bundle = new Bundle();
                        bundle.putInt("from_type", 1);
                        if (bean != null && bean.getMoreLink() != null && bean.getMoreLink().getLinkTo() != null) {
                            goBack();
                            LinkRouter.openWithLog(context2, bean.getMoreLink(), bundle, "jjsy.jjjx.PopularityFund.more", "19", bean.getMoreLink().getLinkTo());
                        }
                    }
                });
            }


        } catch (Exception e) {

        }
    }

    private View createItemView(final FundHomeBurstingItemBean bean, final int position) {

        // Inflates the row without attaching it, because setContentViews adds it later. The holder
        // caching its child views is stored as the view tag and kept in holders.
        View view = getLayoutInflater().inflate(R.layout.f_home_bursting_item, getContentView(), false);

        ItemHolder holder = new ItemHolder();
        holder.itemView = view;

        holder.trendImage = (ImageView) view.findViewById(R.id.f_trend_img);
        holder.nameText = (TextView) view.findViewById(R.id.f_name);
        holder.yieldRateView = (FundYieldRateView) view.findViewById(R.id.f_yield_rate_view);
        holder.bottomDesText = (TextView) view.findViewById(R.id.f_bottom_des);

        view.setTag(holder);
        holders.add(holder);

        bindItem(holder, bean, position);

        return view;
    }

    class ItemHolder {
        View itemView;

        ImageView trendImage;

        TextView nameText;

        FundYieldRateView yieldRateView;

        TextView bottomDesText;
    }

    private void bindItem(final ItemHolder holder, final FundHomeBurstingItemBean bean, final int position) {

        // The loader may return a drawable at once. The listener also sets whatever arrives later,
        // including null, which clears the row's image.
        Drawable drawable = imageLoader.loadWithListener(context2, bean.getTrendImgNew(), false, false, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable imageDrawable, String url, String identifier) {
                holder.trendImage.setImageDrawable(imageDrawable);
            }
        });
        if (drawable != null) {
            holder.trendImage.setImageDrawable(drawable);
        }

        holder.nameText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getTitle()));

        holder.yieldRateView.setData(bean.getYieldRateList());

        StringBuilder builder = new StringBuilder();
        // The caption is the trimmed subtitle, or empty text when the subtitle counts as empty.
        builder.append(DisplayFormatUtil.isEmptyValue(bean.getSubTitle()) ? "" : bean.getSubTitle().trim());

        holder.bottomDesText.setText(builder.toString());

        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (CommonUtils.isRapidClick()) {
                    return;
                }

                // goBack runs on every row tap, even when the row has no link to open. The
                // tracking code ends in the row index, so the third row logs
                // "jjsy.jjjx.PopularityFund.2".
                goBack();
                if (bean.getLink() != null && bean.getLink().getLinkTo() != null) {
                    LinkRouter.openWithLog(context2, bean.getLink(), "jjsy.jjjx.PopularityFund." + position, "19", bean.getLink().getLinkTo());
                }

            }
        });

    }
}
