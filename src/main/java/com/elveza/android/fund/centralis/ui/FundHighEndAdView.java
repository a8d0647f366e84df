/*
 * Shows a looping banner of ad pages with a page indicator, and opens the matching screen when a
 * page is tapped. Each data setter refills the shared items list and updates the tracking codes
 * eventCode and sourceType, then calls refreshAds. refreshAds builds a new HomeAdAdapter over the
 * list and enables auto-scroll only when there is more than one page. An empty or missing ad list
 * becomes one blank FundHomeTitleAdItem, so the pager always has a page. Each click records the
 * hosting screen in ActivityBackStack.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.AdInfo;
import com.elveza.android.fund.bean.FundHomeTitleAdItem;
import com.elveza.android.fund.bean.FundTitleAdBean;
import com.elveza.android.fund.centralis.ui.bean.FundHighEndAdBean;
import com.elveza.android.fund.communaladapter.HomeAdAdapter;
import com.elveza.android.fund.ui.PointView;
import com.elveza.android.fund.ui.cyclescroll.CyclingViewPager;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.WebUrlHandler;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;

import java.util.ArrayList;

public class FundHighEndAdView extends LinearLayout {
    Context context;
    private CyclingViewPager viewPager;
    private PointView pointView;
    private HomeAdAdapter adapter;
    /**
     * Shared with the adapter that refreshAds creates. The setters clear and refill this list;
     * only the placeholder path in refreshAds replaces it with a new list.
     */
    private ArrayList<FundHomeTitleAdItem> items;

    /**
     * Tracking key passed to the adapter. The setters may replace it, or extend it with a module
     * code.
     */
    private String eventCode = "jjsy.ad";

    private String sourceType = "19";

    public FundHighEndAdView(Context context) {
        super(context);
        this.context = context;
        initView(-1);
    }

    /**
     * A radio other than -1 sets the pager height to the first screen metric divided by it; -1
     * selects the default 4/15 ratio.
     */
    public FundHighEndAdView(Context context, float radio) {
        super(context);
        this.context = context;
        initView(radio);
    }

    public FundHighEndAdView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView(-1);
    }

    private void initView(float radio) {
        LayoutInflater.from(context).inflate(
                R.layout.f_layout_fund_home_title_ad, this);
        items = new ArrayList<FundHomeTitleAdItem>();

        viewPager = (CyclingViewPager) findViewById(R.id.gallery);
        pointView = (PointView) findViewById(R.id.point);

        // Runs before refreshAds, which fills the pager with one blank placeholder page because
        // items is still empty.
        setupPagerHeight(radio);

        refreshAds();
    }

    public void setPointColor(int point_normal_color, int point_seleted_color) {
        if (pointView != null) {
            pointView.setPoint_normal_color(point_normal_color);
            pointView.setPoint_seleted_color(point_seleted_color);
        }
    }

    public void setData(String strJson, String sourceType) {
        setData(strJson, sourceType, null);
    }

    /**
     * An empty JSON string returns before any field changes. A non-null sourceType always stores
     * "19" and picks the event code: "20" gives "jjsy.ad", "19" gives "market.label.ad", and any
     * other value keeps the current one. A non-null eventCode argument then overrides that choice.
     * Exceptions are caught and dropped, so a failure part-way keeps the fields already changed
     * and skips refreshAds.
     */
    public void setData(String strJson, String sourceType, String eventCode) {
        try {
            if (TextUtils.isEmpty(strJson)) {
                return;
            }
            if (sourceType != null) {
                this.sourceType = "19";
                if ("20".equals(sourceType)) {
                    this.eventCode = "jjsy.ad";
                } else if (sourceType.equals("19")) {
                    this.eventCode = "market.label.ad";
                }
            }
            if (eventCode != null) {
                this.eventCode = eventCode;
            }

            FundLogger.warn("FundHomeTitleAdView", strJson);
            FundTitleAdBean bean = JsonUtil.fromJson(strJson,
                    FundTitleAdBean.class);
            if (bean != null && bean.getItems() != null
                    && bean.getItems().size() > 0) {
                items.clear();
                items.addAll(bean.getItems());
            } else {
                items.clear();
                items.add(new FundHomeTitleAdItem());
            }

            // The module code is appended only once: "market.label.ad" with module code "M1"
            // becomes "market.label.ad.M1.", and an eventCode that already contains "M1" is left
            // as it is.
            if (bean != null && bean.getModuleCode() != null
                    && this.eventCode != null && this.eventCode.length() > 0
                    && !this.eventCode.contains(bean.getModuleCode())) {
                this.eventCode = this.eventCode + "." + bean.getModuleCode()
                        + ".";
            }
            refreshAds();
        } catch (Exception e) {
        }
    }

    public void setData(FundHighEndAdBean bean, String sourceType) {
        setData(bean, sourceType, null);
    }

    /**
     * Follows the same rules as the JSON overload but takes an already parsed bean, with no empty
     * check; a null bean yields the single placeholder item.
     */
    public void setData(FundHighEndAdBean bean, String sourceType,
                        String eventCode) {
        try {
            if (sourceType != null) {
                this.sourceType = "19";
                if ("20".equals(sourceType)) {
                    this.eventCode = "jjsy.ad";
                } else if (sourceType.equals("19")) {
                    this.eventCode = "market.label.ad";
                }
            }

            if (eventCode != null) {
                this.eventCode = eventCode;
            }

            if (bean != null && bean.getItems() != null
                    && bean.getItems().size() > 0) {
                items.clear();
                items.addAll(bean.getItems());
            } else {
                items.clear();
                items.add(new FundHomeTitleAdItem());
            }

            if (bean != null && bean.getModuleCode() != null
                    && this.eventCode != null && this.eventCode.length() > 0
                    && !this.eventCode.contains(bean.getModuleCode())) {
                this.eventCode = this.eventCode + "." + bean.getModuleCode()
                        + ".";
            }

            refreshAds();
        } catch (Exception e) {

        }

    }

    /**
     * A null list returns with nothing changed. Unlike the other setters, a non-null sourceType
     * stores the eventCode argument as given, even when it is null, and no module code is
     * appended. A null or empty eventCode then makes refreshAds skip setTrackKeys.
     */
    public void setCashHomeAdData(ArrayList<FundHomeTitleAdItem> cashItems,
                                  String sourceType, String eventCode) {

        if (cashItems == null) {
            return;
        }
        try {
            if (sourceType != null) {
                this.sourceType = "19";
                this.eventCode = eventCode;
            }


            items.clear();
            if (cashItems.size() > 0) {
                items.addAll(cashItems);
            } else {
                items.add(new FundHomeTitleAdItem());
            }

            refreshAds();
        } catch (Exception e) {
        }
    }

    private void setupPagerHeight(float radio) {
        if (context == null) {
            return;
        }
        // When auto-scroll runs, pages change every 5000 ms.
        viewPager.setInterval(5000);
        viewPager.setAutoScrollDurationFactor(6);

        ViewGroup.LayoutParams lp = viewPager.getLayoutParams();
        // The default height is 4/15 of the first screen metric, so a metric of 1080 gives 288 px.
        // With radio 2.5, the same metric gives 432 px.
        if (radio != -1) {
            lp.height = (int) (DeviceUtil.getScreenMetrics(context)[0] / radio);
        } else {
            lp.height = ((int) (DeviceUtil.getScreenMetrics(context)[0])) * 4 / 15;
        }
        viewPager.setLayoutParams(lp);
    }

    private void refreshAds() {
        if (context == null) {
            return;
        }
        // Covers calls made with an empty list, including the one from initView. It puts one blank
        // item into a new list, and later setters clear and refill that list.
        if (items.size() <= 0) {
            items = new ArrayList<FundHomeTitleAdItem>();
            items.add(new FundHomeTitleAdItem());
        }
        findViewById(R.id.relatuplayout).setVisibility(View.VISIBLE);
        // A new adapter is built on every refresh, so the track keys and click listener below are
        // set again each time.
        adapter = new HomeAdAdapter<FundHomeTitleAdItem>(context, items);


        if (eventCode != null && eventCode.length() > 0) {
            adapter.setTrackKeys(eventCode, sourceType);
        }
        adapter.setAdClickListener(new HomeAdAdapter.AdClickListener() {
            @Override
            public void onAdClick(AdInfo adInfo, String eventCode) {

                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // Link type "1" opens a news article whose code is taken from the ad URL. Any
                // other type opens the ad screen with the ad id and the event code the adapter
                // passes in.
                if (adInfo.getLinkType().equals("1")) {

                    Intent intent = new Intent();
                    intent.setClassName(context,
                            "com.elveza.android.fund.news.activity.FundNewsArticleActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("newsCode",
                            WebUrlHandler.getNewsIdFromUrl(adInfo.getUrl()));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    setGoBack();
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(
                            context,
                            "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    intent.putExtra("adid", adInfo.getAdId());
                    intent.putExtra("logsession_preeventcode", eventCode);
                    context.startActivity(intent);
                    setGoBack();
                }

            }
        });
        viewPager.setAdapter(adapter);
        pointView.setViewPager(viewPager);

        // The loading image is hidden when the fade-in ends, or at once if loading the animation
        // throws.
        try {
            Animation animation = AnimationUtils.loadAnimation(context,
                    R.anim.s_show_gradually);
            viewPager.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    findViewById(R.id.ad_loading_img).setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            findViewById(R.id.ad_loading_img).setVisibility(View.GONE);
        }

        // With a single page, swiping, auto-scroll and the indicator are all turned off.
        if (items.size() > 1) {
            viewPager.setCanScroll(true);
            viewPager.startAutoScroll();
            pointView.setVisibility(View.VISIBLE);
        } else {
            viewPager.setCanScroll(false);
            pointView.setVisibility(View.GONE);
            viewPager.stopAutoScroll();
        }
    }

    /**
     * Called by the host on resume; restarts auto-scroll only when the current adapter has more
     * than one page.
     */
    public void onResume() {
        if (adapter != null && adapter.getCount() > 1) {
            viewPager.startAutoScroll();
        }
    }

    /**
     * 设置回退记录
     */
    public void setGoBack() {
        // The record stores the hosting context's class name under "back2". Both click branches
        // call this right after startActivity.
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:"
                + context.getClass().getName());
        Bundle backBundle = new Bundle();
        backBundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(backBundle);
    }
}
