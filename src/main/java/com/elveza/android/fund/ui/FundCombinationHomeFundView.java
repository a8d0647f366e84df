/*
 * Renders a home-page card of portfolio rows from a JSON payload and opens links with a statistics
 * tag when a row or the footer is tapped. setData parses the JSON into baoList and builds each row
 * through createItemView, which inflates the layout, caches its child views in a
 * CombinationItemHolder kept in itemHolders, and fills it through bindItem. The rows and their
 * dividers then go to the base view through setContentViews. notifyDataChanged reparses later
 * payloads and rebinds the cached holders in place when the item count matches, otherwise
 * rebuilding everything. The public type field picks which of two row layouts bindItem shows and
 * which id a row tap logs, and setMaxItems caps the row count.
 */
package com.elveza.android.fund.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundCombinationBaoItemBean;
import com.elveza.android.fund.bean.FundCombinationBaoListBean;
import com.elveza.android.fund.bean.FundYieldRateBean;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.ImageUtils;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;

import java.util.ArrayList;

public class FundCombinationHomeFundView extends FundHomeBaseItemView {
    private FundCombinationBaoListBean baoList;
    protected SharedPreferences prefs;
    private Context mContext;
    /**
     * Rebuilt from scratch on each setData call, in display order: an optional leading divider,
     * then row views alternating with dividers.
     */
    private ArrayList<View> contentViews = new ArrayList<View>();
    /**
     * One holder per rendered row, in the same order as baoList's items. rebindItems pairs them by
     * index, so this order must stay aligned with the bean list.
     */
    private ArrayList<CombinationItemHolder> itemHolders = new ArrayList<CombinationItemHolder>();
    private String moreStatId = "jjsy.rqzt.more";//更多统计
    /**
     * Defaults that setData overwrites with its arguments. A row tap logs statPrefix plus "." plus
     * the row position, e.g. "zhcs.zhb.2" for the third row.
     */
    private String statTypeCode = "19";
    private String statPrefix = "zhcs.zhb";

    /**
     * Read at bind time and again when a row is tapped. Values other than 0 or 1 leave both the ad
     * layout and the indicator layout as inflated.
     */
    public int type = 0;// 0：显示创建人与广告；1：显示跟买数、评分与管理人

    /**
     * Unlimited by default. It only affects the next setData build, so call setMaxItems before
     * setData.
     */
    private int maxItems = Integer.MAX_VALUE;


    public FundCombinationHomeFundView(Context context) {
        super(context);
        setupContext(context);
    }

    public FundCombinationHomeFundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupContext(context);
    }

    public FundCombinationHomeFundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupContext(context);
    }

    /**
     * Shared by all three constructors so that mContext and prefs are set whichever inflation path
     * creates the view.
     */
    private void setupContext(Context context) {
        mContext = context;
        prefs = SharedPrefsHelper.getPreferences(context);
    }

    @Override
    protected String getTitleName() {
        return baoList == null ? "" : baoList.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return baoList == null ? "" : baoList.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return baoList == null ? "" : baoList.getMoreText();
    }

    /**
     * Full rebuild. A null json clears the rows but leaves the previous baoList in place, and the
     * footer click still reads that old baoList. The arguments replace the stored stat fields only
     * when parsing yields a non-null list.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setData(String json, String statPrefix, String statTypeCode) {
        contentViews.clear();
        itemHolders.clear();
        if (json != null) {
            baoList = JsonUtil.fromJson(json, FundCombinationBaoListBean.class);

            if (baoList != null) {
                this.statPrefix = statPrefix;
                this.statTypeCode = statTypeCode;

                // 如果不存在标题
                if (baoList.getTitle() == null || baoList.getTitle().length() <= 0) {
                    ((LinearLayout.LayoutParams) getLayoutParams()).setMargins(0, 0, 0, 0);
                    // Assumes the parent lays this view out with LinearLayout.LayoutParams; the
                    // cast above fails otherwise. With no title the card loses its margins and
                    // starts with a divider instead.
                    contentViews.add(getDivider());
                }

                if (baoList.getItems() != null && baoList.getItems().size() > 0) {
                    int count = baoList.getItems().size();
                    // Stops at the smaller of list size and maxItems: 5 beans with maxItems 3
                    // build rows 0–2. The closing getDivider follows the last rendered row, so a
                    // truncated list ends with it as well.
                    for (int i = 0; i < count && i < maxItems; i++) {
                        // createItemView also appends the new holder to itemHolders, which is why
                        // both lists were cleared at the top of setData.
                        contentViews.add(createItemView(baoList.getItems().get(i), i));

                        // Only the last rendered row gets the full divider; every row before it
                        // gets the 15-unit inset divider. For example, three rows give the
                        // sequence row, inset, row, inset, row, full.
                        if (i == count - 1 || i == maxItems - 1) {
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

            // The footer's background and click listener are set again on every call, so the
            // listener always reads the current baoList field rather than a captured copy.
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);

            getFootView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    // The Bundle is built before the link check, but it is only used when a
                    // more-link exists; without one, a tap does nothing.
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_type",1);
                    if (baoList != null && baoList.getMoreLink() != null) {
                        goBack();
                        LinkRouter.openWithLog(mContext, baoList.getMoreLink(),bundle,null,null, baoList.getMoreLink().getLinkTo());
                    }
                }
            });
        }
    }

    /**
     * Cheap refresh path. The payload is parsed and passed to the base refreshViews first. Then
     * canReuseData decides between rebinding the cached rows and a full setData. For example, 3
     * cached holders and 3 new items rebind in place, while 4 new items rebuild. A list truncated
     * by maxItems never matches and always rebuilds.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void notifyDataChanged(String json) {
        if (json != null) {
            baoList = JsonUtil.fromJson(json, FundCombinationBaoListBean.class);
            super.refreshViews();
            if (canReuseData()) {
                rebindItems();
            } else {
                setData(json,statPrefix,statTypeCode);
            }

        } else {
            // A null payload takes the full path, which empties the rows.
            setData(json,statPrefix,statTypeCode);
        }
    }

    /**
     * Rebinds each cached holder with the bean at the same index without reinflating. It does
     * nothing unless the holder count equals the item count.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void rebindItems() {
        // 绑定较少的数据
        if (itemHolders != null && itemHolders.size() > 0 && baoList != null && baoList.getItems() != null && itemHolders.size() == baoList.getItems().size()) {
            for (int i = 0; i < itemHolders.size(); i++) {
                bindItem(itemHolders.get(i), baoList.getItems().get(i),i);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected View createItemView(final FundCombinationBaoItemBean bean, final int position) {
        // Inflated with attachToRoot false, so the view is not added to the content view here;
        // setData adds it through setContentViews.
        View view = getLayoutInflater().inflate(R.layout.f_view_combination_fund_home, getContentView(), false);
        CombinationItemHolder holder = new CombinationItemHolder();
        holder.rootView = view;
        holder.movementsIcon = (ImageView) view.findViewById(R.id.movements);
        holder.addDescText = (TextView) view.findViewById(R.id.tv_add_desc);
        holder.typeText = (TextView) view.findViewById(R.id.type);
        holder.describeText = (TextView) view.findViewById(R.id.fund_detail_describe);
        holder.fundImage = (ImageView) view.findViewById(R.id.fund_image);
        holder.nameText = (TextView) view.findViewById(R.id.fund_name);
        holder.adText = (TextView) view.findViewById(R.id.advertise);
        holder.genmaiCountText = (TextView) view.findViewById(R.id.genmai_count);
        holder.adLayout = (LinearLayout) view.findViewById(R.id.ll_fund_ad);
        holder.scoreText = (TextView) view.findViewById(R.id.tv_score);
        holder.headImage = (FundCircularImage) view.findViewById(R.id.iv_head_image);
        holder.managerNameText = (TextView) view.findViewById(R.id.tv_manger_name);
        holder.indicatorsLayout = (RelativeLayout) view.findViewById(R.id.other_indicators);
        holder.vipIcon = (ImageView) view.findViewById(R.id.vip);
        holder.rateView = (FundYieldRateView) view.findViewById(R.id.stage_rate);
        // The holder is stored both as the view tag and in itemHolders. Later refreshes reach it
        // through the list.
        view.setTag(holder);

        itemHolders.add(holder);

        bindItem(holder, bean,position);
        return view;
    }

    /**
     * Fills one row and replaces its click listener, so the same method serves both the first
     * build and an in-place rebind. Fields set only inside a branch keep their old content when
     * that branch is skipped on a rebind.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindItem(CombinationItemHolder holder, final FundCombinationBaoItemBean bean, final int position) {
        // A trailing space is added after a non-empty description. An empty value clears the text
        // rather than hiding the view.
        holder.describeText.setText(DisplayFormatUtil.isEmptyValue(bean.getDescription()) ? "" : bean.getDescription() + " ");
        setText(holder.typeText, bean.getTag());

        // The tag label gets a fresh rounded blue background of 2 dp radius at alpha 25 out of
        // 255, so it appears as a faint tint behind the text.
        GradientDrawable drawable2 = new GradientDrawable();
        drawable2.setColor(mContext.getResources().getColor(R.color.blue_52a2ff));
        drawable2.setCornerRadius(DisplayFormatUtil.dpToPx(mContext, 2.0F));
        drawable2.setAlpha(25);
        holder.typeText.setBackground(drawable2);

        // Concatenating with "" turns a null title into the text "null" before emptyIfInvalid
        // receives it.
        holder.addDescText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getTitle() + ""));
        ArrayList<FundYieldRateBean> yieldRateList = bean.getYieldRateList();
        // An empty list gets one blank FundYieldRateBean so that rateView always receives at least
        // one entry. The placeholder is added to the list the bean returned, and a null list is
        // passed through unchanged.
        if (yieldRateList != null && yieldRateList.size() == 0)
            yieldRateList.add(new FundYieldRateBean());
        holder.rateView.setData(yieldRateList);

        // Type 0 shows the creator, header image, portfolio name and trend image, and hides the
        // indicator block.
        if (type == 0) {
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.nameText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getCreatePerson()));
            new ImageLoader2().loadIntoView(mContext,bean.getHeaderImgPath(),holder.fundImage,null);
            holder.adText.setText(bean.getPoretoliosName());
            new ImageLoader2().loadIntoView(mContext,bean.getTrendImg(),holder.movementsIcon,null);

            holder.indicatorsLayout.setVisibility(View.GONE);
        }
        if (type == 1) {
            holder.adLayout.setVisibility(View.GONE);
            holder.indicatorsLayout.setVisibility(View.VISIBLE);

            holder.genmaiCountText.setText(bean.getFollowBuyCount() + "");
            holder.scoreText.setText(bean.getCompositeScore() + "");
            holder.managerNameText.setText(DisplayFormatUtil.emptyIfInvalid(bean.getManagePerson()));
            new ImageLoader2().loadIntoView(mContext,bean.getTrendImgNew(),holder.movementsIcon,null);

            // The head image is only loaded when a passport id exists, so a rebound row without
            // one keeps whatever image it showed before.
            if (bean.getPassportId() != null) {
                CommonUtils.loadNewsImageDefault(holder.headImage, ImageUtils.buildImageUrl(bean.getPassportId()));
            }
            // User level "1" shows the blue badge, "2" the red badge, and any other value,
            // including null, clears the badge.
            if ("1".equals(bean.getUserV())) {
                holder.vipIcon.setBackgroundResource(R.drawable.f_icon_blue_v);
            } else if ("2".equals(bean.getUserV())) {
                holder.vipIcon.setBackgroundResource(R.drawable.f_icon_red_v);
            } else {
                holder.vipIcon.setBackgroundDrawable(null);
            }
        }

        // The listener captures this bean and position. Rebinding replaces it, so a tap always
        // logs the data that is currently bound.
        holder.rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }

                goBack();
                // Both types open the same link and stat tag, but type 0 logs the fund code and
                // type 1 logs the sub-account number.
                if (type == 0){
                    LinkRouter.openWithLog(mContext, bean.getLink(), statPrefix + "." + position, statTypeCode, bean.getFundCode());
                }
                if (type == 1) {
                    LinkRouter.openWithLog(mContext, bean.getLink(), statPrefix + "." + position, statTypeCode,bean.getSubAccountNo());
                }

            }
        });


    }

    /**
     * Hides the view for an empty value and shows it otherwise, so a label hidden earlier
     * reappears when a later bind supplies text.
     */
    public void setText(TextView tv, String text) {
        if (DisplayFormatUtil.isEmptyValue(text))
            tv.setVisibility(View.GONE);
        else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        }
    }

    /**
     * Caches the row's child views so that bindItem can refill a row without calling findViewById
     * again.
     */
    class CombinationItemHolder {
        View rootView;

        ImageView movementsIcon;
        TextView addDescText;

        TextView typeText;
        TextView describeText;
        ImageView fundImage;
        TextView nameText;
        TextView adText;
        TextView genmaiCountText;
        LinearLayout adLayout;

        TextView scoreText;
        FundYieldRateView rateView;
        TextView managerNameText;
        RelativeLayout indicatorsLayout;

        FundCircularImage headImage;
        ImageView vipIcon;
    }

    /**
     * Limits how many beans the next setData turns into rows; a value of 0 or less renders none.
     */
    public void setMaxItems(int maxItems) {
        this.maxItems = maxItems;
    }

    @Override
    protected boolean isFootMoreVisible() {
        return true;
    }

    @Override
    protected boolean isTitleMoreVisible() {
        return false;
    }

    /**
     * True only when cached holders exist and their count equals the new item count. This is what
     * lets notifyDataChanged skip reinflating.
     */
    private boolean canReuseData() {
        return baoList != null && baoList.getItems() != null && itemHolders.size() > 0
                && itemHolders.size() == baoList.getItems().size();
    }
}
