/*
 * Bottom action bar on a detail screen. initViews inflates the bar and a separate menu view and
 * registers this view as the click handler for every button in both. updateButtons picks the owner
 * or visitor layout and labels from the user id and account type. setSubscribeState stores the
 * subscription flag as the follow button's tag, and onClick reads that tag to either open the menu
 * popup or start a subscribe. All clicks are forwarded to an OperateListener whose methods are
 * empty defaults, so callers override only the ones they need.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;

import skin.lib.SkinManager;

/**
 * 详情底部view
 */
public class PfDetailBottomView extends LinearLayout implements View.OnClickListener {
    private FrameLayout followLayout;
    private FrameLayout buySellLayout;
    private TextView rightText;
    private TextView followText;
    private TextView buySellText;
    private ProgressBar followProgress;

    /**
     * isSelf and operateMode are set only by updateButtons; onClick relies on them to route the
     * create button.
     */
    private boolean isSelf;//是否是自己的组合
    private int operateMode;

    private View moreView;
    private PopupWindow morePopup;
    private TextView pushSetText;
    private View pushDivider;
    private OperateListener listener;

    public PfDetailBottomView(Context context) {
        super(context);
        initViews(context);
    }

    public PfDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PfDetailBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 更新按钮状态
     *
     * @param uid
     *            用户id
     * @param accType
     *            账户类型，2:大赛
     */
    public void updateButtons(String uid, int accType) {
        this.operateMode = accType;
        // Counts as the owner only when uid is non-empty and equal to the logged-in user's id.
        isSelf = !TextUtils.isEmpty(uid) && uid.equals(AccountManager.user.getUID());
        // The owner gets buy/sell instead of follow; a visitor gets follow instead of buy/sell.
        if (isSelf) {
            //我的页
            followLayout.setVisibility(View.GONE);
            buySellLayout.setVisibility(View.VISIBLE);
            if (accType == 2) {//我的大赛
                rightText.setText("我的大赛");
                rightText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTheme().getDrawable(R
                        .drawable.pf_ic_contest), null, null, null);
                buySellText.setText(getResources().getString(R.string.pf_buy_sell));//买卖
            } else {
                rightText.setText("设置");
                rightText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTheme().getDrawable(R
                        .drawable.pf_ic_detail_setup), null, null, null);
                // Type 1 gets the real-trading label; any other type apart from 2 gets the plain
                // buy/sell label.
                if (accType == 1) {
                    buySellText.setText(getResources().getString(R.string.pf_real_buy_sell));//实盘买卖
                } else {
                    buySellText.setText(getResources().getString(R.string.pf_buy_sell));//买卖
                }
            }
        } else {
            //别人页
            if (accType == 2) {
                rightText.setText("报名参赛");
                rightText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTheme().getDrawable(R
                        .drawable.pf_ic_contest), null, null, null);
                //报名参赛
            } else {
                rightText.setText("创建");
                rightText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTheme().getDrawable(R
                        .drawable.pf_ic_create_hollow), null, null, null);
            }
            followLayout.setVisibility(View.VISIBLE);
            buySellLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置订阅状态
     */
    public void setSubscribeState(boolean isSubscribe) {
        followProgress.setVisibility(GONE);
        followText.setVisibility(VISIBLE);
        // onClick reads this tag as a Boolean; until this method runs the tag is null and follow
        // clicks are ignored.
        followLayout.setTag(isSubscribe);
        if (isSubscribe) {
            followText.setText(getResources().getString(R.string.pf_more));
            followText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTheme().getDrawable(R
                    .drawable.pf_ic_more), null, null, null);
            // The push-settings row appears only for a logged-in user; its visibility also sets
            // the popup offset in showMoreMenu.
            if (AccountManager.isLoggedIn()) {//显示推送设置及分界线
                pushDivider.setVisibility(VISIBLE);
                pushSetText.setVisibility(VISIBLE);
            } else {//隐藏推送设置及分界线
                pushDivider.setVisibility(GONE);
                pushSetText.setVisibility(GONE);
            }
        } else {
            // The unsubscribed branch leaves the push-settings row as it was.
            followText.setText("订阅");
            followText.setCompoundDrawablesWithIntrinsicBounds(SkinManager.getTheme().getDrawable(R
                    .drawable.pf_ic_follow), null, null, null);
        }
    }

    /**
     * 隐藏进度条，显示订阅按钮
     */
    public void showFollowButton() {
        // Leaves the subscription tag unchanged and only swaps the progress spinner back to the
        // button text.
        followProgress.setVisibility(GONE);
        followText.setVisibility(VISIBLE);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.pf_layout_detail_bottom, this, true);

        FrameLayout commentLayout = (FrameLayout) findViewById(R.id.ll_comment);
        FrameLayout shareLayout = (FrameLayout) findViewById(R.id.ll_share);
        buySellLayout = (FrameLayout) findViewById(R.id.ll_buy_sell);
        FrameLayout createLayout = (FrameLayout) findViewById(R.id.ll_create);

        rightText = ((TextView) findViewById(R.id.tv_right));
        followLayout = (FrameLayout) findViewById(R.id.ll_follow);
        followText = (TextView) findViewById(R.id.tv_follow);
        buySellText = (TextView) findViewById(R.id.tv_buy_sell);
        followProgress = (ProgressBar) findViewById(R.id.pb_follow);

        commentLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        buySellLayout.setOnClickListener(this);
        createLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        // The menu is inflated once without a parent; the popup that shows it is built on first
        // use in showMoreMenu.
        moreView = LayoutInflater.from(getContext()).inflate(R.layout.pf_layout_detail_more, null);
        pushSetText = (TextView) moreView.findViewById(R.id.tv_push_set);
        pushDivider = moreView.findViewById(R.id.v_push_set_divider);
        pushSetText.setOnClickListener(this);
        moreView.findViewById(R.id.tv_cancel_follow).setOnClickListener(this);
    }

    private void showMoreMenu() {
        if (morePopup == null) {
            // Built on first open and reused afterwards; it is focusable, and its width matches
            // the follow button's measured width.
            morePopup = new PopupWindow(moreView, followLayout.getMeasuredWidth(), ViewGroup
                    .LayoutParams.WRAP_CONTENT, true);
            morePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color
                    .pf_white_ffffff)));
            morePopup.setOutsideTouchable(true);
        }
        boolean hasSetup = pushSetText.getVisibility() == VISIBLE;
        // 菜单向上弹出，偏移量按菜单项数计算
        int yOff = (hasSetup ? 3 : 2) * -followLayout.getMeasuredHeight() - (hasSetup ? 3 : 1);
        morePopup.showAsDropDown(followLayout, 0, yOff);
    }

    @Override
    public void onClick(View v) {
        // Without a listener every click is ignored, including the spinner and popup handling
        // below.
        if (listener == null) {
            return;
        }
        if (v.getId() == R.id.ll_create) {
            // Contest mode takes precedence over isSelf when routing the create button.
            if (operateMode == 2) {//大赛
                listener.onContestClick(v);
            } else if (isSelf) {
                listener.onSelfCreateClick(v);
            } else {
                listener.onCreateClick(v);
            }
        } else if (v.getId() == R.id.ll_comment) {
            listener.onCommentClick(v);
        } else if (v.getId() == R.id.ll_share) {
            listener.onShareClick(v);
        } else if (v.getId() == R.id.ll_buy_sell) {
            listener.onBuySellClick(v);
        } else if (v.getId() == R.id.ll_follow) {
            // Ignores taps until setSubscribeState has stored a Boolean tag.
            if (followLayout.getTag() == null || !(followLayout.getTag() instanceof Boolean)) {
                return;
            }
            if ((boolean) followLayout.getTag()) {//取消订阅
                showMoreMenu();
            } else {//订阅
                // The spinner stays up until setSubscribeState or showFollowButton is called.
                showProgress();
                listener.onFollowClick(v);
            }
        } else if (v.getId() == R.id.tv_push_set) {
            listener.onPushSetClick(v);
            // Menu items notify the listener first, then dismiss the popup.
            morePopup.dismiss();
        } else if (v.getId() == R.id.tv_cancel_follow) {
            showProgress();
            listener.onCancelFollowClick(v);
            morePopup.dismiss();
        }
    }

    private void showProgress() {
        followProgress.setVisibility(VISIBLE);
        followText.setVisibility(GONE);
    }

    public void setOnOperateListener(OperateListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback is an empty default, so a subclass overrides only the events it handles.
     */
    public static class OperateListener{
        public void onContestClick(View v) {

        }
        public void onCreateClick(View v) {

        }
        public void onCommentClick(View v) {

        }
        public void onShareClick(View v) {

        }
        public void onFollowClick(View v) {

        }
        public void onCancelFollowClick(View v) {

        }
        public void onSelfCreateClick(View v) {}
        public void onPushSetClick(View v) {}
        public void onBuySellClick(View v) {}
    }
}
