/*
 * A login-screen floating ad driven by ad config module 53. It starts GONE, and initData parses
 * the config, decides whether the ad may show and loads its picture. Once the picture loads, the
 * view becomes visible and shows the ad name. A tap logs an event and passes a link to the
 * listener registered through setIVClick. For ad type 2, that link comes from the module 46 bean,
 * which tjyFloatLab loads during initData. tyjLab and tjyFloatLab test module 46 against stored
 * preference values and login state. setGoBack records the host context class on the back stack.
 */
package com.elveza.android.fund.funduser.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.funduser.activity.Bean.FundHomeFloatBean;
import com.elveza.android.fund.funduser.activity.Bean.FundHomeTYJBean;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.AdConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundLoginAdView extends LinearLayout {

    private Context context;
    private ImageView adImageView;
    private TextView adTextView;
    private FundHomeFloatBean floatBean;
    private FundHomeTYJBean tyjBean;
    private ImageLoader2 imageLoader;

    /**
     * This gate is read by the image-load success callback: when false, the view stays hidden even
     * after the picture arrives.
     */
    private boolean adVisible = true;

    public FundLoginAdView(Context context) {
        super(context);
        this.context = context;
        iniViews();
    }

    public interface OnAdClickListener {
        public void onAdClick(FundHomeMoreLinkItem item);
    }

    public FundLoginAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        iniViews();
    }

    private void iniViews() {
        imageLoader = new ImageLoader2("image_load");
        LayoutInflater.from(context).inflate(R.layout.f_view_login_ad, this);
        adImageView = findViewById(R.id.adiv);
        adTextView = findViewById(R.id.adtv);

        setVisibility(View.GONE);
    }

    public void initData() {

        // Any exception from reading or parsing the config is printed and swallowed, so the view
        // keeps whatever visibility it already had.
        try {
            // 53: floating ad module
            floatBean = JsonUtil.fromJson(
                    AdConfigManager.getInstance().getSpecialModuleText(getContext(), 53), FundHomeFloatBean.class);

            // With no config, the view is hidden and no click handler is installed.
            if (floatBean == null) {
                setVisibility(View.GONE);
                return;
            }
            adVisible = true;

            // For type 2 the ad shows only if tjyFloatLab allows it. That call also fills tyjBean,
            // which the click handler later reads. When it fails, the view goes INVISIBLE rather
            // than GONE.
            if (floatBean.getAdType() == 2) {
                if (!tjyFloatLab()) {
                    adVisible = false;
                    setVisibility(View.INVISIBLE);
                } else {
                    setVisibility(View.GONE);
                }
            } else {
                floatBean.getAdType();
            }

            // The picture loads asynchronously. Success shows the view only while adVisible is
            // true and sets the ad name. A failed load leaves the view hidden.
            imageLoader.load(context, floatBean.getPicUrl(), true, adImageView,
                    new ImageLoader2.LoadListener() {
                        @Override
                        public void onSuccess() {
                            if(adVisible) {
                                setVisibility(View.VISIBLE);
                            }
                            adTextView.setText(floatBean.getAdName());
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

            findViewById(R.id.arrow);

            setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taps are ignored until setIVClick has supplied a listener.
                    if (adClickListener != null) {
                        if (getContext() != null) {
                            EventLogger.logClick(getContext(), "trade.login.ads");
                        }

                        // Type 2 forwards the link from tyjBean, which the tjyFloatLab call in
                        // initData loaded; other types forward the float bean's own link.
                        if (floatBean.getAdType() == 2) {
                            adClickListener.onAdClick(tyjBean.getLink());
                        } else {
                            adClickListener.onAdClick(floatBean.getLink());
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when module 46 has state "1", "accountLoginnew" is 1, "accountLogin" is
     * false, no current account key exists, the app has been opened at least getTyjCount times,
     * and enough hours have passed since "dateTYJ". Any exception, such as a missing config,
     * yields false.
     */
    public boolean tyjLab() {
        try {

            // 46: TYJ module
            tyjBean = JsonUtil.fromJson(AdConfigManager.getInstance().getSpecialModuleText(getContext(), 46), FundHomeTYJBean.class);

            if (!tyjBean.getTyjState().equals("1")) {
                return false;
            }

            // A missing "accountLoginnew" key defaults to 1, so it passes this check.
            if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) != 1)
                return false;

            if (SharedPrefsHelper.getPreferences(context)
                    .getBoolean("accountLogin", false)) {
                return false;
            }
            if (AccountManager.getInstance().hasCurrentKey(context))
                return false;

            // Example: with getTyjCount 3 and appOpenTimes 2 this returns false; at 3 or more the
            // checks continue.
            if (SharedPrefsHelper.getPreferences(context).getInt("appOpenTimes", 0) < tyjBean
                    .getTyjCount()) {
                return false;
            }

            String currDate = DisplayFormatUtil.currentDateHour();
            String savedDate = SharedPrefsHelper.getPreferences(context).getString("dateTYJ",
                    "");
            // An empty saved date means no time was ever recorded, so the check passes at once
            // without an interval check.
            if (savedDate.equals("")) {
                return true;
            } else {
                long hours = DisplayFormatUtil.hoursBetween(savedDate, currDate);

                // Example: with getIntervalTime 24, a gap of 30 hours returns true and a gap of 10
                // hours returns false.
                if (hours >= tyjBean.getIntervalTime()) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Applies the same module 46, preference and login checks as tyjLab, but without the
     * hours-since-"dateTYJ" test. It also stores the parsed bean in tyjBean for the click handler.
     */
    public boolean tjyFloatLab() {
        try {

            tyjBean = JsonUtil.fromJson(AdConfigManager.getInstance().getSpecialModuleText(getContext(), 46), FundHomeTYJBean.class);

            if (!tyjBean.getTyjState().equals("1")) {
                return false;
            }

            if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) != 1)
                return false;

            if (SharedPrefsHelper.getPreferences(context)
                    .getBoolean("accountLogin", false)) {
                return false;
            }
            if (AccountManager.getInstance().hasCurrentKey(context))
                return false;

            if (SharedPrefsHelper.getPreferences(context).getInt("appOpenTimes", 0) < tyjBean
                    .getTyjCount()) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Pushes a bundle whose "back2" entry is the class name of the constructor's context onto
     * ActivityBackStack.
     */
    public void setGoBack() {

        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
        // 设置返回栈标志
        Bundle bundle = new Bundle();
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    private OnAdClickListener adClickListener;

    public void setIVClick(OnAdClickListener clickListener) {
        this.adClickListener = clickListener;
    }
}
