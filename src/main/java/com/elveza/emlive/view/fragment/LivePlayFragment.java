/*
 * Runs the viewer side of a live channel. On creation it reads the channel id and an optional
 * stream URL from the fragment arguments, starts IM and HTTP channel entry, and plays the stream
 * through a TXLivePlayer drawn into videoView. Presenter callbacks (channel loaded, IM user
 * loaded, gift and like results) write back into shared fields such as playUrl, channelId,
 * imEntered and liked. Player callbacks restart playback on one error event and set the render
 * mode from the reported video size. Only togglePlay flips the playing flag, so lifecycle methods
 * that call startPlay or stopPlay directly pause and resume the player without changing it.
 */
package com.elveza.emlive.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity.LvbIM_Channel;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.ChannelPresenter2;
import com.elveza.emlive.presenter.LikePresenter;
import com.elveza.emlive.presenter.impl.ChannelPresenterImpl;
import com.elveza.emlive.presenter.impl.GiftSendRecord;
import com.elveza.emlive.presenter.impl.ImChannelPresenterImpl;
import com.elveza.emlive.presenter.impl.LikePresenterImpl;
import com.elveza.service.live.bean.Channel;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.event.channel.ChannelInfoRequest;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GagChannel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.Prompt;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.component.GrabRedPacketDialog;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.gift.GiftDisplayInfo;
import com.elveza.emlive.view.component.gift.GiftView;
import com.elveza.emlive.view.contract.LiveBackListener;
import com.elveza.emlive.view.contract.LivePlayCallback;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.jiongbull.jlog.JLog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Acts as its own click, gift-send and player listener: getFunctionViews, setGiftFragmentManager
 * and startPlay register this instance with the buttons, the gift view and the player.
 */
public class LivePlayFragment extends RTMPBaseFragment
        implements View.OnClickListener, LivePlayCallback, LiveBackListener, GiftView.GiftSendListener,
        ITXLivePlayListener {
    static final String TAG = LivePlayFragment.class.getSimpleName();


    /**
     * Created in getFunctionViews; onClick and updateDirectMsgBadge dereference these buttons, so
     * they rely on the base class having asked for the function views first.
     */
    private ImageButton privateMsgButton;
    private ImageButton directMsgButton;
    /**
     * Slide distance for the private-message toggle, computed in onCreate as three button sizes
     * plus three 8dp gaps; e.g. a 40px button at density 2 gives 120 + 48 = 168px.
     */
    private float chatLayoutHeight;
    /**
     * Toggled by the private-message button; while true, onChatItemAdded does not open the red
     * packet dialog.
     */
    private boolean privateMsgOn = false;

    //是否显示连接失败提示
    private boolean showConnectTip = true;

    ChannelPresenter2 channelPresenter2;
    private LikePresenter likePresenter;
    /**
     * False until the first like succeeds; sendLike uses it to choose the SNS request before that
     * and the throttled IM request after.
     */
    private volatile boolean liked = false;

    /**
     * Fixed per fragment instance, in the range 0 to 5, and passed unchanged to the heart
     * animation, the like requests and the light message.
     */
    private int randomHeartCount = new Random().nextInt(6);
    /**
     * Starts at 0, so the first IM like after liked is set is sent at once rather than throttled.
     */
    private long lastLikeTime;
    /**
     * Counts taps gathered during the 3-second throttle window in sendLike; it starts at 1 because
     * the tap that finally sends is already counted.
     */
    private int pendingLikeCount = 1;
    /**
     * Set by onShowPublisher2 and cleared on play event 2004; while true, onResume restarts with a
     * cleared frame and resumeIfNeeded does nothing.
     */
    boolean needReenter = false;
    private boolean afkSent = false;
    /**
     * Set once onImUserLoaded arrives; after that onIMConnected stops requesting HTTP channel
     * entry.
     */
    private boolean imEntered = false;
    /**
     * Reset to 0 on a successful IM entry and raised by each delayed retry in
     * onEnterImChannelFailed; retries are only scheduled while it is below 10.
     */
    volatile int enterRetryCount = 0;

    //播放器相关---------------------------------------------
    //渲染模式
    private int renderMode = 0;
    /**
     * Both stay 0 until onNetStatus reads a size; resetChannelState sets them back to 0 so the
     * next channel's size is read.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Comes from the fragment arguments, or else from the loaded channel's FLV address;
     * resetChannelState sets it to null so the next channel supplies its own.
     */
    private String playUrl;
    /**
     * Created lazily on the first startPlay and reused, together with playConfig, for every later
     * start.
     */
    private TXLivePlayer player;
    private TXLivePlayConfig playConfig;
    /**
     * Logical on/off state; onStop can halt the player while this stays true, which is how
     * onResume knows to restart.
     */
    private boolean playing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Posts a channel info request on the event bus before any presenter exists.
        de.greenrobot.event.EventBus.getDefault()
                .post(new ChannelInfoRequest().setFrom(1));

        // Both presenters must be in place before enterChannel below, which calls into
        // channelPresenter2 and relies on roomPresenter for later retries.
        channelPresenter2 = new ChannelPresenterImpl(this);
        roomPresenter = new ImChannelPresenterImpl(this);

        likePresenter = new LikePresenterImpl(this);

        // The arguments bundle is required; Bundle.getInt returns 0 when "channel_id" is missing.
        channelId = getArguments().getInt("channel_id");
        playUrl = getArguments().getString("extra_play_url");

        // Posting defers togglePlay until after onCreate has returned. Without a URL, playback
        // starts later in onChannelLoaded2 from the channel's own address.
        if (!TextUtils.isEmpty(playUrl)) {
            Log.d(TAG, "mPlayUrl: " + playUrl);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    togglePlay();
                }
            });
        }

        enterChannel(channelId);

        // Stored as a float because the density factor is fractional; onClick passes this value to
        // slideIn and slideOut.
        chatLayoutHeight = getResources().getDimensionPixelSize(R.dimen.chat_layout_btn_size) * 3
                + getContext().getResources().getDisplayMetrics().density * 8 * 3;

        // 清除缓存的频道 id
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler after onCreate, and is skipped if the cache manager is
                // unavailable.
                CacheManager cacheManager = CacheManager.getInstance(AppContext.getAppContext());
                if (cacheManager != null) {
                    cacheManager.remove("cached_channel_id");
                }
            }
        });

        sessionData.setSessionOrder("page.kzbj");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when playback is logically on and the base class marks the fragment as
        // stopped; onStop halted the player but left playing true.
        if (playing && isStopped) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // After onShowPublisher2 the player is stopped again with the last frame
                    // cleared before restarting; stopPlay also detaches the listener, which
                    // startPlay reattaches.
                    if (needReenter) {
                        showLoading();
                        stopPlay(true);
                        startPlay();
                    } else {
                        startPlay();
                    }
                }
            });
        }

        if (giftView == null) {
            Log.e("LivePlayFragment", "giftView == null");
        }

        if (UserManager.getUser2() == null) {
            Log.e("LivePlayFragment", "getUser == null");
        }

        // Both values are checked again here because the two checks above only log.
        if (giftView != null && UserManager.getUser2() != null) {
            giftView.setMyDiamond(UserManager.getUser2().getCoin());
        }

        // Cleared after the check above, so a repeated onResume with no intervening stop schedules
        // no second restart.
        isStopped = false;

        MobclickAgent.onPageStart("page_kzbj");
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause");


        MobclickAgent.onPageEnd("page_kzbj");
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "onStop");
        // Keeps the last frame and leaves playing true, so onResume can bring the stream back.
        stopPlay(false);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        // activity 销毁时直接退出直播间
        stopPlay(true);

        // The player is stopped with its frame cleared before the IM channel is left and the
        // presenter released; the two bus events below are posted before the base teardown.
        roomPresenter.leaveChannel(channelId);

        channelPresenter2.release();
        DirectMessageEvent directMessageEvent = new DirectMessageEvent(10);
        directMessageEvent.type = 10;
        de.greenrobot.event.EventBus.getDefault().post(directMessageEvent);
        de.greenrobot.event.EventBus.getDefault().post(new ShareBusEvent(4, 0));
        super.onDestroy();
    }

    /**
     * Bus callback: type 5 leads to resumeIfNeeded, and every other type is ignored.
     */
    public void onEvent(ShareBusEvent event) {
        switch (event.getType()) {
            case 5: {
                resumeIfNeeded();
                break;
            }
        }
    }

    /**
     * Bus callback: type 102 leads to resumeIfNeeded, and every other type is ignored.
     */
    public void onEvent(DirectMessageEvent event) {
        switch (event.type) {
            case 102:
                resumeIfNeeded();
                break;
        }
    }

    /**
     * Calls onResume directly, which reruns super.onResume and the analytics page start. It is
     * skipped while a full re-entry is pending or before videoView exists.
     */
    private void resumeIfNeeded() {
        if (videoView != null && !needReenter) {
            onResume();
        }
    }

    @Override
    protected void initOtherViews(View rootView) {
        //设置直播间信息区为箭头样式
        Drawable drawable = getResources().getDrawable(R.drawable.img_disclosure_arrow);
        if (drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to
            // 6x12dp first.
            drawable.setBounds(0, 0, DensityUtil.dp2px(6.0F), DensityUtil.dp2px(12.0F));
            extraInfoText.setCompoundDrawables(null, null, drawable, null);
        }

        //初始加载中动画
        showLoading();
    }

    @Override
    protected void setFollowButton(final LoadingButton button) {
        updateFollowButton();
        // Reads channel when the user clicks, so the click only works after setChannel has run in
        // onChannelLoaded2.
        extraInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentNavigator.openTicketList(getContext(), channel.getAnchor().getId(),
                        channel.getAnchor().getTicket());
            }
        });
    }

    @Override
    protected void onPublisherLeave(UserMessage message) {
        super.onPublisherLeave(message);
        // Also shows the message in the chat list as a channel-type item.
        addChannelMessage(message);
    }

    @Override
    protected void onSpecialUserMessage(UserMessage message) {
        super.onSpecialUserMessage(message);
        addChannelMessage(message);
    }

    public void switchChannel(final int channelId) {
        // A -1 on either side always forces a full switch. For example, current 5 and new 7 resets
        // and re-enters, while 5 and 5 only logs.
        if (channelId == -1 || this.channelId == -1 || channelId != this.channelId) {
            resetChannelState();
            resetView();
            showLoading();
            enterChannel(channelId);
        } else {
            Log.d(TAG, "enter same channel: " + channelId);
        }
    }

    private void resetChannelState() {
        // togglePlay stops with the last frame kept and sets playing to false; the old channelId
        // is left before enterChannel overwrites it.
        if (playing) {
            togglePlay();
        }
        roomPresenter.leaveChannel(this.channelId);
        playUrl = null;

        videoWidth = 0;
        videoHeight = 0;
        this.renderMode = 0;   //  视频代码恢复默认状态
        // With the size reset to 0, this puts the player back into render mode 0 and rotation 0.
        updateRenderLayout();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.live_private_msg) {
            privateMsgOn = !privateMsgOn;
            // Opening the private mode slides the other controls off-screen and this button by
            // chatLayoutHeight; closing reverses both.
            if (privateMsgOn) {
                slideOut(chatLayoutHeight, false);
                privateMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_private_msg);
            } else {
                slideIn(chatLayoutHeight, false);
                privateMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_forbidden);
            }
            StatisticsManager.getInstance().onEvent("kzbj.xx");
        } else if (id == R.id.live_direct_msg) {
            IntentNavigator.openMessages(getContext());
            StatisticsManager.getInstance().onEvent("kzbj.lts");
        } else if (id == R.id.live_share_btn) {
            shareChannel(channel);
        } else if (id == R.id.live_gift_btn) {
            Log.d(TAG, "giftView click live_gift_btn");
            // The chat layout hides first and the gift send view opens in the callback; onDismiss
            // in setGiftFragmentManager later shows the chat list again.
            chatLayout.animateToHide(new Runnable() {
                @Override
                public void run() {
                    chatMsgList.setVisibility(View.INVISIBLE);
                    giftView.showSendView();
                }
            });
            StatisticsManager.getInstance().onEvent("kzbj.lw");
        } else if (id == R.id.live_close_btn) {
            getActivity().finish();
            StatisticsManager.getInstance().onEvent("kzbj.gb");
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case -2301:
                // The first togglePlay stops the player and the second starts it again with the
                // same playUrl, so playing ends up true. The toast appears only if the loading
                // view is already gone and the tip has not been shown since the last 2004 event.
                if (playing) {
                    // 停止后重新开始播放
                    togglePlay();
                    togglePlay();
                    if (loadingView != null && loadingView.getVisibility() == View.GONE && showConnectTip) {
                        ToastUtil.show("连接失败，重试中...");
                        showConnectTip = false;
                    }
                }
                break;
            case 2004:
                // Re-arms the retry toast, removes the loading view and ends any pending re-entry.
                showConnectTip = true;
                hideLoading();
                needReenter = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
        // The size is read only while both values are non-positive. If the keys are missing,
        // getInt gives 0 and the next status tries again; e.g. 1280x720 is stored once and
        // switches the layout to landscape.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = status.getInt("VIDEO_WIDTH");
            videoHeight = status.getInt("VIDEO_HEIGHT");
            updateRenderLayout();
        }
    }

    @Override
    public void onAnchorClick() {
        // This hook and those below only record analytics events.
        StatisticsManager.getInstance().onEvent("kzbj.zb");
    }

    @Override
    public void initExtras() {
        StatisticsManager.getInstance().onEvent("kzbj.zbgx");
    }

    @Override
    public void onExitDialogShown() {
        StatisticsManager.getInstance().onEvent("kzbj.yhtc");
    }

    @Override
    public void onLikeClick() {
        StatisticsManager.getInstance().onEvent("kzbj.dz");
    }

    /**
     * 充值对话框弹出
     */
    @Override
    public void onRechargeDialogShown() {
        StatisticsManager.getInstance().onEvent("kzbj.cztc");
    }

    /**
     * 充值页面显示
     */
    @Override
    public void onRechargePageShown() {
        StatisticsManager.getInstance().onEvent("kzbj.czym");
    }

    @Override
    public void onSendGift(GiftItem item, int sendNum, boolean addCombo, int combo, int prize) {
        Log.d(TAG, "em_gift onSendGift:" + item.getGiftName());
        // Sends the current channelId and anchorId. Gifts that do not allow multiple sends disable
        // the send button, and onGiftSendFailed enables it again.
        channelPresenter2.sendGift(item.getGiftNo(), item.getGiftName(), channelId, anchorId,
                sendNum, addCombo, combo, prize);
        if (!item.isSupportMulti()) {
            giftView.disableSendButtonBySpecialGift();
        }
    }

    @Override
    protected void onIMConnected(boolean isConnected) {
        super.onIMConnected(isConnected);
        // Repeats HTTP channel entry on every IM connection callback until onImUserLoaded has set
        // imEntered.
        if (!imEntered) {
            JLog.d(TAG, "em_im http enterChannel");
            channelPresenter2.enterChannel(channelId);
        }

    }

    @Override
    public void onImUserLoaded(IntegratedUser response) {
        imEntered = true;
        JLog.wtf("em_im IM http进房间:" + channelId + "成功");
        enterRetryCount = 0;
        List<GagChannel> list = response.getGagChannel();
        // Gag state is decided from the gag list first, and then every system prompt is added in
        // the order received.
        toUserInfoList(list);
        List<Prompt> messages = response.getSystemPrompt();
        for (int i = 0; i < messages.size(); i++) {
            String message = messages.get(i).getContent();
            addSystemPrompt(message);
        }
    }

    @Override
    public void onEnterImChannelFailed(String message, int errorCode) {
        Log.d(TAG, "em_im onEnterIMChannelFailed");
        JLog.wtf("IM进房间http调用失败:" + message);
        // Each failure schedules at most one retry 10 seconds later. The count grows only when the
        // delayed task runs while the fragment is still added, so retries stop once ten have run.
        if (enterRetryCount < 10 && roomPresenter != null) { // 10s后重试一次
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        Log.d(TAG, "em_im onEnterIMChannelFailed reenter");
                        JLog.wtf("IM http进房间失败,重试");
                        channelPresenter2.enterChannel(channelId);
                        enterRetryCount++;
                    }
                }
            }, 10000);
        }

    }

    @Override
    public void onChannelLoaded2(Channel channel) {
        Log.d(TAG, "current channel state is:" + channel.getState());
        // 进房间状态为“已经关闭”直接跳转到直播结束页
        if (channel.getState() == 3) {
            IntentNavigator.openChannelEnded(getContext(), channel);
        } else {
            // States 2 and 0 add the one-time local notice from refreshDirectMessage before the
            // channel is applied.
            if (channel.getState() == 2 || channel.getState() == 0) {
                refreshDirectMessage();
            }
            setChannel(channel);
            onChannelLoaded(channel);
            fetchViewerList(channel.getId());
            // Falls back to the channel's FLV address only when no URL came in the arguments or
            // switchChannel cleared it; togglePlay then starts playback, since playing is false at
            // this point.
            if (TextUtils.isEmpty(playUrl)) {
                playUrl = channel.getFlvDownstreamAddress();
                Log.d(TAG, "onEnterChannelSucceed mPlayUrl: " + playUrl);
                togglePlay();
            }

            updateFollowButton();
        }
    }

    @Override
    public void onChannelInfoFailed() {
        ToastUtil.show(R.string.get_channel_info_failed);
        // Without channel info the screen cannot work, so the activity closes after the toast.
        getActivity().finish();
    }


    @Override
    public void onGiftSendSucceed(GiftSendRecord record, int balanceGold, int ticket) {
        Log.d(TAG, "em_gift onSendGiftSucceed cache:" + JsonUtil.toJson(record));
        User user = UserManager.getUser2();
        GiftDisplayInfo giftInfo = buildGiftInfo(record, user);
        // Builds the display from the local user and the send record; a click count of 0 is raised
        // to 1 so the display shows at least one hit.
        if (giftInfo.getClickCount() == 0) {
            giftInfo.setClickCount(1);
        }
        Log.d(TAG, "em_gift onSendGiftSucceed giftInfo:" + JsonUtil.toJson(giftInfo));
        giftDisplayManager.display(giftInfo, true);
        showGiftMessage(
                record.getGiftCount(), record.getGiftName(),
                user.getLevel(), getString(R.string.me), user.getId(), user.getAvatarUrl());
        // The new balance reaches both the base coin display and the gift panel through the
        // updateCoin override.
        updateCoin(balanceGold);
        setTicketInfo(ticket);
    }

    /**
     * 打赏礼物失败
     */
    @Override
    public void onGiftSendFailed(GiftSendRecord record, int result, String message) {
        GiftItem giftItem = GiftManager.getGiftItem(record.getGiftId());
        // Enables the send button again for single-send gifts that onSendGift disabled. Result 2
        // opens the insufficient-balance dialog unless a dialog is already showing; any other
        // result shows a toast.
        if (giftItem != null && !giftItem.isSupportMulti()) {
            giftView.enableSendButtonBySpecialGift();
        }
        if (result == 2) {
            if (!isDialogShowing) {
                showInsufficientBalanceDialog();
            }
        } else {
            ToastUtil.show(R.string.send_gift_failed);
        }
    }

    @Override
    public void onShowPublisher2() {
        // Stops the player with its frame cleared but leaves playing true, so the next onResume
        // does a full stop and restart.
        needReenter = true;
        stopPlay(true);
    }

    @Override
    public void onShareRewardLoaded(GetShareRewardResponse response) {
        // The coin update and dialog appear only when the response carries data marked as a
        // reward; an empty message falls back to the default reward text.
        if (response != null && response.getData() != null && response.getData().isReward()) {
            updateCoin(response.getData().getCoin());
            new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                    .content(StringUtils.isNotEmpty(response.getMessage()) ?
                            response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure)).build().show();
        }
    }

    @Override
    public void hideTopInfo() {
        getActivity().finish();
    }

    @Override
    public void onLikeSucceed() {
        if (isAdded()) {
            Log.d(TAG, "onLikeChannelSucceed");
            // Only the first success shows the light message and sets liked, which moves later
            // taps in sendLike onto the throttled IM path.
            if (!liked) {
                liked = true;
                User user = UserManager.getUser2();
                showLightMessage(user.getLevel(), getString(R.string.me), user.getId(), user.getAvatarUrl(),
                        randomHeartCount);
            }
        }

    }

    @Override
    public void onLikeFailed() {
        Log.d(TAG, "onLikeChannelFailed");
    }

    @Override
    public void showQuitDialog() {
        // Back first closes an open gift send view; only when it is closed does the quit dialog
        // appear.
        if (giftView.isGiftSendViewVisible()) {
            giftView.hideSendView();
        } else {
            super.showQuitDialog();
        }
    }

    public boolean handleTouch(View v, MotionEvent event) {
        // isTouchOutsideChat returns true for touches inside the gift view's rectangle. A touch
        // outside it while the send view is open closes the view and consumes the event; any other
        // touch goes to onRootTouch.
        if (giftView.isGiftSendViewVisible() && !isTouchOutsideChat(event)) {
            Log.d(TAG, "giftView LivePlayFragment onTouchEvent true");
            giftView.hideSendView();
            return true;
        } else {
            return onRootTouch(v, event);
        }
    }

    @Override
    protected List<View> getFunctionViews() {
        // Builds five buttons, each routed to onClick by its id; the private and direct message
        // buttons are kept in fields so their backgrounds can change later.
        List<View> list = new ArrayList<>(4);

        privateMsgButton = new ImageButton(getContext());
        privateMsgButton.setId(R.id.live_private_msg);
        privateMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_clear);
        privateMsgButton.setOnClickListener(this);

        directMsgButton = new ImageButton(getContext());
        directMsgButton.setId(R.id.live_direct_msg);
        directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        directMsgButton.setOnClickListener(this);

        ImageButton shareButton = new ImageButton(getContext());
        shareButton.setId(R.id.live_share_btn);
        shareButton.setBackgroundResource(R.drawable.bg_btn_chat_share);
        shareButton.setOnClickListener(this);

        ImageButton giftButton = new ImageButton(getContext());
        giftButton.setId(R.id.live_gift_btn);
        giftButton.setBackgroundResource(R.drawable.bg_btn_chat_gift);
        giftButton.setOnClickListener(this);

        ImageButton closeButton = new ImageButton(getContext());
        closeButton.setId(R.id.live_close_btn);
        closeButton.setBackgroundResource(R.drawable.bg_btn_chat_close);
        closeButton.setOnClickListener(this);

        list.add(privateMsgButton);
        list.add(directMsgButton);
        list.add(shareButton);
        list.add(giftButton);
        list.add(closeButton);

        return list;
    }

    @Override
    protected void loadAdImage(String imgUrl, final String url) {
        super.loadAdImage(imgUrl, url);
        final FragmentActivity activity = getActivity();
        // The click handler is attached only when a target URL exists, the activity is attached
        // and the ad view is visible after super has loaded the image.
        if (!TextUtils.isEmpty(url) && activity != null
                && adView.getVisibility() == View.VISIBLE) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentNavigator.openWebPage(activity, url, "AD");
                    StatisticsManager.getInstance().onEvent("zbj.yyw");
                }
            });
        }
    }

    @Override
    protected void updateDirectMsgBadge(boolean hasBadge) {
        super.updateDirectMsgBadge(hasBadge);
        // Switches the direct-message button between its badge and plain backgrounds.
        if (hasBadge) {
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg_badge);
        } else {
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        }
    }

    @Override
    protected void setGiftFragmentManager(GiftView view, FragmentManager manager,
                                          boolean forPublisher) {
        // Passes false as the publisher flag whatever forPublisher is, matching isPublisherView.
        // This fragment receives gift and red-packet send callbacks.
        view.setFragmentManager(manager, false);
        view.setGiftSendListener(this);
        view.setRedPacketSendListener(this);
        view.setGiftVisibilityListener(new GiftView.GiftVisibilityListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                // Undoes onClick's gift-button step: the chat list becomes visible and the chat
                // layout animates back in.
                Log.d(TAG, "giftView onDismiss");
                chatMsgList.setVisibility(View.VISIBLE);
                chatLayout.animateToShow();
            }
        });

        User user = UserManager.getUser2();
        if (user != null) {
            view.setMyDiamond(user.getCoin());
        }
    }

    @Override
    protected void onHeartTapped() {
        long currentTime = System.currentTimeMillis();
        // The local heart animates on every tap, even when sendLike only adds the tap to the
        // pending count.
        periscopeView.addHeart(randomHeartCount);
        sendLike(currentTime);
        onLikeClick();
    }

    @Override
    protected void updateCoin(long gold) {
        super.updateCoin(gold);
        // Keeps the gift panel's balance in step with every coin update.
        updateDiamond(gold);
    }

    @Override
    protected void onGagStateChanged(boolean isSelf, long time) {
        Log.d(TAG, "em_im onGagedOn");
        // Ignores isSelf and time and always disables chat input.
        chatLayout.setGaged(true);
    }


    @Override
    protected void onNotGaged() {
        Log.d(TAG, "em_im onGagedOff");
        chatLayout.setGaged(false);
    }

    @Override
    protected boolean isPublisherView() {
        return false;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_title_exit_live);
    }

    @Override
    protected void onChannelClosed(LvbIM_Channel channel) {
        super.onChannelClosed(channel);
        // Reacts only when the closed channel is the current one; the end page gets the loaded
        // Channel object, not the IM message.
        if (channelId == channel.getChannelID()) {
            IntentNavigator.openChannelEnded(getContext(), this.channel);
            hideKeyboard();
        }
    }

    @Override
    protected void onChatItemAdded(boolean needDialog, int number, ChatMessageItem chatMessageItem) {
        super.onChatItemAdded(needDialog, number, chatMessageItem);

        //未关闭Private消息时，显示领红包的弹框
        if (!privateMsgOn) {
            // A dialog that is still added is left as it is and the new item is dropped; a stale
            // one is dismissed before a new dialog is created.
            if (grabRedPacketDialog != null) {
                if (grabRedPacketDialog.isAdded()) {
                    return;
                } else {
                    grabRedPacketDialog.dismiss();
                }
            }
            grabRedPacketDialog = new GrabRedPacketDialog(true,
                    getContext(), number, chatMessageItem, false);
            if (getFragmentManager() != null) {
                grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialogFromPlay");
            }
        }
    }

    private void refreshDirectMessage() {
        // Shows the notice once per fragment; resetChannelState does not clear afkSent, so it is
        // not repeated after switchChannel.
        if (!afkSent) {
            afkSent = true;
            ChatMessageItem Message = new ChatMessageItem();
            Message.setType("channel");
            Message.setContent(getString(R.string.publisher_afk));
            addChatMessage(Message);
        }
    }

    private void toUserInfoList(List<GagChannel> info) {
        // Any entry for the current channel marks the user as gagged; an empty list or no match
        // clears the gag.
        for (GagChannel temp : info) {
            if (temp.getChannelID() == channelId) {
                onGagStateChanged(false, -1L);
                return;
            }
        }
        onNotGaged();
    }

    private GiftDisplayInfo buildGiftInfo(GiftSendRecord record, User user) {
        // Sender fields come from the local user and gift fields from the send record.
        GiftDisplayInfo giftInfo = new GiftDisplayInfo();
        giftInfo.setAvatarURL(user.getAvatarUrl());
        giftInfo.setBustsId(record.getBustsId());
        giftInfo.setClickCount(record.getClickCount());
        giftInfo.setContinue(record.getContinue());
        giftInfo.setGiftCount(record.getGiftCount());
        giftInfo.setGiftId(record.getGiftId());
        giftInfo.setGiftName(record.getGiftName());
        giftInfo.setSenderId(user.getId());
        giftInfo.setSenderName(user.getNickname());
        giftInfo.setIdentify(user.getIdentify());
        return giftInfo;
    }

    private void sendLike(long currentTime) {
        // Example with liked true: a send at 10000 ms resets the count to 1, taps at 11000 and
        // 12000 raise it to 2 and 3, and a tap at 13500 (3500 ms later) sends 3 and resets it to
        // 1. Before liked is set, every tap goes to SNS.
        if (liked) {
            if (currentTime - lastLikeTime > 3000) {
                Log.d(TAG, "like channel send request to im");
                likePresenter.likeByIm(channelId, randomHeartCount, pendingLikeCount);
                lastLikeTime = currentTime;
                pendingLikeCount = 1;
            } else {
                Log.d(TAG, "like channel click too fast, add to cache");
                pendingLikeCount++;
            }
        } else {
            Log.d(TAG, "like channel send request to sns");
            likePresenter.likeBySns(channelId);
        }
    }

    private void enterChannel(int channelId) {
        // The field is set first so the presenter calls and later callbacks use the new id. The
        // order is prepare, IM socket join, then HTTP entry, whose result arrives in
        // onChannelLoaded2.
        this.channelId = channelId;
        Log.d(TAG, "em_im enterChannel: " + this.channelId);
        channelPresenter2.prepareChannel(this.channelId);
        ImManager.joinChannel(channelId);
        JLog.wtf("em_im 调用IM socket进房间方法完成");
        channelPresenter2.enterChannel(this.channelId);
    }

    private void addChannelMessage(UserMessage message) {
        ChatMessageItem chatMessageItem = new ChatMessageItem();
        chatMessageItem.setContent(message.getContent());
        chatMessageItem.setType("channel");
        addChatMessage(chatMessageItem);
    }

    private boolean isTouchOutsideChat(MotionEvent event) {
        // Compares the touch with a rectangle built from the send view's location and the gift
        // view's size. With strict comparisons, a touch on an edge counts as outside; e.g.
        // location (0,1200) and size 1080x600 cover y between 1200 and 1800.
        int sendViewPosition[] = new int[]{0, 0};
        giftView.getSendViewLocation(sendViewPosition);

        int left = sendViewPosition[0];
        int top = sendViewPosition[1];
        int bottom = top + giftView.getHeight();
        int right = left + giftView.getWidth();

        boolean isGiftSendFocus = (event.getX() > left && event.getX() < right
                && event.getY() > top && event.getY() < bottom);
        Log.d(TAG, "giftView isGiftSendFocus:" + isGiftSendFocus);
        return isGiftSendFocus;
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        if (activity != null) {
            // The keyboard is hidden only if some view in the activity has focus.
            final View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }

    private void updateDiamond(long diamond) {
        if (giftView != null) {
            giftView.setMyDiamond(diamond);
        }
    }

    /**
     * 开始播放或停止播放
     */
    final void togglePlay() {
        // Flips playing after the action; startPlay and stopPlay called directly leave it as it
        // is.
        if (!playing) {
            startPlay();
        } else {
            stopPlay(false);
        }
        playing = !playing;
    }

    final void startPlay() {
        Log.d(TAG, "startPlayRtmp");
        //创建player对象
        if (player == null) {
            player = new TXLivePlayer(getActivity());
            initPlayerView();
        }
        if (player != null) {
            player.setPlayListener(this);
            //设置 player 配置
            if (playConfig == null) {
                playConfig = new TXLivePlayConfig();
                initPlayConfig();
            }
            player.setConfig(playConfig);
            //开始播放
            Log.d(TAG, "startPlayRtmp startPlay: " + playUrl);
            player.startPlay(playUrl, 1);    // flv
        }
    }

    private void initPlayerView() {
        player.setPlayerView(videoView);
        player.setLogLevel(1);
    }

    private void updateRenderLayout() {

        // The renderMode field is only read here and reset to 0 in resetChannelState. With it at
        // 0, a landscape stream such as 1280x720 gets player mode 1, while portrait or unknown
        // sizes get mode 0; rotation comes from the field.
        if (videoWidth > 0 && videoHeight > 0 && videoWidth > videoHeight) {
            if (renderMode == 0) {
                setRenderMode(1);
            } else {
                setRenderMode(0);
            }
        } else {
            setRenderMode(0);
        }
        setRenderRotation(renderMode);
    }

    private void initPlayConfig() {
        //自动调整缓存时间配置
        playConfig.setAutoAdjustCacheTime(true);
        // Minimum and maximum are both 1, so automatic adjustment stays at a single value.
        playConfig.setMaxAutoAdjustCacheTime(1);
        playConfig.setMinAutoAdjustCacheTime(1);
    }

    private void stopPlay(boolean clearLastFrame) {
        Log.d(TAG, "stopPlayRtmp");
        if (player != null) {
            // The listener is removed here and added again in startPlay, so this fragment only
            // gets player callbacks between a start and the next stop. Only onDestroy,
            // onShowPublisher2 and the re-entry path in onResume clear the last frame.
            player.setPlayListener(null);
            player.stopPlay(clearLastFrame);
            Log.d(TAG, "stopPlay");
        }
    }

    private void setRenderMode(int mode) {
        // Calls made before the first startPlay have no player and are skipped.
        if (player != null) {
            player.setRenderMode(mode);
        }
    }

    private void setRenderRotation(int rotation) {
        if (player != null) {
            player.setRenderRotation(rotation);
        }
    }

    private void slideIn(final float translationX, boolean animated) {
        // Moves the outgoing views back from screen width to 0 and the incoming view from
        // translationX to 0 over 200 ms; slideOut below does the reverse.
        animateButtons(getScreenWidth(), 0, 200, translationX, 0, animated);
    }

    private void slideOut(final float translationX, boolean animated) {
        animateButtons(0, getScreenWidth(), 200, 0, translationX, animated);
    }

    /**
     * Both branches animate; animated only picks which views take part. True adds the clear,
     * flashlight, switch and beauty controls, while false, the value both slide methods pass, adds
     * the private-message button, gift button and extra info text.
     */
    private void animateButtons(final float outBeginX, final float outEndX, final long duration,
                                final float inBeginX, final float inEndX, boolean animated) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateInterpolator());

        // Buttons are looked up by id inside chatLayout instead of through the fields, so buttons
        // outside it are included too.
        ImageButton privateMsgBtn = (ImageButton) chatLayout.findViewById(R.id.live_private_msg);
        ImageButton giftBtn = (ImageButton) chatLayout.findViewById(R.id.live_gift_btn);
        ImageButton shareBtn = (ImageButton) chatLayout.findViewById(R.id.live_share_btn);
        ImageButton directMsgBtn = (ImageButton) chatLayout.findViewById(R.id.live_direct_msg);
        ImageButton clearBtn = (ImageButton) chatLayout.findViewById(R.id.live_clear_btn);
        ImageButton flashlightBtn = (ImageButton) chatLayout.findViewById(R.id.live_flashlight_btn);
        ImageButton switchBtn = (ImageButton) chatLayout.findViewById(R.id.live_switch_btn);
        CheckBox beautyBox = (CheckBox) chatLayout.findViewById(R.id.live_beauty_btn);
        ImageButton toChatBtn = (ImageButton) chatLayout.findViewById(R.id.live_to_chat_btn);

        ObjectAnimator shareBtnAnimator = ObjectAnimator.ofFloat(shareBtn, "translationX", outBeginX, outEndX);
        ObjectAnimator directMsgBtnAnimator = ObjectAnimator.ofFloat(directMsgBtn, "translationX", outBeginX, outEndX);
        ObjectAnimator giftViewAnimator = ObjectAnimator.ofFloat(giftView, "translationX", outBeginX, outEndX);
        ObjectAnimator userInfoViewAnimator = ObjectAnimator.ofFloat(userInfoView, "translationX", outBeginX, outEndX);
        ObjectAnimator periscopeViewAnimator = ObjectAnimator.ofFloat(periscopeView, "translationX", outBeginX, outEndX);
        ObjectAnimator chatMsgListAnimator = ObjectAnimator.ofFloat(chatMsgList, "translationX", outBeginX, outEndX);
        ObjectAnimator toChatBtnAnimator = ObjectAnimator.ofFloat(toChatBtn, "translationX", outBeginX, outEndX);
        ObjectAnimator danmuLayoutAnimator = ObjectAnimator.ofFloat(danmuLayout, "translationX", outBeginX, outEndX);

        if (animated) {
            ObjectAnimator clearAnimator = ObjectAnimator.ofFloat(clearBtn, "translationX", inBeginX, inEndX);

            ObjectAnimator flashlightAnimator = ObjectAnimator.ofFloat(flashlightBtn, "translationX", outBeginX, outEndX);
            ObjectAnimator switchAnimator = ObjectAnimator.ofFloat(switchBtn, "translationX", outBeginX, outEndX);
            ObjectAnimator beautyAnimator = ObjectAnimator.ofFloat(beautyBox, "translationX", outBeginX, outEndX);

            animatorSet.playTogether(
                    clearAnimator,
                    directMsgBtnAnimator,
                    shareBtnAnimator,
                    danmuLayoutAnimator,
                    giftViewAnimator,
                    flashlightAnimator,
                    userInfoViewAnimator,
                    periscopeViewAnimator,
                    chatMsgListAnimator,
                    beautyAnimator,
                    switchAnimator,
                    toChatBtnAnimator
            );

            animatorSet.setDuration(duration);
            animatorSet.start();
        } else {
            ObjectAnimator privateMsgAnimator = ObjectAnimator.ofFloat(privateMsgBtn, "translationX", inBeginX, inEndX);

            ObjectAnimator giftBtnAnimator = ObjectAnimator.ofFloat(giftBtn, "translationX", outBeginX, outEndX);
            ObjectAnimator extraInfoAnimator = ObjectAnimator.ofFloat(extraInfoText, "translationX", outBeginX, outEndX);

            animatorSet.playTogether(
                    privateMsgAnimator,
                    giftBtnAnimator,
                    directMsgBtnAnimator,
                    shareBtnAnimator,
                    danmuLayoutAnimator,
                    giftViewAnimator,
                    extraInfoAnimator,
                    userInfoViewAnimator,
                    periscopeViewAnimator,
                    chatMsgListAnimator,
                    toChatBtnAnimator
            );
            animatorSet.setDuration(duration);
            animatorSet.start();
        }
    }


    /**
     * Width in pixels of the default display, used as the distance that moves views fully
     * off-screen.
     */
    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }
}
