/*
 * Hosts three children stacked in one RelativeLayout: a gift send panel anchored to the bottom, a
 * common area that shows sender banners in a top and a bottom slot, and an ImageView that plays
 * frame-animation gifts. Clicks from the send panel arrive through the four GiftSendView listener
 * interfaces. They are forwarded to a GiftSendManager, which exists only after setGiftSendListener
 * is called, or to the red packet listener. showSendView and hideSendView slide the panel in and
 * out and report the end of each slide to the visibility listener. Package-level methods let other
 * code in this package fill the common area, play the special animation and reset state, with
 * mIsTopEmpty and mShouldStopAsyncTask carrying state across those calls.
 */
package com.elveza.emlive.view.component.gift;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.view.animation.FrameAnimationDrawable;
import com.elveza.emlive.view.animation.FrameAnimationListener;
import com.elveza.emlive.view.component.GiftItemLayout;

import de.greenrobot.event.EventBus;

/**
 * 礼物主界面，整个礼物界面由三部分组成
 * 
 */
public class GiftView extends RelativeLayout implements GiftSendView.ClickGiftListener,
        GiftSendView.ClickRedPacketListener, GiftSendView.MultiSendGiftListener, GiftSendView.SendGiftListener {

    private static final int ALPHA_VALUE = 125;
    /**
     * Cap on children in the common area; addGiftView does not add a new banner while the area
     * already holds this many.
     */
    private static final int MAX_GIFT_SHOW_COUNT = 2;
    /**
     * Panel height in dp, also used as the distance both slide animations travel, so the panel
     * enters from and leaves to just below its resting place.
     */
    private static final int SEND_VIEW_HEIGHT = 250;
    /**
     * Height in dp of the common banner area.
     */
    private static final int SHOW_VIEW_HEIGHT = 130;
    private static final int SHOW_VIEW_MARGIN_BOTTOM = 30;
    private static final long SEND_VIEW_ANIM_DURATION = 200;
    static final String TAG = GiftView.class.getSimpleName();
    /**
     * Matched against heightType in setSpecialGiftScale to choose the special view's alignment;
     * any other value centers it.
     */
    private static final String TOP = "top";
    private static final String BOTTOM = "bottom";
    /**
     * Bottom margins in dp of the common area: the smaller one is used while the send panel is up,
     * the larger one otherwise and at init.
     */
    private static final long SHOW_GIFT_KEYBOARD = 180;
    private static final long SHOW_GIFT_HIDE_KEYBOARD = 280;

    GiftSendView mGiftSendView;

    GiftVisibilityListener mGiftVisibilityListener;

    ImageView mSpecialGiftView;

    /**
     * Guard held while a hide slide runs, so repeated hideSendView calls during the slide start
     * only one animation; cleared when that slide ends.
     */
    boolean mSendViewShow = false;

    // 发送界面显示动画结束后为 true，隐藏动画结束后为 false
    boolean mIsSendViewShow = false;

    private FragmentManager mFragmentManager;

    // 公共礼物显示布局
    private RelativeLayout mGiftShowView;

    private RelativeLayout.LayoutParams mTopGiftItemLp;
    private RelativeLayout.LayoutParams mBottomGiftLp;

    private GiftSendManager mGiftSendManager;

    private RedPacketSendListener mRedPacketSendListener;

    private ReportUserPresenter mReportUserPresenter;

    private boolean mIsManager;
    /**
     * True when no banner holds the top slot; addGiftView uses the top slot only then, and
     * releaseTop and resetData set it back to true.
     */
    private volatile boolean mIsTopEmpty = true;
    /**
     * Remembers that a special gift disabled the send button, so enableSendButtonBySpecialGift
     * re-enables only a button it disabled; a new gift selection clears it.
     */
    private boolean mIsDisabledBySpecialGift = false;

    private int mChannelId;
    /**
     * Raised when the view leaves the window and read through shouldStopAsyncTask; reset lowers it
     * again.
     */
    private volatile boolean mShouldStopAsyncTask = false;

    public GiftView(Context context) {
        super(context);
        init();
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mShouldStopAsyncTask = true;

        // The manager is null until setGiftSendListener has been called.
        if (null != mGiftSendManager) {
            mGiftSendManager.onDestroy();
        }
    }

    @Override
    public void onSendGift(GiftItem item) {
        onSendGiftButtonClicked(item);

        // 点击发送礼物
        StatisticsManager.getInstance().onEvent("kzbj.slw");
    }

    @Override
    public void onMultiSendGift(GiftItem item) {
        // Forwards to the manager, so setGiftSendListener must have run before the panel can
        // trigger this.
        mGiftSendManager.onMultiSendGiftButtonClicked();
    }

    @Override
    public void onClickGift(GiftItem giftItem) {
        // A new selection clears the special-gift flag, so a later enableSendButtonBySpecialGift
        // call leaves the button as it is.
        mIsDisabledBySpecialGift = false;
        mGiftSendManager.onGiftClick(giftItem);
    }

    @Override
    public void onRedPacket(GiftItem item) {
        if (mRedPacketSendListener != null) {
            mRedPacketSendListener.onSendRedPacket(item.getGiftNo(), false);
        }

        StatisticsManager.getInstance().onEvent("kzbj.hbtc");
    }

    public void setFragmentManager(FragmentManager supportFragmentManager, boolean isManager) {
        this.mFragmentManager = supportFragmentManager;
        // The panel gets channel data and this fragment manager here; mIsManager is stored for the
        // banners later built in displayInCommonArea.
        mGiftSendView.setChannelData(GiftManager.getChannelData(), mFragmentManager);
        this.mIsManager = isManager;
    }

    /**
     * 设置举报
     */
    public void setmReportUserPresenter(ReportUserPresenter reportUserPresenter) {
        this.mReportUserPresenter = reportUserPresenter;
    }

    /**
     * 设置频道Id
     */
    public void setmChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    /**
     * 因特殊礼物展示而禁用送礼按钮
     */
    public void disableSendButtonBySpecialGift() {
        mGiftSendView.disableSendBtn();
        mIsDisabledBySpecialGift = true;
    }

    /**
     * 启用因特殊礼物展示而禁用的送礼按钮
     */
    public void enableSendButtonBySpecialGift() {
        if (mIsDisabledBySpecialGift) {
            mIsDisabledBySpecialGift = false;
            mGiftSendView.enableSendBtn();
        }
    }

    public void setGiftSendListener(GiftSendListener giftSendListener) {
        // Builds a new manager around the listener on each call; every manager call in this view
        // goes to the newest one.
        mGiftSendManager = new GiftSendManager(giftSendListener);
    }

    public void setGiftVisibilityListener(GiftVisibilityListener giftVisibilityListener) {
        mGiftVisibilityListener = giftVisibilityListener;
    }

    public void setRedPacketSendListener(RedPacketSendListener redPacketSendListener) {
        mRedPacketSendListener = redPacketSendListener;
    }

    /**
     * 显示礼物界面动画
     */
    public void showSendView() {
        // Removing first keeps the panel from being attached twice, and re-adds it after
        // hideSendView detached it at the end of its slide.
        removeView(mGiftSendView);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px((float) SEND_VIEW_HEIGHT));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        mGiftSendView.setId(R.id.live_gift_send_view);
        addView(mGiftSendView, lp);
        mGiftSendView.setVisibility(View.VISIBLE);

        /* 初始化默认的动画 */
        TranslateAnimation densityAnim = new TranslateAnimation(0.0f, 0.0f,
                DensityUtil.dp2px((float) SEND_VIEW_HEIGHT), 0.0f);
        // The slide starts one panel height below and ends at zero offset; fill-after holds the
        // panel at that end position.
        densityAnim.setFillAfter(true);
        densityAnim.setDuration(SEND_VIEW_ANIM_DURATION);
        mGiftSendView.startAnimation(densityAnim);

        densityAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mGiftVisibilityListener != null) {
                    // Set only once the slide ends, so isGiftSendViewVisible still reports the old
                    // state during the slide in.
                    mIsSendViewShow = true;
                    mGiftVisibilityListener.onShow();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 隐藏礼物发送界面
     */
    public void hideSendView() {
        // Ignores the call while a hide slide is already running.
        if (!mSendViewShow) {
            mSendViewShow = true;

            /* 初始化默认的动画 */
            TranslateAnimation densityAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                    DensityUtil.dp2px((float) SEND_VIEW_HEIGHT));
            densityAnim.setFillAfter(true);
            densityAnim.setDuration(SEND_VIEW_ANIM_DURATION);
            mGiftSendView.startAnimation(densityAnim);

            densityAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mGiftVisibilityListener != null) {
                        mIsSendViewShow = false;
                        mGiftVisibilityListener.onDismiss();
                    }

                    // Clearing the guard before detaching lets the next hideSendView call animate
                    // again.
                    mSendViewShow = false;
                    // Detached after sliding out; showSendView adds it back with fresh layout
                    // params.
                    removeView(mGiftSendView);
                    GiftView.this.requestLayout();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public void setMyDiamond(long diamond) {
        if (mGiftSendManager != null) {
            mGiftSendManager.setDiamond(diamond);
        }
        // The panel receives the count narrowed to int, while the manager gets the full long
        // value.
        mGiftSendView.updateDiamond((int)diamond);
    }

    public boolean isGiftSendViewVisible() {
        return mIsSendViewShow;
    }

    public void getSendViewLocation(final int[] location) {
        // The caller's array must hold at least two ints; the panel's on-screen x and y are
        // written into it.
        mGiftSendView.getLocationOnScreen(location);
    }

    public void setImageScaleType(boolean isFullScreen) {
        if (isFullScreen) {
            // Full screen crops the frames to fill the view; otherwise the whole frame is fitted
            // inside it.
            mSpecialGiftView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            mSpecialGiftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * 处理礼物动画背景整个页面的偏移
     * @param showSendView true 时底部边距取较小值
     */
    public void translateGiftShowView(boolean showSendView) {
        // Swaps the common area's bottom margin: true sets dp2px(180), false sets dp2px(280), the
        // same value initShowView uses.
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) mGiftShowView
                .getLayoutParams();
        if (mGiftShowView != null) {
            if (showSendView) {
                marginLayoutParams.setMargins(0, 0, 0, DensityUtil.dp2px((float) SHOW_GIFT_KEYBOARD));
            } else {
                marginLayoutParams.setMargins(0, 0, 0, DensityUtil.dp2px((float) SHOW_GIFT_HIDE_KEYBOARD));
            }
        }
        // Asks for a new layout so the changed margin takes effect.
        requestLayout();
    }

    int getCommonGiftAreaChildCount() {
        return mGiftShowView.getChildCount();
    }

    View getCommonGiftAreaChildAt(int index) {
        return mGiftShowView.getChildAt(index);
    }

    void removeGiftItemLayout(GiftItemLayout giftItemLayout) {
        mGiftShowView.removeView(giftItemLayout);
    }

    boolean shouldStopAsyncTask() {
        return mShouldStopAsyncTask;
    }

    void releaseTop() {
        // Frees the top slot so the next banner added by addGiftView takes it.
        mIsTopEmpty = true;
    }

    void reset() {
        // Clears the send counters and the top-slot, special-gift and stop flags before the views
        // are emptied.
        resetData();
        mGiftShowView.removeAllViews();
        hideGiftFrameAnimationArea();
        mSpecialGiftView.setImageDrawable(null);
    }

    /**
     * 根据原图高度设置小视图的缩放比例
     */
    void setSpecialGiftScale(final int width, final int height, String heightType) {
        //先移除
        removeView(mSpecialGiftView);

        // Keeps the source aspect ratio at screen width, multiplying before dividing in integer
        // math: a 720×1280 source on a 1080 px wide screen gives 1080*1280/720 = 1920 px. width
        // must not be zero.
        int currentHeight = DensityUtil.getScreenWidth(getContext()) * height / width;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, currentHeight);
        // BOTTOM aligns to the parent bottom and TOP to the parent top; null or any other value
        // centers the view.
        if (heightType != null) {
            if (heightType.equals(BOTTOM)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            } else if (heightType.equals(TOP)) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
            } else {
                lp.addRule(CENTER_IN_PARENT,RelativeLayout.TRUE);
            }
        } else {
            lp.addRule(CENTER_IN_PARENT,RelativeLayout.TRUE);
        }
        // Added again with new params on each call; the earlier removeView keeps it attached only
        // once.
        addView(mSpecialGiftView,lp);
    }


    void playSpecialGiftAnimation(final FrameAnimationDrawable frameDrawable) {
        // The drawable is shown at once; the listener below undoes all of this when the frames
        // finish.
        mSpecialGiftView.setImageDrawable(frameDrawable);
        frameDrawable.setFrameAnimationListener(new FrameAnimationListener() {

            @Override
            public void onFinished() {
                Log.d(TAG, "em_gift playSpecialGiftAnimation onFinished start");

                // On finish the area is hidden, the drawable stopped and detached, and only then
                // is FrameAnimationEndEvent posted on the default EventBus.
                hideGiftFrameAnimationArea();
                frameDrawable.stop();
                mSpecialGiftView.setImageDrawable(null);

                EventBus.getDefault().post(new FrameAnimationEndEvent());
            }
        });
        frameDrawable.start();
    }

    GiftItemLayout displayInCommonArea(String senderName, String accountType,
                              String senderAvatar, int giftCount, String giftName,
                              int lastTime, int contributionLevel){
        // Builds the banner with this view's fragment manager, report presenter, channel id and
        // manager flag, places it through addGiftView, then starts it with lastTime.
        GiftItemLayout giftItemLayout = new GiftItemLayout(getContext());
        giftItemLayout.setData(senderName, accountType, senderAvatar, giftCount, giftName,
                mIsManager, contributionLevel);
        giftItemLayout.setFragmentManager(mFragmentManager);
        giftItemLayout.setReportUserPresenter(mReportUserPresenter);
        giftItemLayout.setChannelId(mChannelId);
        this.addGiftView(giftItemLayout);
        giftItemLayout.show(giftItemLayout,lastTime);
        // Returned even when addGiftView did not add it because the area was full.
        return giftItemLayout;
    }

    void showGiftFrameAnimationArea() {
        mSpecialGiftView.setVisibility(View.VISIBLE);
    }



    private void resetData() {
        if (mGiftSendManager != null) {
            mGiftSendManager.resetGiftCountParams();
        }
        mIsTopEmpty = true;
        mIsDisabledBySpecialGift = false;
        // Lowering the stop flag means a reset view reports shouldStopAsyncTask as false again.
        mShouldStopAsyncTask = false;
    }

    private void addGiftView(GiftItemLayout giftItemLayout) {
        int childCount = mGiftShowView.getChildCount();
        // Example: an empty area with the top slot free puts the banner on top; one child with the
        // top slot taken puts it at the bottom; two children add nothing.
        if (childCount != MAX_GIFT_SHOW_COUNT) {
            if (mIsTopEmpty) {
                giftItemLayout.setTop(true);
                giftItemLayout.setFragmentManager(mFragmentManager);
                // All top banners share the one mTopGiftItemLp object, and all bottom banners
                // share mBottomGiftLp.
                mGiftShowView.addView(giftItemLayout, mTopGiftItemLp);
                mIsTopEmpty = false;
            } else {
                mGiftShowView.addView(giftItemLayout, mBottomGiftLp);
            }
        }
    }

    private void onSendGiftButtonClicked(GiftItem giftItem) {
        Log.d(TAG, "em_gift onSendGiftButtonClicked mCurrentGiftItem:" + giftItem.getGiftName());

        // Multi-send support is checked before type, so a multi gift never takes the type
        // branches.
        if (giftItem.isSupportMulti()) {
            if (null != mGiftSendManager) {
                // For a multi gift the first send goes through the manager, then the panel's
                // multi-send button is turned on.
                mGiftSendManager.sendFirstMulti();
            }
            mGiftSendView.enableMultiSendBtn();

        } else if (giftItem.getGiftType() == 1002) {
            // 礼物展示
            if (null != mGiftSendManager) {
                mGiftSendManager.sendSpecial();
            }

        } else if (giftItem.getGiftType() == 1003) {
            if (mRedPacketSendListener != null) {
                mRedPacketSendListener.onSendRedPacket(giftItem.getGiftNo(), false);
                StatisticsManager.getInstance().onEvent("kzbj.hbtc");
            }
        }
    }

    /**
     * 隐藏礼物帧动画区域
     */
    final void hideGiftFrameAnimationArea() {
        // GONE also removes the view from layout, unlike INVISIBLE.
        mSpecialGiftView.setVisibility(View.GONE);
    }

    private void init() {

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // 初始化礼物发送
        initSendView();

        // 初始化礼物动画显示
        initShowView(layoutInflater);

        // 初始化大礼物视图(帧动画)
        initSpecialView();

    }

    private void initSendView() {
        mGiftSendView = new GiftSendView(getContext());
        mGiftSendView.setBackgroundColor(Color.parseColor("#111111"));
        // ALPHA_VALUE is on the 0–255 drawable alpha scale, applied to the color background set
        // just above.
        mGiftSendView.getBackground().setAlpha(ALPHA_VALUE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dp2px((float) SEND_VIEW_HEIGHT));
        params.addRule(ALIGN_PARENT_BOTTOM, TRUE);
        mGiftSendView.setId(R.id.live_gift_send_view);
        // Added at init with the same height and bottom rule that showSendView uses, but kept GONE
        // until shown.
        addView(mGiftSendView, params);
        mGiftSendView.setVisibility(GONE);

        // 监听礼物发送
        mGiftSendView.setSendGiftListener(this);
        mGiftSendView.setMultiSendGiftListener(this);
        mGiftSendView.setClickGiftListener(this);
        mGiftSendView.setClickRedPacketListener(this);
    }

    private void initShowView(LayoutInflater layoutInflater) {
        mGiftShowView = (RelativeLayout) layoutInflater.inflate(
                R.layout.partial_live_gift_show, this, false);
        RelativeLayout.LayoutParams giftShowParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, DensityUtil.dp2px((float) SHOW_VIEW_HEIGHT));

        mGiftShowView.setId(R.id.live_gift_show_view);
        giftShowParams.addRule(ALIGN_PARENT_BOTTOM);
        // 默认类型,即:礼物发送按钮不显示
        int padding_bottom = DensityUtil.dp2px((float) SHOW_GIFT_HIDE_KEYBOARD);
        giftShowParams.setMargins(0, 0, 0, padding_bottom);
        addView(mGiftShowView, giftShowParams);

        // Builds the two slot params shared by every banner placed in the common area.
        initGiftLayoutParams();
    }

    private void initSpecialView() {
        mSpecialGiftView = new ImageView(getContext());
        // Not added to the layout here; setSpecialGiftScale adds it with size and alignment.
        mSpecialGiftView.setId(R.id.live_gift_special_view);
    }

    private void initGiftLayoutParams() {
        mTopGiftItemLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mTopGiftItemLp.addRule(ALIGN_PARENT_TOP, TRUE);
        mBottomGiftLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        mBottomGiftLp.addRule(ALIGN_PARENT_BOTTOM, TRUE);
    }

    /** Told of each gift send: the gift, how many, whether it adds to a combo, the combo count and its id. */
    public interface GiftSendListener {
        void onSendGift(GiftItem item, int sendNum, boolean addCombo, int combo, int prize);
    }

    /** Told when the send panel has come up and when it has gone. */
    public interface GiftVisibilityListener {
        void onShow();

        void onDismiss();
    }

    /**
     * 帧动画播放完毕时发送的事件
     */
    public static class FrameAnimationEndEvent {
    }
}
