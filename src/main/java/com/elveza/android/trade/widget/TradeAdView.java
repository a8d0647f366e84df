/*
 * Builds the trade page's ad strip as a vertical LinearLayout, filled in one of two ways. setData
 * takes a configured TradeAdInfo and builds three icon-and-text items (type 0), an image carousel
 * (type 1) or one styled text line (type 2). requestQrqmData instead registers a listener on a
 * TradeHomepageManager whose callbacks are posted to the main thread and rebuild the view through
 * refreshQrqmView. That shows either a fund panel or the "001001" banner carousel (or a built-in
 * default image), then a "001002" marquee. The view tag trade_qrqm_default_ad records whether the
 * default image is on screen, and reSkin reads it to redraw on a theme change.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.ad.CarouselDataConverter;
import com.elveza.android.ad.interceptor.AdInterceptorManager;
import com.elveza.android.trade.R;
import com.elveza.android.trade.homepage.TradeHomepageManager;
import com.elveza.android.trade.homepage.TradeHomepageManager.AdData;
import com.elveza.android.trade.homepage.TradeHomepageManager.AdItem;
import com.elveza.android.trade.homepage.TradeHomepageManager.FundInfo2;
import com.elveza.android.trade.homepage.TradeHomepageManager.HomepageListener;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.DisplayUtil;
import com.elveza.android.util.DisplayUtil2;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.UrlLauncher;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AdConfig;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.my.TradeHomePageAdItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeListener;
import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * 交易页广告控件
 */
public class TradeAdView extends LinearLayout implements SkinChangeListener {
    /**
     * Constructor context, kept for resources and cast to Activity in the type 0 click handlers,
     * so those clicks need an Activity context.
     */
    private Context context;

    /**
     * Item views that initViews or setupTopAdView replace on each rebuild; the public icon and
     * text setters act on whichever instances were created last.
     */
    private TradeAdItemView topAdView;
    private TradeAdItemView bottomLeftAdView;
    private TradeAdItemView bottomRightAdView;

    /**
     * Height in pixels of the carousel, default image and fund panel, 80dp unless
     * setmHeightForViewPager changes it.
     */
    private int viewPagerHeight = DisplayUtil2.dipToPx(80);
    /**
     * Top margin in pixels applied to the same views, 15dp by default.
     */
    private int viewPagerTopMargin = DisplayUtil2.dipToPx(15);

    /**
     * Prefix for carousel click statistics; toHomePageDataList appends each item's 1-based
     * position, so "abc" yields "abc1", "abc2" and so on.
     */
    private String clickLogEventStr = "";
    private CarouseAdView carouselAdView;
    /**
     * When true, reSkin also repaints this view's background from the current theme.
     */
    private boolean reSkinEnabled;
    /**
     * Created on the first requestQrqmData call and reused afterwards; the fund refresh click,
     * reSkin and onDetachedFromWindow all go through it.
     */
    private TradeHomepageManager qrqmManager = null;

    /**
     * Builds the three-item layout straight away, so the icon and text setters can be used before
     * any data arrives.
     */
    public TradeAdView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Only carousels built by setData after this call pick up the new prefix.
     */
    public void setClickLogEventStr(String clickLogEventStr) {
        this.clickLogEventStr = clickLogEventStr;
    }

    /**
     * Kept in a field because the type 0 click handlers read it when clicked, so they follow the
     * most recent setData call.
     */
    private AdConfig.TradeAdInfo adData;
    /**
     * Every branch clears the current children and builds a fresh layout for the ad type.
     */
    public void setData(AdConfig.TradeAdInfo adData) {
        this.adData = adData;
        // Each type needs its own payload: single item for 2, tripleAds for 0, carouselAds for 1.
        // Otherwise the whole view is hidden and the current children are left as they are. Types
        // other than 0 to 2 pass this check and only make the view visible.
        if (this.adData == null
                || (this.adData.type == 2 && this.adData.singleAd == null)
                || (this.adData.type == 0 && this.adData.tripleAds.size() == 0)
                || (this.adData.type == 1 && this.adData.carouselAds.size() == 0)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Unknown types fall to default and build nothing.
        switch (this.adData.type) {
            case 0:
                // 三个
                removeAllViews();
                // The old children were just removed, so initViews can safely add a full new set.
                // The new items start with placeholder text and default icons.
                initViews();
                // Items are filled only when there are exactly three; with any other count the
                // placeholder text from initViews stays on screen.
                if (this.adData.tripleAds != null && this.adData.tripleAds.size() == 3) {
                    // The drawable is passed to ImageLoader2 as the default image for this slot,
                    // one per position: loudspeaker, HK and USD.
                    topAdView.setIconUrl(this.adData.tripleAds.get(0).mIconUrl, R.drawable.trade_ad_loudspeaker);
                    topAdView.setContentText(this.adData.tripleAds.get(0).mText);
                    // The handler indexes into the current adData.tripleAds when clicked, not into
                    // the list present when it was created.
                    topAdView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 处理点击
                            TradeUtils.openH5Page((Activity)context, TradeAdView.this.adData.tripleAds.get(0).mLinkUrl);
                        }
                    });
                    bottomLeftAdView.setIconUrl(this.adData.tripleAds.get(1).mIconUrl, R.drawable.trade_ad_hk);
                    bottomLeftAdView.setContentText(this.adData.tripleAds.get(1).mText);
                    bottomLeftAdView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 处理点击
                            TradeUtils.openH5Page((Activity)context, TradeAdView.this.adData.tripleAds.get(1).mLinkUrl);
                        }
                    });
                    bottomRightAdView.setIconUrl(this.adData.tripleAds.get(2).mIconUrl, R.drawable.trade_ad_usd);
                    bottomRightAdView.setContentText(this.adData.tripleAds.get(2).mText);
                    bottomRightAdView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 处理点击事件
                            TradeUtils.openH5Page((Activity)context, TradeAdView.this.adData.tripleAds.get(2).mLinkUrl);
                        }
                    });
                }
                break;
            case 1:
                // 轮播图
                removeAllViews();
                // Adds a new CarouseAdView using the height and margin in effect now.
                setupCarouselView();
                // Null items are skipped, and each entry gets the click statistics suffix.
                ArrayList<HomePageData> dataTemp = toHomePageDataList(this.adData.carouselAds);
                // toHomePageDataList returns null only for a null list, and then no data is set.
                if (dataTemp != null) {
                    carouselAdView.setData(CarouselDataConverter.convert(dataTemp));
                }
                break;
            case 2:
                // 一个
                removeAllViews();
                // Builds a layout with only the top item and no padding. Hiding the icon leaves
                // the line for text alone.
                setupTopAdView();
                topAdView.setIconVisibility(GONE);
                // Final so the click handler below can read it and rewrite its link.
                final TradeHomePageAdItem adItem = this.adData.singleAd;
                try {
                    // Color.parseColor throws IllegalArgumentException on a string it cannot read;
                    // the catch keeps the default background in that case.
                    if(!TextUtils.isEmpty(adItem.mBgColor)){
                        topAdView.setBackgroundColor(Color.parseColor(adItem.mBgColor));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A null prefix or text becomes an empty string, so the spans and append below
                // never see null.
                final SpannableStringBuilder prefix = new SpannableStringBuilder(adItem.mAdPrefix == null ? "" : adItem.mAdPrefix);
                ForegroundColorSpan span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.important_black));
                AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(14, true);
                // Both spans cover the whole prefix. With INCLUSIVE_EXCLUSIVE they do not grow
                // when text is appended at their end, so the gap and the content keep their own
                // styling.
                prefix.setSpan(span1, 0, prefix.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                prefix.setSpan(size1, 0, prefix.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);


                SpannableStringBuilder content = new SpannableStringBuilder(adItem.mText == null ? "" : adItem.mText);
                ForegroundColorSpan span2 = new ForegroundColorSpan(context.getResources().getColor(R.color.trade_blue));
                AbsoluteSizeSpan size2 = new AbsoluteSizeSpan(14, true);
                content.setSpan(span2, 0, content.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setSpan(size2, 0, content.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // Result is the black prefix, two spaces, then the content in trade_blue, all at
                // 14dp.
                topAdView.setContentText(prefix.append("  ").append(content));
                // 处理点击事件
                topAdView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(adItem.mLinkUrl)) {
                            if (!TextUtils.isEmpty(adItem.mLinkType) && adItem.mLinkType.equals("h5")) {
                                if (!TextUtils.isEmpty(adItem.mLinkType) && !adItem.mLinkUrl
                                        .startsWith("dfcft://webh5?url=")) {
                                    adItem.mLinkUrl = "dfcft://webh5?url=" + adItem.mLinkUrl;
                                }
                            }
                        }
                        // Links that CustomURL cannot handle, or empty links, make the click do
                        // nothing.
                        if (!TextUtils.isEmpty(adItem.mLinkUrl) && CustomURL.canHandle(adItem.mLinkUrl)) {
                            CustomURL.handle(adItem.mLinkUrl);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 转换为 HomePageData 列表
     */
    private ArrayList<HomePageData> toHomePageDataList(ArrayList<TradeHomePageAdItem> datas) {
        // Returns null for null input, otherwise a list that may be shorter because null items are
        // dropped.
        if (datas == null) {
            return null;
        }
        ArrayList<HomePageData> result = new ArrayList<HomePageData>();

        // An indexed loop is used because the index feeds the statistics suffix. Skipped nulls
        // still use up a number, so [a, null, b] yields suffixes 1 and 3.
        for (int i = 0; i < datas.size(); i++) {
            TradeHomePageAdItem item = datas.get(i);
            if (item == null) {
                continue;
            }
            HomePageData data = new HomePageData();
            data.setImageUrl(item.mPicUrl);
            data.setIsJumpWebFirst(true);
            data.setJumpWebUrl(item.mLinkUrl);

            // With a null prefix the item gets no statistics string at all.
            if (clickLogEventStr != null) {
                data.setLogeventStr(clickLogEventStr.concat(String.valueOf((i + 1))));// 点击统计
            }

            result.add(data);

        }
        return result;

    }

    /**
     * Replaces topAdView with a fresh instance; the caller removes the old children first.
     */
    private void setupTopAdView() {
        topAdView = new TradeAdItemView(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(topAdView);
        // The item view's constructor already gave it LinearLayout params with a 44dp height. Only
        // the width is widened here, so the height is kept.
        ViewGroup.LayoutParams params = topAdView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        topAdView.setLayoutParams(params);
        // Clears the padding that initViews sets, so the single line fills the strip edge to edge.
        setPadding(0, 0, 0, 0);
    }

    /**
     * Appends to whatever children exist, so callers must clear the view first; the constructor
     * starts empty. The layout is the top item full width, a 1px horizontal divider, then a row
     * holding left item, 1px vertical divider and right item.
     */
    private void initViews() {
        topAdView = new TradeAdItemView(context);
        topAdView.setIconUrl("", R.drawable.trade_ad_loudspeaker);
        topAdView.setContentText("港股极速开户");

        bottomLeftAdView = new TradeAdItemView(context);
        bottomLeftAdView.setContentText("港股极速开户");
        bottomLeftAdView.setIconUrl("", R.drawable.trade_ad_hk);

        bottomRightAdView = new TradeAdItemView(context);
        bottomRightAdView.setContentText("港股极速开户");
        bottomRightAdView.setIconUrl("", R.drawable.trade_ad_usd);

        setOrientation(VERTICAL);

        // The item's own LinearLayout params are kept, so it stays 44dp tall while the width
        // becomes MATCH_PARENT.
        addView(topAdView);
        ViewGroup.LayoutParams params = topAdView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        topAdView.setLayoutParams(params);

        View divider = new View(context);
        divider.setBackgroundColor(context.getResources().getColor(R.color.trade_list_divider));
        // Passing explicit params with height 1 makes the divider a 1px line.
        addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));

        // The bottom row keeps LinearLayout's default horizontal orientation.
        LinearLayout llBottom = new LinearLayout(context);
        addView(llBottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        llBottom.addView(bottomLeftAdView);
        LinearLayout.LayoutParams llBottomLeftAdParam = (LinearLayout.LayoutParams) bottomLeftAdView.getLayoutParams();
        // Both bottom items have weight 1, so they split the row's leftover width equally around
        // the 1px divider.
        llBottomLeftAdParam.weight = 1;
        bottomLeftAdView.setLayoutParams(llBottomLeftAdParam);

        View divider2 = new View(context);
        divider2.setBackgroundColor(context.getResources().getColor(R.color.trade_list_divider));
        llBottom.addView(divider2, new LinearLayout.LayoutParams(1, LayoutParams.MATCH_PARENT));

        llBottom.addView(bottomRightAdView);
        LinearLayout.LayoutParams bottomRightAdParam = (LinearLayout.LayoutParams) bottomRightAdView.getLayoutParams();
        bottomRightAdParam.weight = 1;
        bottomRightAdView.setLayoutParams(bottomRightAdParam);

        // Padding is 8dp left and right and 10dp top and bottom, converted to pixels.
        int padding = DisplayUtil.dipToPx(context, 10);
        int paddingStart = DisplayUtil.dipToPx(context, 8);
        setPadding(paddingStart, padding, paddingStart, padding);
    }

    /**
     * The carousel built for setData type 1 always gets the non-black background; showCarouselAd
     * picks its background by theme.
     */
    private void setupCarouselView() {
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParam.setMargins(0, viewPagerTopMargin, 0, 0);
        carouselAdView = new CarouseAdView(getContext(), layoutParam);
        carouselAdView.registerAdInterceptor(AdInterceptorManager.getInstance().getInterceptor());
        carouselAdView.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        setPadding(0, 0, 0, 0);
        addView(carouselAdView);
    }

    /**
     * 请求交易首页广告数据
     */
    public void requestQrqmData(String homePageKey) {
        // Each call installs a fresh listener and then registers and requests through the same
        // manager. Callbacks are posted to the main looper because they rebuild views, and results
        // with missing data are dropped.
        if (qrqmManager == null) {
            qrqmManager = new TradeHomepageManager(getContext());
        }
        qrqmManager.setListener(new HomepageListener() {

            @Override
            public void onAdData(final AdData adData) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null result is ignored, so the current content stays on screen.
                        if (adData != null) {
                            refreshQrqmView(false, null, adData);
                        }
                    }
                });
            }

            @Override
            public void onAdAndFundData(final AdData adData, final FundInfo2 fundInfo) {
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fund layout needs both values; if either is null this callback
                        // changes nothing.
                        if (fundInfo != null && adData != null) {
                            refreshQrqmView(true, fundInfo, adData);
                        }
                    }
                });
            }
        });
        // Called after setListener, so the listener is in place for the callbacks it triggers.
        qrqmManager.registerAndRequest(homePageKey);
    }

    /**
     * Rebuilds everything from scratch, fund panel or carousel first and marquee second, so the
     * marquee always sits below.
     */
    private void refreshQrqmView(boolean hasMoneyData, FundInfo2 fundInfo, final AdData adData) {
        removeAllViews();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);

        // Marks that real data is on screen; reSkin reads this tag to choose between re-requesting
        // data and redrawing the default image. It is set again after the content is built, since
        // showCarouselAd sets it to true if position "001001" is empty.
        this.setTag(R.id.trade_qrqm_default_ad, false);

        // -----assert carousel advertisement
        if (hasMoneyData) {
            // The fund panel replaces the banner carousel; it shows the "001003" text but not the
            // "001001" banners.
            showMoneyView(fundInfo, adData);
        } else {
            showCarouselAd(adData);
        }
        // This must run before showMarqueeAd so the marquee, which does not touch the tag, is
        // added under a tag already reset to false.
        this.setTag(R.id.trade_qrqm_default_ad, false);
        showMarqueeAd(adData);
    }

    /**
     * qrqm默认广告View
     */
    public void initQRQMAdDefaultView() {
        // Public entry for showing the default image before any data arrives. showDefaultAdView
        // marks the tag true, so a later reSkin redraws the default image.
        removeAllViews();
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
        showDefaultAdView();
    }

    /**
     * 后台没有返回广告时，显示默认广告
     */
    private void showDefaultAdView() {
        // Also runs inside refreshQrqmView as the carousel fallback; the view is already empty
        // there, and the marquee is added after it.
        removeAllViews();
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParam.setMargins(0, viewPagerTopMargin, 0, 0);
        ImageView iv = new ImageView(getContext());
        // applySkinDefaultImage below sets the image again by theme; this line only gives an
        // initial value.
        iv.setImageResource(R.drawable.trade_qrqm_default_ad);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UrlLauncher.handleUrl(getContext(), getZjccSkipUrl());
            }
        });
        // Only the black theme gets a different default image.
        applySkinDefaultImage(iv);
        // Set before addView, so the marker is in place by the time the image is shown.
        this.setTag(R.id.trade_qrqm_default_ad, true);
        addView(iv, layoutParam);
    }

    private String getZjccSkipUrl() {
        String shortcutUrl = "";
        try {
            // The link configured for "grid_position"; a null result is returned unchanged.
            shortcutUrl = TradeConfigManager.getInstance().lookUpLinkUrl("grid_position");
            if (shortcutUrl != null) {
                Uri uri = Uri.parse(shortcutUrl);
                String schemeStr = uri.getScheme();
                String hostStr = uri.getAuthority();
                // dfcft://quicktrade
                if (schemeStr != null && schemeStr.equals("dfcft") && hostStr != null && hostStr.equals("quicktrade")) {
                    // dfcft://quicktrade 增加is_trade_shortcut=1
                    Uri newUri = Uri.parse(shortcutUrl).buildUpon()
                            .appendQueryParameter("is_trade_shortcut", "1").build();
                    return newUri.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For any other scheme or host the link is returned as looked up. If the lookup throws,
        // the result is the initial "".
        return shortcutUrl;
    }

    /**
     * 跑马灯View
     */
    private void showMarqueeView() {
        // Builds a one-item marquee with a fixed icon and greeting text. Auto-start is off because
        // there is nothing to flip to.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParam.setMargins(0, DisplayUtil2.dipToPx(1), 0, 0);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_layout, null);
        ViewFlipper itemViewFlipper = (ViewFlipper) root.findViewById(R.id.marquee_view);
        itemViewFlipper.setAutoStart(false);
        View subItem = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_subitem_layout, null);
        ImageView img = (ImageView) subItem.findViewById(R.id.img);
        img.setImageResource(R.drawable.btn_guangbo_default);
        TextView tv = (TextView) subItem.findViewById(R.id.tv);
        tv.setText("欢迎使用示例券商进行股票交易");
        itemViewFlipper.addView(subItem);
        addView(root, layoutParam);
    }

    private void showCarouselAd(final AdData adData) {
        // A missing, null or empty "001001" list falls back to the default image, which also sets
        // the default tag to true.
        if (adData == null || adData.adPositions == null || !adData.adPositions.containsKey("001001")) {
            showDefaultAdView();
            return;
        }
        List<AdItem> bannerAds = adData.adPositions.get("001001");
        if (bannerAds == null || bannerAds.size() <= 0) {
            showDefaultAdView();
            return;
        }
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParam.setMargins(0, viewPagerTopMargin, 0, 0);
        CarouseAdView carouse = new CarouseAdView(getContext(), layoutParam);
        carouse.registerAdInterceptor(AdInterceptorManager.getInstance().getInterceptor());
        // The background follows the current theme at build time; a later theme change goes
        // through reSkin.
        if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            carouse.setBackgroundResource(R.color.setting_item_selector_bg_blackmode);
        } else {
            carouse.setBackgroundResource(R.color.setting_item_select_selector_bg_more);
        }
        // Images are picked per theme by pickSkinText. Unlike setData's carousel, no click
        // statistics string is attached.
        carouse.setData(CarouselDataConverter.convert(toHomePageDataFromQrqm(bannerAds)));
        addView(carouse);
    }

    /**
     * 可用资产、资产分析、隐私保护
     */
    private void showMoneyView(final FundInfo2 fundInfo, final AdData adData) {
        // Inflates the fund panel and fills in total funds and day profit with a show/hide switch.
        // It also adds a tip dialog, a tap to open asset analysis and an optional "001003" text
        // link.
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                viewPagerHeight);
        layoutParam.setMargins(0, viewPagerTopMargin, 0, 0);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_money_layout, null);
        // total money
        final TextView totleMoneyV = (TextView) root.findViewById(R.id.totle_money_v);
        // total gain
        final TextView totleGainV = (TextView) root.findViewById(R.id.totle_gain_v);
        final ProgressBar loadView = (ProgressBar) root.findViewById(R.id.load_view);
        // Hidden at first and shown by the refresh tap; the next rebuild inflates a new panel with
        // it hidden again.
        loadView.setVisibility(GONE);
        // 刷新
        OnClickListener refresh = new OnClickListener() {

            // Refresh only does something after requestQrqmData has created the manager.
            @Override
            public void onClick(View v) {
                // 请求账户资金数据
                if (qrqmManager != null) {
                    qrqmManager.requestFundInfo();
                    if (loadView != null) {
                        loadView.setVisibility(VISIBLE);
                    }
                }
            }
        };
        // Both figures share one refresh handler.
        totleMoneyV.setOnClickListener(refresh);
        totleGainV.setOnClickListener(refresh);

        // Null fundInfo, empty strings and the literal text "null" in any case all show as "--".
        String fundAll = "";
        String dayProfit = "";
        if (fundInfo != null) {
            fundAll = fundInfo.fundAll;
            dayProfit = fundInfo.dayProfit;
        }
        if (TextUtils.isEmpty(fundAll)) {
            fundAll = "--";
        }
        if (TextUtils.isEmpty(dayProfit)) {
            dayProfit = "--";
        }
        if (fundAll.equalsIgnoreCase("null")) {
            fundAll = "--";
        }
        if (dayProfit.equalsIgnoreCase("null")) {
            dayProfit = "--";
        }
        totleMoneyV.setText(fundAll);
        totleGainV.setText(dayProfit);
        // Colored by sign through pickChangeColor, e.g. "-1.20" shows green and "--" shows the
        // neutral color.
        totleGainV.setTextColor(pickChangeColor(dayProfit));
        // The real values are kept in tags so toggleMoneyVisibility can put them back after
        // masking them with "****".
        totleMoneyV.setTag(R.id.trade_qrqm_money, fundAll);
        totleGainV.setTag(R.id.trade_qrqm_money, dayProfit);
        // biyan switch
        final ImageView enableShowIv = (ImageView) root.findViewById(R.id.enable_show_iv);
        // "isShow" defaults to true, meaning visible. It is inverted into hideMoney, so a stored
        // false masks both figures on every rebuild.
        boolean pre = true;
        SharedPreferences preferences = getContext().getSharedPreferences("trade_qrqm_biyan_switch",
                Context.MODE_PRIVATE);
        if (preferences != null) {
            pre = preferences.getBoolean("isShow", true);
        } // 默认显示true
        // Called after the texts and tags are set, so the visible case restores the same values.
        toggleMoneyVisibility(enableShowIv, totleMoneyV, totleGainV, !pre);// 默认显示true
        LinearLayout moneyTouchLL = (LinearLayout) root.findViewById(R.id.money_touch_ll);
        moneyTouchLL.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the stored state, stores its inverse and passes the old value as
                // hideMoney. Starting from isShow true, it stores false and masks the figures.
                boolean pre = true;
                SharedPreferences preferences = getContext().getSharedPreferences("trade_qrqm_biyan_switch",
                        Context.MODE_PRIVATE);
                if (preferences != null) {
                    pre = preferences.getBoolean("isShow", true);
                    // commit() writes synchronously, so the next rebuild reads the new state.
                    preferences.edit().putBoolean("isShow", !pre).commit();
                }
                // If getSharedPreferences returned null, pre stays true and the figures are masked
                // without saving anything.
                toggleMoneyVisibility(enableShowIv, totleMoneyV, totleGainV, pre);
            }
        });
        ImageView moneyTip = (ImageView) root.findViewById(R.id.money_tip_iv);
        LinearLayout gainTouchLl = (LinearLayout) root.findViewById(R.id.gain_touch_ll);
        gainTouchLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog needs an Activity, so with any other context the tap does nothing.
                if (getContext() != null && getContext() instanceof Activity) {
                    DialogUtils
                            .createMessageDialogByResId((Activity) getContext(), "温馨提示", R.string.trade_qrqm_tip_str,
                                    "确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                }
            }
        });
        // A tap anywhere else on the panel opens the asset analysis page, wrapped as a quicktrade
        // link unless it already is one.
        root.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Context context = getContext();
                TradeAppConfig.getInstance();
                UrlLauncher.handleUrl(context, buildTradeShortcutUrl(TradeAppConfig.qrqmAssetAnalysisUrl));
            }
        });
        TextView sdxTestV = (TextView) root.findViewById(R.id.sdx_test_str);
        // Only the first "001003" item is used. An empty title or missing item hides the text with
        // INVISIBLE, which keeps its layout space.
        if (adData != null && adData.adPositions != null && adData.adPositions.containsKey("001003")) {
            List<AdItem> sdxAds = adData.adPositions.get("001003");
            if (sdxAds != null && sdxAds.size() > 0) {
                final AdItem adItem = sdxAds.get(0);
                if (adItem != null) {
                    if (TextUtils.isEmpty(adItem.title)) {
                        sdxTestV.setVisibility(View.INVISIBLE);
                    } else {
                        sdxTestV.setText(adItem.title);
                        sdxTestV.setVisibility(View.VISIBLE);
                    }
                } else {
                    sdxTestV.setVisibility(View.INVISIBLE);
                }
                // A click listener is added only when the list has items; a null first item makes
                // the click do nothing.
                sdxTestV.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (adItem != null) {
                            UrlLauncher.handleUrl(getContext(), adItem.jumpUrl);
                        }
                    }
                });
            } else {
                sdxTestV.setVisibility(View.INVISIBLE);
            }
        } else {
            sdxTestV.setVisibility(View.INVISIBLE);
        }

        // Theme colors go on after the content is filled, so they apply to the new panel.
        applySkinTextColors(root);
        addView(root, layoutParam);
    }

    /**
     * DEFAULT, WHITE and any unknown theme all use the same image; only BLACK uses the dark
     * variant.
     */
    private void applySkinDefaultImage(ImageView iv) {
        if (SkinManager.getCurrentTheme() == SkinTheme.DEFAULT) {
            iv.setImageResource(R.drawable.trade_qrqm_default_ad);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            iv.setImageResource(R.drawable.trade_qrqm_default_ad);
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            iv.setImageResource(R.drawable.trade_qrqm_default_ad_black);
        } else {
            iv.setImageResource(R.drawable.trade_qrqm_default_ad);
        }
    }

    /**
     * BLACK gets a dark background with white total text, and every other theme gets white with
     * the default text color. Day profit color is left to pickChangeColor.
     */
    private void applySkinTextColors(View root) {
        LinearLayout qrqmContentV = (LinearLayout) root.findViewById(R.id.qrqm_content_view);
        TextView totleMoneyV = (TextView) root.findViewById(R.id.totle_money_v);
        if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            qrqmContentV.setBackgroundColor(getResources().getColor(R.color.white));
            totleMoneyV.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            qrqmContentV.setBackgroundColor(getResources().getColor(R.color.trade_qrqm_assert_ad_black_theme));
            totleMoneyV.setTextColor(getResources().getColor(R.color.white));
        } else {
            qrqmContentV.setBackgroundColor(getResources().getColor(R.color.white));
            totleMoneyV.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
        }

    }

    /**
     * WHITE prefers imageUrl2 and BLACK imageUrl3, each falling back to imageUrl when empty.
     * DEFAULT and any other theme use imageUrl.
     */
    private String pickSkinText(AdItem adItem) {
        String result = "";
        // 默认的不做修改
        if (SkinManager.getCurrentTheme() == SkinTheme.DEFAULT) {
            result = adItem.imageUrl;
        } else if (SkinManager.getCurrentTheme() == SkinTheme.WHITE) {
            result = TextUtils.isEmpty(adItem.imageUrl2) ? adItem.imageUrl : adItem.imageUrl2;
        } else if (SkinManager.getCurrentTheme() == SkinTheme.BLACK) {
            result = TextUtils.isEmpty(adItem.imageUrl3) ? adItem.imageUrl : adItem.imageUrl3;
        } else {
            result = adItem.imageUrl;
        }
        return result;
    }

    /**
     * Maps a day profit string to a color: empty, "--", "0", "0.0" and "0.00" give the neutral
     * color, a leading "-" gives green and anything else red, e.g. "+3.20" gives red.
     */
    private int pickChangeColor(String change) {
        int color = 0;
        if (!TextUtils.isEmpty(change)) {
            // The check is on text only, so a zero written in any other form falls through to the
            // sign test.
            if (change.equalsIgnoreCase("--") || change.equalsIgnoreCase("0.00") || change.equalsIgnoreCase("0.0")
                    || change.equalsIgnoreCase("0")) {
                color = getResources().getColor(R.color.trade_qrqm_assert_default_color);
            } else if (change.startsWith("-")) {
                color = getResources().getColor(R.color.trade_qrqm_assert_green_color);
            } else {
                color = getResources().getColor(R.color.trade_qrqm_assert_red_color);
            }
        } else {
            color = getResources().getColor(R.color.trade_qrqm_assert_default_color);
        }
        return color;
    }

    /**
     * Hiding masks both texts with "****" and makes the gain neutral. Showing restores the texts
     * from their tags and recolors the gain, leaving a text unchanged if its tag is missing.
     */
    private void toggleMoneyVisibility(ImageView iv, TextView totalMoney, TextView totleGain, boolean hideMoney) {
        if (hideMoney) {// 隐藏
            if (iv != null) {
                iv.setImageResource(R.drawable.trade_btn_yanjingbi);
            }
            if (totalMoney != null) {
                totalMoney.setText("****");
            }
            if (totleGain != null) {
                totleGain.setText("****");
                totleGain.setTextColor(getResources().getColor(R.color.trade_qrqm_assert_default_color));
            }

        } else {// 显示
            if (iv != null) {
                iv.setImageResource(R.drawable.trade_btn_yanjing);
            }
            if (totalMoney != null) {
                // The tag is set in showMoneyView before the first toggle, so it is normally
                // present here.
                Object money = totalMoney.getTag(R.id.trade_qrqm_money);
                if (money != null && money instanceof CharSequence) {
                    totalMoney.setText((CharSequence) money);
                }
            }
            if (totleGain != null) {
                Object gain = totleGain.getTag(R.id.trade_qrqm_money);
                if (totleGain != null && gain != null && gain instanceof CharSequence) {
                    CharSequence gainStr = (CharSequence) gain;
                    totleGain.setText(gainStr);
                    totleGain.setTextColor(pickChangeColor(gainStr.toString()));
                }
            }
        }

    }

    /**
     * 非 dfcft://quicktrade 开头的链接包装为 dfcft://quicktrade 的 webh5 跳转链接
     */
    private String buildTradeShortcutUrl(String url) {
        String result = "";
        try {
            // A null url throws here, and the empty catch makes the method return "".
            if (!url.startsWith("dfcft://quicktrade")) {
                Uri newUri = Uri.parse("dfcft://quicktrade").buildUpon().appendQueryParameter("tradeflag", "webh5")
                        .appendQueryParameter("is_trade_shortcut", "1").appendQueryParameter("url", url).build();
                result = newUri.toString();
            } else { // dfcft://quicktrade
                result = url;
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 跑马灯广告
     */
    private void showMarqueeAd(final AdData adData) {
        // Shows nothing without a "001002" position. Each non-null item becomes a flipper page
        // that opens its jumpUrl when tapped.
        if (adData == null) {
            return;
        }
        Map<String, List<AdItem>> positions = adData.adPositions;
        // containsKey is tested first, but the list stored under that key may still be null, which
        // the check below handles.
        if (positions == null || !positions.containsKey("001002")) {
            return;
        }
        LinearLayout.LayoutParams marqueeParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        marqueeParam.setMargins(0, DisplayUtil2.dipToPx(1), 0, 0);
        View root = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_layout, null);
        ViewFlipper itemViewFlipper = (ViewFlipper) root.findViewById(R.id.marquee_view);
        List<AdItem> marqueeAds = positions.get("001002");
        if (marqueeAds == null) {
            return;
        }
        // A single item does not auto-flip. Any other count, including zero, auto-starts, and an
        // empty list still adds the empty bar.
        if (marqueeAds.size() == 1) {
            itemViewFlipper.setAutoStart(false);
        } else {
            itemViewFlipper.setAutoStart(true);
        }
        for (int i = 0; i < marqueeAds.size(); i++) {
            final AdItem item = marqueeAds.get(i);
            // Null items are skipped, so they do not become empty pages.
            if (item == null) {
                continue;
            }
            // The marquee uses imageUrl directly, without the per-theme choice that the carousel
            // makes.
            View subItem = createMarqueeItem(item.imageUrl, item.title);
            subItem.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(item.jumpUrl)) {
                        UrlLauncher.handleUrl(getContext(), item.jumpUrl);
                    }
                }
            });
            itemViewFlipper.addView(subItem);
        }
        // The 1dp top margin separates the bar from the carousel or panel above it.
        addView(root, marqueeParam);
    }

    private View createMarqueeItem(String icon, String content) {
        View subItem = LayoutInflater.from(getContext()).inflate(R.layout.trade_qrqm_ad_subitem_layout, null);
        ImageView img = (ImageView) subItem.findViewById(R.id.img);
        // No default resource is passed, unlike the item views' icons.
        ImageLoader2.loadUrl(icon, img);
        TextView tv = (TextView) subItem.findViewById(R.id.tv);
        tv.setText(content);
        return subItem;
    }

    /**
     * 转换为 HomePageData 列表
     */
    private ArrayList<HomePageData> toHomePageDataFromQrqm(List<AdItem> datas) {
        // Returns null for null input; otherwise one entry per non-null item, with the image
        // chosen for the current theme.
        if (datas == null) {
            return null;
        }
        ArrayList<HomePageData> result = new ArrayList<HomePageData>();
        for (AdItem item : datas) {
            if (item == null) {
                continue;
            }
            // The theme is read while converting, so a theme change needs a rebuild to swap
            // images.
            String imgUrl = pickSkinText(item);
            String jumpUrl = item.jumpUrl;
            HomePageData data = new HomePageData();
            data.setImageUrl(imgUrl);
            data.setIsJumpWebFirst(true);
            data.setJumpWebUrl(jumpUrl);
            result.add(data);
        }
        return result;

    }

    /**
     * Only views built after this call use the new height; existing ones keep theirs.
     */
    public void setmHeightForViewPager(int height) {
        this.viewPagerHeight = height;
    }

    /**
     * Like the height, this affects only views built later.
     */
    public void setmTopMarginForViewPager(int margin) {
        this.viewPagerTopMargin = margin;
    }

    /**
     * Acts on the current topAdView, which setData types 0 and 2 replace.
     */
    public void setTopIconLoadUrl(String iconLoadUrl, int defaultImageRes) {
        topAdView.setIconUrl(iconLoadUrl, defaultImageRes);
    }

    public void setTopContentText(String contentText) {
        topAdView.setContentText(contentText);
    }

    public void setBottomLeftIconLoadUrl(String iconLoadUrl, int defaultImageRes) {
        bottomLeftAdView.setIconUrl(iconLoadUrl, defaultImageRes);
    }

    public void setBottomLeftContentText(String contentText) {
        bottomLeftAdView.setContentText(contentText);
    }

    public void setBottomRightIconLoadUrl(String iconLoadUrl, int defaultImageRes) {
        bottomRightAdView.setIconUrl(iconLoadUrl, defaultImageRes);
    }

    public void setBottomRightContentText(String contentText) {
        bottomRightAdView.setContentText(contentText);
    }

    /**
     * Turns on the background repaint that reSkin does.
     */
    public void setIsReSkin(boolean isReSkin) {
        reSkinEnabled = isReSkin;
    }

    @Override
    public void reSkin(SkinTheme theme) {
        // Repaints the background from the active theme, whatever theme argument was passed in.
        if (reSkinEnabled) {
            this.setBackgroundColor(SkinManager.getCurrentTheme().getColor(R.color.em_skin_color_6));
        }

        // With no tag, as after setData alone, nothing is redrawn. After any refreshQrqmView the
        // tag is false, so this asks the manager to notify its listener again when there is one.
        Object isDefaultObj = getTag(R.id.trade_qrqm_default_ad);
        if (isDefaultObj != null && isDefaultObj instanceof Boolean) {
            boolean isDefault = (Boolean) isDefaultObj;
            // A false tag with no manager falls through to the default image as well.
            if (!isDefault && qrqmManager != null) {
                qrqmManager.notifyListener();
            } else {
                // 默认广告
                showDefaultAdView();
            }
        }
    }

    /**
     * One ad line, 44dp tall: the icon is vertically centered with 15dp side margins, and 13dp
     * text sits to its right.
     */
    private class TradeAdItemView extends RelativeLayout {
        private ImageView iconView;

        private TextView contentView;

        /**
         * Built with LinearLayout params so the casts and weights in initViews work when it goes
         * into a LinearLayout.
         */
        public TradeAdItemView(Context context) {
            super(context);
            iconView = new ImageView(context);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            RelativeLayout.LayoutParams iconParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            iconParams.leftMargin = DisplayUtil.dipToPx(context, 15);
            iconParams.rightMargin = DisplayUtil.dipToPx(context, 15);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(iconView, iconParams);

            contentView = new TextView(context);
            // Colors come through the outer view's context field rather than this constructor's
            // parameter.
            contentView.setTextColor(TradeAdView.this.context.getResources().getColor(R.color.trade_ad_content_text));
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            LayoutParams contentParams = new LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The text is placed relative to iconView's id.
            contentParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
            contentParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(contentView, contentParams);

            // The width is WRAP_CONTENT here; setupTopAdView and initViews widen it or weight it
            // after adding it.
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    DisplayUtil.dipToPx(context, 44)));
        }

        public void setContentText(CharSequence content) {
            contentView.setText(content);
        }

        /**
         * defaultImageRes is handed to ImageLoader2 with the URL; the setters pass an empty URL at
         * first.
         */
        public void setIconUrl(String loadUrl, int defaultImageRes) {
            ImageLoader2.loadUrl(loadUrl, iconView, defaultImageRes);
        }

        public void setIconVisibility(int visibility) {
            iconView.setVisibility(visibility);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        // Registers for skin changes; the cast requires the context to be a BaseSkinActivity, or
        // it throws ClassCastException.
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    /**
     * Unregisters the manager's events, then removes this view from the skin activity's list.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (qrqmManager != null) {
            qrqmManager.unregisterEvents();
        }
        // A NullPointerException here is swallowed, so detaching still completes.
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (NullPointerException e) {
        }
    }
}
