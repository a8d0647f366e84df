/*
 * Shows a floating ad button on the home page. initData parses the ad JSON and skips the ad if it
 * was closed within its interval. It hides type-2 ads when tjyFloatLab finds the user ineligible,
 * and makes the view visible only after the image loads. Buoy type 1 gets a close button that
 * stores the ad name and hour in shared preferences; buoy type 3 can slide partly off the right
 * edge and back. The animating flag blocks overlapping slides. iconHidden makes a tap on a
 * slid-out button bring it back instead of firing the listener. The parent must be a
 * RelativeLayout, because both slides end by casting the layout params.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.funduser.activity.Bean.FundHomeFloatBean;
import com.elveza.android.fund.funduser.activity.Bean.FundHomeTYJBean;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.HomeConfigManager;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.usermanager.AccountManager;

public class FundHomeFloatView extends LinearLayout {
    private ImageView imageView;
    private Context context;
    private OnFloatClickListener clickListener;
    private FundHomeFloatBean floatBean;
    protected Animation animation;
    private ImageLoader2 imageLoader;
    private FundHomeTYJBean tyjBean;
    private View closeView, floatLayout;
    private boolean animating = false;
    private boolean iconHidden = false;
    /**
     * Fraction of the width pushed off the edge: a 200 px wide view moves 120 px and ends with
     * rightMargin -120.
     */
    private float hideRatio = .6f;
    /**
     * Cleared when a type-2 ad is ineligible, so a later image-load success does not make the view
     * visible again.
     */
    private boolean visibleOnLoad = true;

    public FundHomeFloatView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FundHomeFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        imageLoader = new ImageLoader2("image_load");

        LayoutInflater.from(context).inflate(
                R.layout.f_layout_home_float, this);

        imageView = (ImageView) this.findViewById(R.id.tyj_tv);
        closeView = this.findViewById(R.id.tyj_close);
        floatLayout = this.findViewById(R.id.tyj_lay);

        // Stays hidden until initData's image load succeeds.
        setVisibility(View.GONE);

        floatLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While slid out, a tap slides the view back with handler true, so the listener
                // fires only when the animation ends. Taps during an animation do nothing.
                if (iconHidden) {
                    if (!animating) {
                        translateTyjToShow(true,false);
                        iconHidden = false;
                    }
                } else if (clickListener != null) {
                    clickListener.onFloatClick(floatBean);
                }
            }
        });
    }

    /**
     * On any failure the view's visibility is left as it was, GONE at first.
     */
    public void initData(String json) {
        try {
            floatBean = JsonUtil.fromJson(json, FundHomeFloatBean.class);

            if (floatBean == null) {
                setVisibility(View.GONE);
                return;
            }

            try {
                // The value has the form "name,,,hour" and is written by the close button. For
                // example, if this ad was closed 5 hours ago with intervalTime 24, then 5 < 24 and
                // the method returns before loading. Errors while reading or parsing it are
                // ignored and loading continues.
                String date = SharedPrefsHelper.getPreferences(context).getString("dateOfHomeFloatAD", "");
                if (!DisplayFormatUtil.isEmptyValue(date) && date.contains(",,,")) {
                    String[] adInfo = date.split(",,,");
                    String name = floatBean.getAdName();

                    if (adInfo[0].equals(name)) {
                        String currentTime = DisplayFormatUtil.currentDateHour();
                        int hours = DisplayFormatUtil.hoursBetween(adInfo[1], currentTime);
                        if (hours < floatBean.getIntervalTime()) {
                            return;
                        }
                    }
                }
            } catch (Exception e) {

            }

            // Reset on each call so that an earlier ineligible result does not carry over.
            visibleOnLoad = true;
            if (floatBean.getAdType() == 2) {
                if (tjyFloatLab()) {
                } else {
                    visibleOnLoad = false;
                    setVisibility(GONE);
                }
            }

            if (floatBean != null && floatBean.getBuoyType() == 1) {
                closeView.setVisibility(VISIBLE);

                closeView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getContext() != null) {
                            EventLogger.logClick(getContext(), "tyj.float.close");
                        }
                        String name = floatBean.getAdName();
                        String currentTime = DisplayFormatUtil.currentDateHour();
                        name = name + ",,," + currentTime;
                        // Only one closed ad is remembered at a time, because a newer close
                        // replaces the stored name.
                        SharedPrefsHelper.getPreferences(context).edit().putString("dateOfHomeFloatAD", name).apply();
                        setVisibility(GONE);
                    }
                });
            } else {
                closeView.setVisibility(GONE);
            }

            // Visibility changes only on success; a failed load leaves the view hidden.
            imageLoader.load(context, floatBean.getPicUrl(), true, imageView, new ImageLoader2.LoadListener() {
                @Override
                public void onSuccess() {
                    if (visibleOnLoad) {
                        setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces floatBean and can only hide the view, never show it; any parse exception also hides
     * it.
     */
    public void needHide(String json) {
        try {
            floatBean = JsonUtil.fromJson(json, FundHomeFloatBean.class);

            if (floatBean == null) {
                setVisibility(View.GONE);
                return;
            }

            if (floatBean.getAdType() == 2) {
                if (tjyFloatLab()) {
                } else {
                    visibleOnLoad = false;
                    setVisibility(GONE);
                }
            }


        } catch (Exception e) {
            setVisibility(GONE);
            e.printStackTrace();
        }
    }

    /**
     * True only when all of these hold: tyjState is "1", "accountLoginnew" is 1 (its default), the
     * "accountLogin" flag is false, there is no current key, and appOpenTimes is at least
     * tyjCount. In addition, "dateTYJ" must be empty or at least intervalTime hours old. Any
     * exception gives false.
     */
    public boolean tyjLab() {
        try {
            String json = HomeConfigManager.getInstance().getSpecialModuleText(getContext(), 46);
            tyjBean = JsonUtil.fromJson(json, FundHomeTYJBean.class);

            if (!tyjBean.getTyjState().equals("1"))
                return false;
            if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) == 1) {
                if (SharedPrefsHelper.getPreferences(context).getBoolean("accountLogin", false))
                    return false;
                if (AccountManager.getInstance().hasCurrentKey(context))
                    return false;
                if (SharedPrefsHelper.getPreferences(context).getInt("appOpenTimes", 0) < tyjBean.getTyjCount())
                    return false;

                String currentTime = DisplayFormatUtil.currentDateHour();
                String date = SharedPrefsHelper.getPreferences(context).getString("dateTYJ", "");
                if (date.equals("")) {
                    return true;
                } else {
                    int hours = DisplayFormatUtil.hoursBetween(date, currentTime);
                    return (hours >= tyjBean.getIntervalTime());
                }


            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Same checks as tyjLab without the "dateTYJ" interval test. initData and needHide use it to
     * gate type-2 ads.
     */
    public boolean tjyFloatLab() {
        try {
            String json = HomeConfigManager.getInstance().getSpecialModuleText(getContext(), 46);
            tyjBean = JsonUtil.fromJson(json, FundHomeTYJBean.class);

            if (!tyjBean.getTyjState().equals("1"))
                return false;
            if (SharedPrefsHelper.getPreferences(context).getInt("accountLoginnew", 1) == 1) {
                if (SharedPrefsHelper.getPreferences(context).getBoolean("accountLogin", false))
                    return false;
                if (AccountManager.getInstance().hasCurrentKey(context))
                    return false;
                if (SharedPrefsHelper.getPreferences(context).getInt("appOpenTimes", 0) < tyjBean.getTyjCount())
                    return false;
                else{
                    return true;
                }

            }
        } catch (Exception e) {
        }
        return false;
    }

    public boolean isIconHide() {
        return iconHidden;
    }

    public void setIconHide(boolean iconHidden) {
        this.iconHidden = iconHidden;
    }

    public void setGoBack() {
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + context.getClass().getName());
        // 标记下回退的界面
        Bundle arg = new Bundle();
        // Records the host context's class name under "back2" so the back stack can return to this
        // screen.
        arg.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(arg);
    }

    /**
     * 将悬浮框隐藏至边缘
     */
    public void translateTyjToHide() {
        // Only buoy type 3 slides, and a call made during an animation is ignored.
        if (floatBean != null && floatBean.getBuoyType() == 3) {
            if (animating) {
                return;
            }
            setIconHide(true);
            setAlpha(0.5f);
            // The layout params must hold an explicit pixel width, because the slide distance is
            // computed from it.
            int width = this.getLayoutParams().width;
            animation = new TranslateAnimation(0, width * hideRatio, 0, 0);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The animation only moves the drawing. Clearing it and applying the negative
                    // margin keeps the view at the slid-out spot instead of snapping back.
                    clearAnimation();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.rightMargin = (int) (- width * hideRatio);
                    FundHomeFloatView.this.setLayoutParams(params);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animating = true;
            startAnimation(animation);
        }
    }

    /**
     * Slides back without firing the listener, and only when the view is visible and slid out.
     * justShow bypasses the buoy-type check.
     */
    public void forceTyjToShow() {
        if (getVisibility() == View.VISIBLE) {
            if (isIconHide()) {
                translateTyjToShow(false,true);
            }
        }
    }

    /**
     * handler fires the listener after the view returns; justShow allows the slide for buoy types
     * other than 3.
     */
    public void translateTyjToShow(final boolean handler, final boolean justShow) {
        if (floatBean != null && (floatBean.getBuoyType() == 3 || justShow)) {
            if (animating) {
                return;
            }
            setIconHide(false);
            setAlpha(1.0f);
            final int width = this.getLayoutParams().width;
            // Reverses the hide slide by the same distance; the animation end then resets the
            // margin to 0.
            animation = new TranslateAnimation(0, -width * hideRatio, 0, 0);
            animation.setDuration(200);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    clearAnimation();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.rightMargin = 0;
                    FundHomeFloatView.this.setLayoutParams(params);
                    animating = false;

                    if (clickListener != null && handler) {
                        clickListener.onFloatClick(floatBean);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animating = true;
            startAnimation(animation);
        } else {
            // The view cannot slide here, so the listener fires immediately when handler is true.
            if (clickListener != null && handler) {
                clickListener.onFloatClick(floatBean);
            }
        }
    }

    public void setIVClick(OnFloatClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Receives the current floatBean, which may be null if no config was parsed.
     */
    public interface OnFloatClickListener {
        void onFloatClick(FundHomeFloatBean fundHomeFloatBean);
    }
}
