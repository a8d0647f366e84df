/*
 * Base header section for a portfolio detail page. It finds the shared header views and routes
 * clicks on the avatar, nickname and "more portfolios" to the userId field. It also loads one top
 * ad, chosen by which subclass is running. The bind hooks do nothing here; subclasses override
 * them and fill the views through the helpers for rates, labels, intro and user info.
 * Package-private fields let subclasses in this package set those views directly.
 */
package com.elveza.android.porfolio.app.detail2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.display.section.BaseSection;
import com.elveza.android.display.ui.SimpleScaleTextView;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.PfImageLoader;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.ui.PfExpandableTextView;
import com.elveza.android.util.AvatarLoader;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.AppConfigManager;
import com.elveza.service.portfolio.bean.CPfDetail;
import com.elveza.service.portfolio.bean.PfLabel;
import com.elveza.service.portfolio.bean.RPfDetail;
import com.elveza.service.portfolio.bean.VPfDetailInfo;

import java.util.List;

import skin.lib.SkinManager;

/**
 * Base section for detail top info
 */
public class DetailSection extends BaseSection {

    private ImageView topAdImage;
    private SimpleScaleTextView nameView;

    /**
     * Package-private so subclasses such as WatchSection can set text, colors and visibility
     * directly.
     */
    TextView typeView;

    TextView followCountView;

    PfExpandableTextView introView;
    private LinearLayout labelContainer;
    private TextView profitRateView;
    View tipView;

    private TextView dayProfitView;
    TextView centerLabel;
    TextView rightLabel;

    private ImageView userPicView;
    private ImageView userVTag;
    private SimpleScaleTextView userNameView;
    private TextView userIntroView;

    /**
     * Read at click time by the user listeners and by bindUserAvatar. It stays null until a
     * subclass's bind sets it.
     */
    String userId;

    public DetailSection(Fragment fragment, @NonNull View sectionView) {
        super(fragment, sectionView);
        topAdImage = (ImageView) findView(R.id.iv_top_ad);
        nameView = (SimpleScaleTextView) findView(R.id.tv_pf_name);
        typeView = (TextView) findView(R.id.tv_pf_type);
        followCountView = (TextView) findView(R.id.tv_follow_count);
        introView = (PfExpandableTextView) findView(R.id.tv_pf_intro);
        labelContainer = (LinearLayout) findView(R.id.ll_label_container);
        profitRateView = (TextView) findView(R.id.tv_profit_rate);
        tipView = findView(R.id.iv_tip);
        dayProfitView = (TextView) findView(R.id.tv_label_left);
        centerLabel = (TextView) findView(R.id.tv_label_center);
        rightLabel = (TextView) findView(R.id.tv_label_right);

        userPicView = (ImageView) findView(R.id.iv_user_pic);
        userVTag = (ImageView) findView(R.id.iv_user_v_tag);
        userNameView = (SimpleScaleTextView) findView(R.id.tv_user_name);
        userIntroView = (TextView) findView(R.id.tv_user_intro);

        //用户头像和用户昵称点击事件，进入用户主页
        View.OnClickListener userHomeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the field at click time means the listener never needs rebinding when
                // userId changes.
                PfNavigator.openUserHome(userId);
            }
        };
        userPicView.setOnClickListener(userHomeListener);
        userNameView.setOnClickListener(userHomeListener);
        View morePf = findView(R.id.tv_more_pf);
        morePf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PfNavigator.openUserPortfolios(userId);
            }
        });
        // The instanceof checks in loadTopAd already see the subclass here, because in Java the
        // runtime class is fixed before the superclass constructor runs.
        loadTopAd();
    }

    /**
     * Empty hooks: each subclass overrides the one that matches its data source.
     */
    public void bindVInfo(VPfDetailInfo vInfo) {

    }

    public void bindRDetail(RPfDetail rDetail) {

    }

    public void bindDetail(CPfDetail detail) {

    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setProfitRate(String rate) {
        profitRateView.setText(formatRate(rate));
    }

    void setDayProfit(String dayRate) {
        // Builds the label, a newline and the rate. For example, "1.23" gives "日收益\n1.23%", and
        // the color span runs from index 3 (the length of "日收益") to the end, so only the newline
        // and value are colored. A blank rate shows "0.00%".
        String rate = orDefaultRate(dayRate);
        CharSequence label = new StringBuilder("日收益")
                .append("\n")
                .append(rate).append("%");
        int color = ColorHelper.getRateColor(rate);
        SpannableString spannable = new SpannableString(label);
        spannable.setSpan(new ForegroundColorSpan(color),
                "日收益".length(),
                label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dayProfitView.setText(spannable);
    }

    public void setLabels(PfLabel[] labels) {
        // Clearing first keeps rebinding from stacking duplicate labels; null or empty input
        // leaves the container empty.
        labelContainer.removeAllViews();
        if (labels == null || labels.length == 0) {
            return;
        }
        Context context = getContext();
        int dp12 = DensityUtil2.dpToPx(12);
        int dp8 = DensityUtil2.dpToPx(8);
        int dp2 = DensityUtil2.dpToPx(2);
        // One LayoutParams instance, with a 12dp right margin, is shared by every label view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.rightMargin = dp12;
        int textColor = SkinManager.getInstance().getColor(R.color.em_skin_color_21);
        for (PfLabel label : labels) {
            TextView labelView = new TextView(context);
            Drawable background = SkinManager.getInstance()
                    .getDrawable(R.drawable.pf_bg_transparent_border_1px_color21_corner_10dp);
            labelView.setLayoutParams(params);
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            labelView.setTextColor(textColor);
            // Each label is a 12dp text view with 8dp horizontal and 2dp vertical padding, showing
            // the label's getBlkName text.
            labelView.setText(label.getBlkName());
            labelView.setBackgroundDrawable(background);
            labelView.setPadding(dp8, dp2, dp8, dp2);
            labelContainer.addView(labelView);
        }
    }

    private static CharSequence formatRate(String rate) {
        // For example, "-2.5" becomes "-2.5%": the "%" at index 4 to 5 is drawn at half size, and
        // the whole string takes the rate's color. A blank rate becomes "0.00%".
        String realRate = orDefaultRate(rate);
        int color = ColorHelper.getRateColor(realRate);
        String sign = "%";
        String rateText = realRate + sign;
        SpannableString spannable = new SpannableString(rateText);
        int len = rateText.length();
        spannable.setSpan(new RelativeSizeSpan(0.5f), len - sign.length(),
                len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(color), 0, len,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public void bindIntro(String userId, final String pfId, final int userType, String intro) {
        // The color and click listener are reset first, so the owner's prompt styling from an
        // earlier bind does not carry over to a later one.
        introView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_16));
        introView.restoreClickListener();
        String displayText;
        if (TextUtils.isEmpty(intro)) {
            // The edit prompt shows only when the intro is empty and userId matches the logged-in
            // account's UID. Other empty intros show "暂无组合简介", and a non-empty intro gets the
            // "组合简介：" prefix.
            if (!TextUtils.isEmpty(userId) && userId.equals(AccountManager.AccountInfo2.getUID())) {
                //当前登录用户本人
                introView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_21_1));
                displayText = "写点什么，以便于别人理解你的组合";
                introView.setNewClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click checks the displayed text at click time, so once other text
                        // replaces the prompt, the click no longer opens the editor.
                        if ("写点什么，以便于别人理解你的组合".equals(introView.getText())) {
                            PfNavigator.openEditIntro(getFragment(), pfId, "", userType);
                        }
                    }
                });
            } else {
                displayText = "暂无组合简介";
            }
        } else {
            String prefix = "组合简介：";
            displayText = prefix + intro;
        }
        introView.setText(displayText);
    }

    void bindUserAvatar(boolean isVip, boolean isEnterprise) {
        int dp = DensityUtil2.dpToPx(2);
        // Loads the avatar for the current userId field, so userId must be set before this is
        // called.
        AvatarLoader.loadAvatar(userPicView, dp, R.drawable.pf_ic_default_head, userId, 0, 0);
        if (isVip) {
            userVTag.setVisibility(View.VISIBLE);
            // The V tag shows only for VIP users: blue for enterprise accounts, yellow otherwise.
            userVTag.setImageResource(isEnterprise ?
                    R.drawable.pf_icon_v_blue : R.drawable.pf_icon_v_yellow);
        } else {
            userVTag.setVisibility(View.GONE);
        }
    }

    void bindUser(String nickName, String intro) {
        userNameView.setText(nickName);
        // StringBuilder appends a null intro as "null".
        userIntroView.setText(new StringBuilder("个人介绍：").append(intro));
    }

    //显示广告
    private void loadTopAd() {
        List<HomePageData> homePageAds = null;
        // Each subclass has its own ad list: holding, watch, or the default detail list.
        if (this instanceof HoldingSection) {
            homePageAds = AppConfigManager.getInstance().getHoldingSectionAds();
        } else if (this instanceof WatchSection) {
            homePageAds = AppConfigManager.getInstance().getWatchSectionAds();
        } else {
            homePageAds = AppConfigManager.getInstance().getDetailSectionAds();
        }
        // Only the first ad is shown; with no ads, the image is hidden.
        if (homePageAds != null && homePageAds.size() != 0) {
            HomePageData ad = homePageAds.get(0);
            PfImageLoader.loadAd(topAdImage, ad);
        } else {
            topAdImage.setVisibility(View.GONE);
        }
    }

    static String orDefaultRate(String rate) {
        // Any rate StringUtil.isBlank rejects becomes "0.00", so the formatting and color code
        // always get a value.
        if (StringUtil.isBlank(rate)) {
            rate = "0.00";
        }
        return rate;
    }
}
