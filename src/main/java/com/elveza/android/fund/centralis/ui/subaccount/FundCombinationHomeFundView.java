/*
 * Builds a home-page card from a JSON string, with one row per combination item, each inflated
 * from a single layout and filled through a per-row holder. setData parses the JSON and rebuilds
 * the list of content views: an optional leading divider, then the rows separated by 15-unit gaps,
 * then a trailing divider. It hands that list to the base class and wires the footer to the parsed
 * more link. notifyDataChanged parses again; when the new item count equals the number of holders
 * already built, it rebinds those holders in place instead of rebuilding. The public type field
 * picks which of two row styles bindItemView fills, and row clicks also read it, so it should be
 * set before data is bound.
 */
package com.elveza.android.fund.centralis.ui.subaccount;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.bean.FundYieldRateBean;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundCombinationBaoListBean;
import com.elveza.android.fund.centralis.ui.bean.FundCombinationBaoItemBean;
import com.elveza.android.fund.ui.FundHomeBaseItemView;
import com.elveza.android.fund.ui.FundYieldRateView;
import com.elveza.android.fund.ui.circleportrait.FundCircularImage;
import com.elveza.android.fund.util.HeadImageUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.JumpUtil;
import com.elveza.android.fund.util.PreferenceUtil;
import com.elveza.android.fund.util.ImageLoaders;
import com.elveza.android.fund.util.CommonUtil;
import com.elveza.android.fund.util.ClickUtil;

import java.util.ArrayList;

/**
 * 基金首页 - 基金组合宝
 *
 * */
public class FundCombinationHomeFundView extends FundHomeBaseItemView {

    protected SharedPreferences preferences;
    private Context appContext;
    private FundCombinationBaoListBean listBean;
    /**
     * Views handed to the base class, in display order; every setData call clears and rebuilds
     * this list.
     */
    private ArrayList<View> contentViews = new ArrayList<View>();
    /**
     * One holder per inflated row, in item order; refreshItemViews depends on holder i matching
     * item i of listBean.
     */
    private ArrayList<ItemHolder> itemHolders = new ArrayList<>();
    private String moreStatKey = "jjsy.rqzt.more";
    /**
     * Defaults used until setData replaces them; both go into the tracking arguments of each row
     * click, and trackPrefix is extended there with "." and the row position.
     */
    private String sourceCode = "19";
    private String trackPrefix = "zhcs.zhb";
    //列表样式：0 或 1
    public int type = 0;

    public FundCombinationHomeFundView(Context context) {
        super(context);
        initialize(context);
    }

    public FundCombinationHomeFundView(Context context, AttributeSet set) {
        super(context, set);
        initialize(context);
    }

    public FundCombinationHomeFundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * All three constructors call this, so the context and preferences are set however the view is
     * created.
     */
    private void initialize(Context context) {
        this.appContext = context;
        preferences = PreferenceUtil.getPreferences(context);
    }

    @Override
    protected boolean isTitleVisible() {
        return true;
    }

    @Override
    protected boolean isFootVisible() {
        return false;
    }

    @Override
    protected String getTitleName() {
        // Title, hint and foot text fall back to empty strings until data has been parsed.
        return listBean == null ? "" : listBean.getTitle();
    }

    @Override
    protected String getTitleHint() {
        return listBean == null ? "" : listBean.getSubTitle();
    }

    @Override
    protected String getFootName() {
        return listBean == null ? "" : listBean.getMoreText();
    }

    /**
     * Rebuilds the card from scratch. Both lists are cleared first so no stale rows or holders
     * survive, and a null or unparsable string leaves an empty content list. The tracking
     * arguments are stored only when the JSON parses.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void setData(String data, String trackPrefix, String sourceCode) {
        contentViews.clear();
        itemHolders.clear();
        if (data != null) {
            listBean = JsonUtil.fromJson(data, FundCombinationBaoListBean.class);
            if (listBean != null) {
                this.trackPrefix = trackPrefix;
                this.sourceCode = sourceCode;
                // With no title the card drops its margins and starts with a divider instead; the
                // cast requires layout params of the LinearLayout kind to be set already.
                if (listBean.getTitle() == null || listBean.getTitle().length() <= 0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    contentViews.add(getDivider());
                }
                if (listBean.getItems() != null && listBean.getItems().size() > 0) {
                    int count = listBean.getItems().size();
                    // For three items this yields row, gap, row, gap, row, divider: each row
                    // except the last is followed by a gap, and the last by a divider.
                    for (int i = 0; i < count; i++) {
                        contentViews.add(createItemView(listBean.getItems().get(i), i));
                        if (i != count - 1)
                            contentViews.add(createGapView(15));
                        else
                            contentViews.add(getDivider());
                    }
                }
            }
        }
        if (contentViews.size() >= 0) {
            // The footer listener reads listBean when tapped, so it acts on whatever data was
            // parsed most recently, not the data present at setup.
            setContentViews(contentViews);
            getFootView().setBackgroundResource(R.drawable.bg_item_9grid_click_grey);
            getFootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped before any work is done.
                    if (ClickUtil.isFastDoubleClick())
                        return;
                    Bundle bundle = new Bundle();
                    bundle.putInt("from_type", 1);
                    // Without a more link the tap does nothing, and the click is not recorded
                    // either.
                    if (listBean.getMoreLink() != null) {
                        recordClick();
                        JumpUtil.jumpWithBundle(
                                appContext,
                                listBean.getMoreLink(),
                                bundle, null, null, listBean.getMoreLink().getLinkTo());
                    }
                }
            });
        }
    }

    /**
     * 是否直接刷新已有条目
     *
     * @return
     */
    private boolean shouldRefreshInPlace() {
        // For example, 3 holders and 3 parsed items allow an in-place refresh, while 3 holders and
        // 4 items force a full rebuild.
        return listBean != null && listBean.getItems() != null && itemHolders.size() > 0
                && itemHolders.size() == listBean.getItems().size();
    }

    /**
     * 需要刷新数据
     *
     * @param data
     */
    @TargetApi(16)
    public void notifyDataChanged(String data) {
        // A null string clears the rows through setData and leaves the current listBean and title
        // as they were.
        if (data != null) {
            // listBean is replaced before the title update and the in-place check, so both of them
            // see the new data.
            listBean = JsonUtil.fromJson(data, FundCombinationBaoListBean.class);

            super.updateTitleAndFoot();

            if (shouldRefreshInPlace()) {
                refreshItemViews();
            } else {
                // On a count mismatch or unparsable JSON, setData parses the string again and
                // rebuilds every row, reusing the stored tracking arguments.
                setData(data, trackPrefix, sourceCode);
            }
        } else
            setData(data, trackPrefix, sourceCode);
    }

    /**
     * Repeats the checks of shouldRefreshInPlace so a direct call cannot run off either list. Each
     * holder i is rebound to item i, which reuses the inflated views and replaces their click
     * listeners.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void refreshItemViews() {
        if (itemHolders == null || itemHolders.size() <= 0) {
            return;
        }
        if (listBean == null || listBean.getItems() == null) {
            return;
        }
        if (itemHolders.size() != listBean.getItems().size()) {
            return;
        }

        for (int i = 0; i < itemHolders.size(); i++) {
            bindItemView(itemHolders.get(i), listBean.getItems().get(i), i);
        }
    }

    /**
     * Inflates one unattached row (the base class adds it through the content list) and finds its
     * child views once. It registers the holder in itemHolders so an in-place refresh can reach
     * it, then binds the item.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private View createItemView(final FundCombinationBaoItemBean bean, final int position) {
        LayoutInflater inflater = getLayoutInflater();

        View item = inflater.inflate(R.layout.f_view_combination_fund_home, getContentView(), false);
        ItemHolder holder = new ItemHolder();
        holder.root = item;
        holder.movementIcon = (ImageView) item.findViewById(R.id.movements);
        holder.addDesc = (TextView) item.findViewById(R.id.tv_add_desc);
        holder.typeLabel = (TextView) item.findViewById(R.id.type);
        holder.describe = (TextView) item.findViewById(R.id.fund_detail_describe);
        holder.fundImage = (ImageView) item.findViewById(R.id.fund_image);
        holder.fundName = (TextView) item.findViewById(R.id.fund_name);
        holder.advertise = (TextView) item.findViewById(R.id.advertise);
        holder.followCount = (TextView) item.findViewById(R.id.genmai_count);
        holder.adLayout = (LinearLayout) item.findViewById(R.id.ll_fund_ad);
        holder.scoreText = (TextView) item.findViewById(R.id.tv_score);
        holder.headImage = (FundCircularImage) item.findViewById(R.id.iv_head_image);
        holder.managerName = (TextView) item.findViewById(R.id.tv_manger_name);
        holder.indicatorLayout = (RelativeLayout) item.findViewById(R.id.other_indicators);
        holder.vipIcon = (ImageView) item.findViewById(R.id.vip);
        holder.stageRate = (FundYieldRateView) item.findViewById(R.id.stage_rate);

        item.setTag(holder);
        itemHolders.add(holder);
        bindItemView(holder, bean, position);

        return item;
    }

    /**
     * Used both for new rows and for in-place refresh, so each call overwrites the row's texts,
     * images and click listener.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void bindItemView(ItemHolder holder, final FundCombinationBaoItemBean bean, final int position) {
        // A non-empty description gets a trailing space; an empty one becomes blank text while the
        // view stays visible.
        holder.describe.setText(CommonUtil.isEmpty(bean.getDescription()) ? "" : bean.getDescription() + " ");
        // The tag label, by contrast, is hidden when empty through setText below.
        setText(holder.typeLabel, bean.getTag());
        // A fresh background is built on each bind: the blue color at alpha 25 of 255 gives a
        // faint tint behind the tag, with 2dp corners.
        GradientDrawable linkDrawable = new GradientDrawable();
        linkDrawable.setColor(appContext.getResources().getColor(R.color.blue_52a2ff));
        linkDrawable.setCornerRadius(CommonUtil.dip2px(appContext, 2f));
        linkDrawable.setAlpha(25);
        holder.typeLabel.setBackground(linkDrawable);
        holder.addDesc.setText(CommonUtil.fromHtml(bean.getTitle() == null ? "" : bean.getTitle()));

        ArrayList<FundYieldRateBean> yieldRateList = bean.getYieldRateList();
        // An empty rate list gets one default bean so the rate view always has at least one entry;
        // a null list is passed on as null.
        if (yieldRateList != null && yieldRateList.size() == 0) {
            yieldRateList.add(new FundYieldRateBean());
        }
        holder.stageRate.setData(yieldRateList);


        // Style 0 shows the ad block with creator name, header image, portfolio name and trend
        // image, and hides the indicator block.
        if (0 == type) {
            holder.adLayout.setVisibility(View.VISIBLE);
            holder.fundName.setText(CommonUtil.fromHtml(bean.getCreatePerson()));
            ImageLoaders.Loader.load(appContext, bean.getHeaderImgPath(), holder.fundImage, null);
            holder.advertise.setText(bean.getPoretoliosName());

            ImageLoaders.Loader.load(appContext, bean.getTrendImg(), holder.movementIcon, null);
            holder.indicatorLayout.setVisibility(View.GONE);
        }
        // Style 1 hides the ad block and fills the indicator block: follow count, composite score,
        // manager name, the newer trend image, head image and V badge.
        if (1 == type) {
            holder.adLayout.setVisibility(View.GONE);
            holder.indicatorLayout.setVisibility(View.VISIBLE);
            // Concatenating with "" hands setText a string whatever the getter returns; an int
            // argument would otherwise be read as a resource id.
            holder.followCount.setText(bean.getFollowBuyCount() + "");
            holder.scoreText.setText(bean.getCompositeScore() + "");
            holder.managerName.setText(bean.getManagePerson() == null ? "" : bean.getManagePerson() + "");
            ImageLoaders.Loader.load(appContext, bean.getTrendImgNew(), holder.movementIcon, null);
            //点击组合跟买人头头像跳转
            if (bean.getPassportId() != null) {
                // Without a passport id nothing is loaded, so a rebound row keeps any head image
                // it already showed.
                ClickUtil.loadHeadImage(holder.headImage, HeadImageUtil.getHeadImageUrl(bean.getPassportId()));
            }
            //显示v用户标志
            if ("1".equals(bean.getUserV())) {
                holder.vipIcon.setBackgroundResource(R.drawable.f_icon_blue_v);
            } else if ("2".equals(bean.getUserV())) {
                holder.vipIcon.setBackgroundResource(R.drawable.f_icon_red_v);
            } else {
                // Any other value, null included, clears the badge so a rebound row does not keep
                // an earlier one.
                holder.vipIcon.setBackgroundDrawable(null);
            }
        }
        // The listener captures this bind's bean and position, but reads type at click time. The
        // tracking id is trackPrefix, ".", and the position; with the default prefix the third row
        // gives zhcs.zhb.2. Style 0 passes the fund code as the last argument and style 1 the
        // sub-account number.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastDoubleClick())
                    return;
                recordClick();
                if (type == 0)
                    JumpUtil.jumpWithTracking(appContext, bean.getLink(), trackPrefix + "." + position, sourceCode, bean.getFundCode());
                if (type == 1)
                    JumpUtil.jumpWithTracking(appContext, bean.getLink(), trackPrefix + "." + position, sourceCode, bean.getSubAccountNo());
            }
        });
    }

    /**
     * Hides the view for empty text and shows it otherwise, so a view hidden on an earlier bind
     * reappears when text returns.
     */
    public void setText(TextView c, String text) {
        if (CommonUtil.isEmpty(text)) {
            c.setVisibility(View.GONE);
        } else {
            c.setVisibility(View.VISIBLE);
            c.setText(text);
        }
    }

    /**
     * Caches one row's child views, found once at inflate time, so a rebind needs no further view
     * lookups.
     */
    class ItemHolder {
        View root;
        ImageView movementIcon;
        TextView addDesc;
        TextView typeLabel;
        TextView describe;
        ImageView fundImage;
        TextView fundName;
        TextView advertise;
        //跟买人数
        TextView followCount;
        LinearLayout adLayout;
        //评分
        TextView scoreText;
        //经理名称
        TextView managerName;
        //type 为 1 时显示的指标布局
        RelativeLayout indicatorLayout;
        //头像
        FundCircularImage headImage;
        ImageView vipIcon;
        FundYieldRateView stageRate;
    }

}
