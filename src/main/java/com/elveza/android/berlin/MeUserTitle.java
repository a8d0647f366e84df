/*
 * Header view for the "me" page that shows account state: avatar, name, points row, sign-in button
 * and the counts row. Both constructors inflate the layout into this view and look up the child
 * views once. The owner sets the translucent flag and the sign listener first, then calls
 * bindStatus or showUnlogin. Both of those read the flag when they compute the header height, and
 * bindStatus attaches the stored sign listener. Taps on the detail area, points row and click
 * region go to integralClickListener, unless the real-name tip swaps the detail-area handler for a
 * bind-phone page.
 */
package com.elveza.android.berlin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.constants.ModuleNames;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtil;
import com.elveza.android.util.StatusBarUtil;
import com.elveza.android.util.UrlOpener;
import com.elveza.config.AccountConfig;
import com.elveza.config.MeConfig;

import skin.lib.SkinManager;

public class MeUserTitle extends LinearLayout {

    /**
     * In bindStatus, UNLOGIN and LOGIN_UNSIGNED both render the unsigned button, and only
     * LOGON_SIGNED renders the signed state.
     */
    public enum Status {
        UNLOGIN,
        LOGIN_UNSIGNED,
        LOGON_SIGNED
    }

    /**
     * Null until setOnSignClickListener runs; bindStatus attaches whatever is stored at that
     * moment, so setting it later does not change an already bound button.
     */
    private View.OnClickListener signClickListener;

    /**
     * Pixel height last applied to meGroup by bindStatus or showUnlogin; 0 until one of them runs.
     */
    public int titleHeight;

    public View rootView;

    public RelativeLayout accountLayout;
    private RelativeLayout userDetailLayout;
    private LinearLayout userNameLayout;
    public ImageView userIcon;
    public ImageView userVIcon;
    public TextView userName;
    public TextView realName;
    public LinearLayout scoreLayout;
    public TextView totalScore;

    public View scoreClickRegion;

    public ImageView arrow;
    public TextView loginText;
    public TextView signedText;
    private ImageView meBg;
    private FrameLayout meGroup;

    public LinearLayout userInfoLayout;
    public LinearLayout selfStockLayout;
    public TextView selfStockCount;
    public LinearLayout portfolioLayout;
    public TextView portfolioCount;
    public LinearLayout guyouLayout;
    public TextView guyouCount;
    public LinearLayout fansLayout;
    public TextView fansCount;

    /**
     * When true the header keeps its full height; when false the status bar height is subtracted.
     */
    public boolean translucent;

    public MeUserTitle(Context context) {
        super(context);
        initViews(context);
    }

    public MeUserTitle(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // Passing this as the root attaches the layout's children to this LinearLayout, and
        // inflate then returns the root, so rootView is this view.
        rootView = View.inflate(context, R.layout.layout_me_user_title, this);
        accountLayout = (RelativeLayout) rootView.findViewById(R.id.account_ll);
        userDetailLayout = (RelativeLayout)rootView.findViewById(R.id.user_detail_rl);
        userNameLayout = (LinearLayout)rootView.findViewById(R.id.user_name_ll);
        userIcon = (ImageView) rootView.findViewById(R.id.user_icon);
        userVIcon = (ImageView) rootView.findViewById(R.id.user_v_icon);
        userName = (TextView) rootView.findViewById(R.id.user_name);
        realName = (TextView) rootView.findViewById(R.id.real_name);
        scoreLayout = (LinearLayout)rootView.findViewById(R.id.score_ll);
        totalScore = (TextView)rootView.findViewById(R.id.total_score);
        scoreClickRegion = rootView.findViewById(R.id.score_click_region);
        arrow = (ImageView) rootView.findViewById(R.id.arrow);
        loginText = (TextView) rootView.findViewById(R.id.login);
        signedText = (TextView) rootView.findViewById(R.id.signed);
        meBg = (ImageView) rootView.findViewById(R.id.me_bg);
        meGroup = (FrameLayout) rootView.findViewById(R.id.me_group);

        userInfoLayout = (LinearLayout) rootView.findViewById(R.id.user_info);
        selfStockLayout =(LinearLayout)rootView.findViewById(R.id.self_stock_ll);
        selfStockCount = (TextView) rootView.findViewById(R.id.self_stock_count);
        portfolioLayout = (LinearLayout)rootView.findViewById(R.id.portfolio_ll);
        portfolioCount = (TextView) rootView.findViewById(R.id.portfolio_count);
        guyouLayout = (LinearLayout)rootView.findViewById(R.id.guyou_ll);
        guyouCount = (TextView) rootView.findViewById(R.id.guyou_count);
        fansLayout = (LinearLayout)rootView.findViewById(R.id.fans_ll);
        fansCount = (TextView) rootView.findViewById(R.id.fans_count);

        // One listener serves three targets; it acts only while scoreLayout is visible, so these
        // taps do nothing in the logged-out layout.
        userDetailLayout.setOnClickListener(integralClickListener);
        scoreLayout.setOnClickListener(integralClickListener);
        scoreClickRegion.setOnClickListener(integralClickListener);
    }

    /**
     * Replaces any sign listener with a toast, so tapping again after signing in shows a notice
     * instead of triggering another sign-in.
     */
    public void showSigned() {
        showSignedPrompt();
        signedText.setText("已签到");
        signedText.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.selector_me_signed));
        signedText.setTextColor(SkinManager.getSkinResources().getColor(R.color.me_signed_color));
        signedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "您已完成今日签到", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void bindStatus(Status status) {
        // 228 dp in pixels; without translucency the status bar is subtracted, e.g. 684 px minus a
        // 72 px bar leaves 612 px.
        int height = DensityUtil2.dpToPx(228);
        meGroup.getLayoutParams().height = translucent ? height : height - StatusBarUtil.getStatusBarHeight();
        titleHeight = meGroup.getLayoutParams().height;
        meBg.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.me_user_title_bg));
        userName.getPaint().setFakeBoldText(true);
        // Prefers the nickname and falls back to the user name when the nickname is null or empty.
        String uid = TextUtils.isEmpty(AccountManager.user.getNickName()) ? AccountManager.user.getUserName() : AccountManager.user.getNickName();
        userName.setText(uid);
        // Shows the sign button and hides the arrow and login text before the branch picks the
        // button's look.
        showSignedPrompt();
        // Requesting the tip may still hide it, because setRealNameTipVisible also checks the
        // account and a config switch.
        setRealNameTipVisible(true);
        if(status == Status.UNLOGIN || status == Status.LOGIN_UNSIGNED) {
            signedText.setText("签到");
            signedText.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.selector_me_unsigned));
            // For a null status neither branch runs, and the button keeps its previous text,
            // background and listener.
            signedText.setOnClickListener(signClickListener);
        }
        else if(status == Status.LOGON_SIGNED) {
            showSigned();
        }
        // Loads the avatar for the current UID, with the default icon as the fallback resource.
        AvatarLoader.loadAvatar(userIcon, 0, R.drawable.me_default_icon, AccountManager.user.getUID(), 0, 0);
        userInfoLayout.setVisibility(View.VISIBLE);
        scoreLayout.setVisibility(View.VISIBLE);

        scoreClickRegion.setVisibility(View.VISIBLE);
    }

    public void showUnlogin() {
        // The logged-out header is shorter (164 dp) and uses the same status-bar adjustment as
        // bindStatus.
        int height = DensityUtil2.dpToPx(164);
        meGroup.getLayoutParams().height = translucent ? height : height - StatusBarUtil.getStatusBarHeight();
        titleHeight = meGroup.getLayoutParams().height;
        meBg.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.me_unlogin_bg));
        scoreLayout.setVisibility(View.GONE);
        userName.getPaint().setFakeBoldText(false);
        // The title has 9 characters: span 0–3 covers "登录 " at 15 dp and span 3–9 covers "(同步自选)"
        // at 13 dp.
        SpannableString titleSS = new SpannableString("登录 (同步自选)");
        titleSS.setSpan(new AbsoluteSizeSpan(AppContext.get().getResources().getDimensionPixelSize(R.dimen.Dimen_15dp)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleSS.setSpan(new AbsoluteSizeSpan(AppContext.get().getResources().getDimensionPixelSize(R.dimen.Dimen_13dp)), 3, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        userName.setText(titleSS);
        showLoginPrompt();
        setRealNameTipVisible(false);
        loginText.setText("未登录");
        // A transparent background leaves only the "未登录" text over the header image.
        loginText.setBackgroundColor(getResources().getColor(R.color.transparent));
        userIcon.setImageDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.me_default_icon));
        userVIcon.setVisibility(View.GONE);
        userInfoLayout.setVisibility(View.GONE);

        scoreClickRegion.setVisibility(View.GONE);
    }

    /**
     * The tip shows only when requested, the user is flagged non-real-name and the reset switch is
     * on; otherwise the default layout is restored.
     */
    public void setRealNameTipVisible(boolean visible) {
        boolean show;
        if(visible && AccountManager.user.isNonRealNameUser()&& AccountConfig.userResetSwitch.get()) {
            show = true;
        }
        else
            show = false;
        realName.setVisibility(show?VISIBLE:GONE);
        if(show) {
            RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) scoreClickRegion.getLayoutParams();
            // Removes the right-align rule so that the width set below decides the size of the
            // click region.
            param.addRule(RelativeLayout.ALIGN_RIGHT,0);
            int width;
            // Reserves 75+65+92 = 232 dp for surrounding elements; on a 1080 px screen at density
            // 3 that leaves 1080 − 696 = 384 px.
            width = ScreenUtil.getScreenWidth(getContext())- DensityUtil2.dpToPx(75)-
                    DensityUtil2.dpToPx(65)- DensityUtil2.dpToPx(92);
            // AT_MOST lets both views measure to their content up to that width; the same spec is
            // also used for height.
            int measureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
            userName.measure(measureSpec, measureSpec);
            scoreLayout.measure(measureSpec, measureSpec);
            // Sizing the region and the points row to the wider of the name and the points row
            // makes the click area cover both.
            int scoreWidth = Math.max(userName.getMeasuredWidth(), scoreLayout.getMeasuredWidth());
            scoreClickRegion.getLayoutParams().width = scoreWidth ;
            scoreLayout.getLayoutParams().width = scoreWidth;
            // The cast requires the view's context to be an Activity; the page opens with request
            // code 201 and the skip flag set.
            userDetailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("displaySkipFlag",true);
                    ModuleFacade.openPageForResult((Activity)v.getContext(), ModuleNames.accountModule, "bindPhoneGuide", bundle,201);
                }
            });
        }
        else {
            // Restores right alignment with the detail area and gives that area the points handler
            // again.
            RelativeLayout.LayoutParams param= (RelativeLayout.LayoutParams) scoreClickRegion.getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_RIGHT, R.id.user_detail_rl);
            userDetailLayout.setOnClickListener(integralClickListener);
        }
    }

    View.OnClickListener integralClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // This guard is what disables all three click targets after showUnlogin hides the
            // points row.
            if (scoreLayout.getVisibility() == View.VISIBLE) {
                UrlOpener.openUrl(v.getContext(), MeConfig.integralAddress.get());
                // Logs the tap against the view under the "more.jfzq1" event key.
                EMLogEvent.w(v, "more.jfzq1");
            }
        }
    };

    /**
     * The login prompt (arrow and login text) and the sign button are mutually exclusive; this
     * method and showSignedPrompt toggle them.
     */
    public void showLoginPrompt() {
        arrow.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.VISIBLE);
        signedText.setVisibility(View.GONE);
    }

    public void showSignedPrompt() {
        arrow.setVisibility(View.GONE);
        loginText.setVisibility(View.GONE);
        signedText.setVisibility(View.VISIBLE);
    }

    /**
     * Only the next bindStatus or showUnlogin call reads this value; heights already applied do
     * not change.
     */
    public void setTranslucentSupport(boolean translucent) {
        this.translucent = translucent;
    }

    public void setOnSignClickListener(View.OnClickListener listener) {
        signClickListener = listener;
    }
}
