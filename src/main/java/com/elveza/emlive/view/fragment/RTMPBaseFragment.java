/*
 * Base screen of a live room, shared by the publisher's and the viewer's pages. onCreateView
 * inflates one layout and wires the video view, anchor header, ad slot, danmu lane, chat list,
 * chat input and gift area in a fixed order; subclasses supply the follow button, function
 * buttons, dialog title and the empty hooks. IM traffic enters through onProtocolMessage, is
 * parsed by protocol number in dispatchProtocolMessage and posted to the fragment's Handler, where
 * most handlers drop messages for another channelId and the current account's own messages. Chat
 * lines go through addChatMessage, and onDestroy releases the presenters, pending handler work,
 * EventBus subscription and video view.
 */
package com.elveza.emlive.view.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.im.IMConnectionEvent;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.android.im.bean.ProtocolMessage;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.im.event.SocketExternalEvent;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elribex.android.util.haitunutil.AvatarUtil;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.LiveConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.ChannelPagePresenter;
import com.elveza.emlive.presenter.ChannelPresenter;
import com.elveza.emlive.presenter.PlayerPresenter;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.presenter.RoomPresenter;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl2;
import com.elveza.emlive.presenter.impl.ReportPresenterImpl;
import com.elveza.emlive.presenter.impl.ViewerPresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.service.live.bean.Channel;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.directmessage.DirectMessageEvent;
import com.elveza.emlive.sdk.directmessage.DirectMessageManager;
import com.elveza.emlive.sdk.gift.GiftManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.im.model.ChannelViewer;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.GetTopUserResponse;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.Prompt;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserHeadInfo;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.adapter.AvatarListAdapter2;
import com.elveza.emlive.view.adapter.ChatAdapterCallback;
import com.elveza.emlive.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.view.component.ChatLayout;
import com.elveza.emlive.view.component.GrabRedPacketDialog;
import com.elveza.emlive.view.component.KProgressHUD;
import com.elveza.emlive.view.component.KeyBoardLayout;
import com.elveza.emlive.view.component.LiveLoadingView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.PeriscopeLayout;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.emlive.view.component.RedPacketDialog;
import com.elveza.emlive.view.component.danmu.DanmaView;
import com.elveza.emlive.view.component.danmu.Danmaku;
import com.elveza.emlive.view.component.danmu.DanmuManager;
import com.elveza.emlive.view.component.gift.GiftDisplayInfo;
import com.elveza.emlive.view.component.gift.GiftDisplayManager;
import com.elveza.emlive.view.component.gift.GiftView;
import com.elveza.emlive.view.component.gift.RedPacketSendListener;
import com.elveza.emlive.view.contract.ChannelView;
import com.elveza.emlive.view.contract.GiftSendView2;
import com.elveza.emlive.view.contract.RedPacketView;
import com.elveza.emlive.view.contract.ViewerListView;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.protobuf.InvalidProtocolBufferException;
import com.jiongbull.jlog.JLog;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.rtmp.ui.TXCloudVideoView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the chat adapter, channel, red-packet, gift-sending, viewer-list, danmu-click and
 * red-packet-send contracts, so the presenters built in onCreate report their results straight
 * back to this fragment. Subclasses must provide the follow button setup, the function views, the
 * publisher flag and the quit-dialog title.
 */
public abstract class RTMPBaseFragment extends BaseFragment implements ChatAdapterCallback, ChannelView, RedPacketView, GiftSendView2, ViewerListView, DanmaView.DanmuClickListener, RedPacketSendListener {
    static final String TAG = RTMPBaseFragment.class.getSimpleName();
    protected Channel channel;
    protected String anchorId;
    /**
     * -1 means no channel is set yet. While it holds, onEvent(SocketExternalEvent) and
     * onIMConnected do not enter an IM channel, and the channel-filtered handlers accept only
     * messages whose channel id is also -1. setChannel replaces it.
     */
    protected int channelId = -1;
    protected TXCloudVideoView videoView;//腾讯云控件

    private AvatarLevelViewFresco anchorAvatar;//主播头像
    private TextView viewerCountText;//观众数量
    private TextView haitunNumText;//海豚号
    private AnimatorSet showAnimatorSet = new AnimatorSet();
    private AnimatorSet hideAnimatorSet = new AnimatorSet();
    private TextView anchorNickText;
    private AvatarListAdapter2 avatarListAdapter;//观众列表

    public ViewStub loadingViewStub;//载入动画
    public LiveLoadingView loadingView;

    protected RecyclerView chatMsgList;//聊天消息列表
    protected LinearLayout danmuLayout;//弹幕
    protected DanmuManager danmuManager;
    ChatMsgAdapter chatAdapter;//聊天消息
    protected GiftView giftView;//礼物控制
    protected GiftDisplayManager giftDisplayManager;//礼物显示控制

    protected PeriscopeLayout periscopeView;//点赞动画
    private ReportUserPresenter reportUserPresenter;
    private KeyBoardLayout keyboardLayout;//键盘
    protected View userInfoView;
    protected TextView extraInfoText;
    protected SimpleDraweeView adView;
    protected ChatLayout chatLayout;//聊天输入框
    private KProgressHUD progressDialog;

    ChannelPresenter channelPresenter;
    private ChannelPagePresenter redPacketPresenter;
    private ChatMessageItem redPacketItem;//领取红包item
    LoadingButton followButton;

    protected RoomPresenter roomPresenter;
    protected PlayerPresenter playerPresenter;

    /**
     * Shared by the show and hide animations of the header. While either one runs, a new show or
     * hide request still builds its AnimatorSet but does not start it. A keyboard toggle within
     * the 250 ms of a running animation therefore leaves the header where that running animation
     * ends.
     */
    boolean isAnimating;
    /**
     * Set by onShowTextMsg and consumed by the next keyboard show, which then hides the header
     * once. A keyboard show that was not preceded by onShowTextMsg leaves the header in place.
     */
    boolean hasResumed;

    /**
     * Set in onStop. onResume calls videoView.onResume only after this has been set, so the first
     * resume after creation leaves the video view untouched.
     */
    protected boolean isStopped = false;

    private String senderUserId;//发红包的人
    /**
     * A Handler built with the no-argument constructor binds to the looper of the thread that
     * constructs the fragment. IM messages, staggered chat lines and heart animations are posted
     * here, and onDestroy removes all of its pending callbacks and messages.
     */
    protected Handler handler = new Handler();

    /**
     * True while the insufficient-balance dialog is up. Both of its buttons and its dismiss
     * listener set it back to false.
     */
    protected boolean isDialogShowing = false;//是否有dialog在显示
    /**
     * Latest online count taken from IM count and top-user messages. It stays 0 until one arrives,
     * and in that case onSendRedPacket falls back to the channel's own viewer count.
     */
    private int viewerCount;//观众总数
    private PersonSheetDialog personSheetDialog = null;

    private RedPacketDialog redPacketDialog = null;
    /**
     * Mirrors the keyboard listener in initChatView. The root click listener and onRootTouch read
     * it to decide whether a tap should close the keyboard.
     */
    boolean isChatInputActive = false;//键盘是否打开
    /**
     * Set to true the first time the follow button sends a follow request.
     */
    boolean isDanmuEnabled = false;
    /**
     * Lets addSystemPrompt add a single prompt line. resetView clears it so that the next channel
     * can show a prompt again.
     */
    private boolean hasSystemPromptShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenters must exist before onCreateView runs. The chat adapter, avatar list, gift
        // view and person sheets receive reportUserPresenter there, and the follow and danmu
        // actions call channelPresenter.
        channelPresenter = new ViewerPresenterImpl(this);
        reportUserPresenter = new RedPacketPresenterImpl2(this);
        redPacketPresenter = new ReportPresenterImpl(this);

        // Pairs with the unregister call in onDestroy. Under greenrobot EventBus conventions, the
        // onEvent methods run on the posting thread and the onEventMainThread methods run on the
        // main thread.
        EventBus.getDefault().register(this);

        // The mobile-network check runs once, because the LiveConfig flag is cleared right after
        // it. Any exception is only logged, so fragment creation still continues.
        try {
            if (LiveConfig.shouldShowNetToast()) {
                checkMobileNetwork();
                LiveConfig.setShowNetToast(false);
            }
        } catch (Exception e) {
            BuglyLog.d("net toast exception", "" + e);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The init calls below depend on their order. initFollowAndInfoViews assigns
        // keyboardLayout, which initChatView then registers its listener on. initChatListView
        // creates chatAdapter and adds the cached system prompts through it straight away.
        // initOtherViews and initData run last, so subclasses see every shared view already bound.
        View view = inflater.inflate(R.layout.fragment_live, container, false);

        initVideoView(view);//腾讯云视频
        initFollowAndInfoViews(view);//关注按钮\观众列表\主播头像等信息
        initAdView(view);//广告位
        initDanmuView(view);//弹幕
        initChatListView(view);//聊天消息列表
        initChatView(view);//聊天输入框
        initGiftView(view);//礼物区域
        initOtherViews(view);//处理子类定义的其他view
        initData();//加载数据
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resumes the video view only when an onStop came earlier.
        if (isStopped && (videoView != null)) {
            videoView.onResume();
        }
        //更新私信状态
        refreshDirectMessage();
    }


    /**
     * 更新私信消息
     *
     * @param event
     */
    public void onEventMainThread(DirectMessageEvent event) {
        // Only event type 14 refreshes the direct-message badge; every other type is ignored.
        switch (event.type) {
            case 14:
                refreshDirectMessage();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        // The video view is paused in onStop rather than in onPause. It keeps rendering while the
        // fragment is only paused, such as when a dialog partly covers the screen.
        if (videoView != null)
            videoView.onPause();
        isStopped = true;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clearing the handler first keeps queued IM posts, delayed chat lines and heart
        // animations from running against views that are being torn down.
        handler.removeCallbacksAndMessages(null);

        // Pairs with registerBarrageManager in initDanmuView.
        danmuManager.unregisterBarrageManager();

        if (giftDisplayManager != null) {
            giftDisplayManager.onDestroy();
        }

        EventBus.getDefault().unregister(this);

        if (roomPresenter != null) {
            roomPresenter.release();
        }

        if (playerPresenter != null) {
            playerPresenter.release();
        }
        if (channelPresenter != null) {
            channelPresenter.release();
        }
        if (reportUserPresenter != null) {
            reportUserPresenter.destroy();
        }
        if (redPacketPresenter != null) {
            redPacketPresenter.release();
        }
        if (videoView != null) {
            videoView.onDestroy();
        }
    }

    public void onEvent(SocketExternalEvent event) {
        // A socket event that arrives before setChannel is logged and dropped, and the room is not
        // entered for it.
        if (channelId == -1) {
            JLog.d(TAG, "em_im receive SocketExternalEvent, but channelId is -1");
            JLog.wtf("接收到socket连上事件,但是channelId未初始化");
            return;
        }

        // Event types 0 and 1 both lead to onIMConnected, passing false and true respectively; any
        // other type is ignored.
        switch (event.getEventType()) {
            case 0:
                onIMConnected(false);
                break;
            case 1:
                onIMConnected(true);
                break;
            default:
                break;
        }
    }

    public void onEvent(RedPacketDialog.SendRedPacketSucceedEvent event) {
        // The coin balance is updated from the diamond count in the event. A local red-packet line
        // marked as sent by me is then added, because handleMoneyGiftMessage skips IM red packets
        // whose sender is the current account.
        updateCoin(event.getMyDiamond());

        ChatMessageItem item = new ChatMessageItem();
        item.setType("redPacket");
        item.setNickName(getString(R.string.me));
        item.setRemark(event.getRemark());
        item.setRedPacketId(event.getRedPacketId());
        item.setUserId(AccountManager.getAccount2().getUid());
        // The identify flag is true only when the current user's identify value equals 1.
        item.setIdentify(UserManager.getUser2().getIdentify() == 1);
        item.setRedPacketSendFromMe(true);//我发送红包
        addChatMessage(item);
    }

    //抢红包回调事件
    public void onEvent(GrabRedPacketDialog.GrabRedPacketSucceedEvent event) {
        updateCoin(event.getMyCurrentDiamond());
    }

    //网络异常提示
    public void onEventMainThread(IMConnectionEvent imConnectionEvent) {
        // Every IMConnectionEvent adds one unstable-network system line, whatever the event
        // carries.
        ChatMessageItem item = new ChatMessageItem();
        item.setType("system");
        item.setContent(getString(R.string.unstable_network));
        addChatMessage(item);
    }

    protected abstract void setFollowButton(LoadingButton followButton);//关注按钮

    protected abstract List<View> getFunctionViews();//聊天窗口礼物,点赞

    protected abstract boolean isPublisherView();//记录主播还是观众

    protected void initData() {
        JLog.d(TAG, "view init finished");
    }



    /**
     * 显示网络加载
     *
     * @param isShowCloseBtn
     */
    public void showNetBusyLoading(boolean isShowCloseBtn) {
        // A ViewStub can be inflated only once, and inflating it again throws. The inflated view
        // is therefore kept in loadingView and reused, and loadingViewStub must already be bound
        // by onCreateView.
        if (loadingView == null) {
            loadingView = (LiveLoadingView) loadingViewStub.inflate();
        }
        if (loadingView != null) {
            loadingView.showLoadingViewByNetBusy(isShowCloseBtn);
            loadingView.setLoadingTooSlowView(getString(R.string.play_loading_too_slow));
        }
    }

    /**
     * 隐藏网络加载
     */
    public void hideNetBusyLoading() {
        // Does nothing if no show call has inflated the stub yet.
        if (loadingView != null) {
            loadingView.hiddenLoadingViewByNetBusy();
        }
    }

    /**
     * Shares the lazy stub inflation of showNetBusyLoading; only the show method called on the
     * loading view differs.
     */
    public void showLoading() {
        if (loadingView == null) {
            loadingView = (LiveLoadingView) loadingViewStub.inflate();
        }
        if (loadingView != null) {
            loadingView.showLoadingView();
            loadingView.setLoadingTooSlowView(getString(R.string.play_loading_too_slow));
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    public void showQuitDialog() {
        // Needs an attached activity. The positive button calls the hooks in this order:
        // onExitDialogShown, onHostShown, dismiss, finish, then onHostHidden. The exit statistic
        // below is logged as soon as the dialog is shown, whether or not yes is chosen.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(getDialogTitle()).onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                onExitDialogShown();
                onHostShown();
                dialog.dismiss();
                getActivity().finish();
                onHostHidden();
            }
        }).onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
            }
        }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
        MaterialDialog dialog = builder.build();
        dialog.show();

        //退出房间
        StatisticsManager.getInstance().onEvent("zbzbj.gb");

    }

    protected abstract String getDialogTitle();

    /** Called by the quit dialog before it dismisses and finishes the activity. */
    protected void onHostShown() {
    }

    /** Called by the quit dialog after the activity is finished. */
    protected void onHostHidden() {
    }

    /** Leaves the IM channel of this room, where a room presenter was set up. */
    protected void leaveRoom() {
        // Does nothing when no room presenter was set up. The insufficient-balance dialog calls
        // this after opening the recharge page.
        if (roomPresenter != null) {
            roomPresenter.leaveChannel(channelId);
        }
    }

    /** A tap on the room's content while the chat input is closed. */
    protected void onContentClick() {
    }

    @Override
    public void onReportFailed(String errMsg) {
        ToastUtil.show(errMsg);
    }

    // A live room plays no record: the record page's callbacks of ChannelView do nothing here.
    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onRecordIdle() {
    }

    @Override
    public void onRecordUpdated(RecordEntity record) {
    }

    @Override
    public void pauseForSeek() {
    }

    @Override
    public void showShareReward(GetShareRewardResponse response) {
    }

    public void onExitDialogShown() {

    }


    /**
     * 主播信息弹窗显示前调用
     */
    public void onAnchorClick() {

    }

    @Override
    public void initExtras() {
    }

    public void onKeyboardShown() {
    }

    public void onInsufficientBalanceDialogShown() {
    }

    public void onKeyboardHidden() {
    }


    @Override
    public void onGetTopUser(GetTopUserResponse response) {
        // The adapter receives the channel id and presenter before the new viewer list is set. The
        // count text uses the response's count field rather than the size of the list.
        avatarListAdapter.setChannelId(channelId);
        avatarListAdapter.setPresenter(reportUserPresenter);
        avatarListAdapter.setViewers(toUserInfoList(response.getData()));
        avatarListAdapter.notifyDataSetChanged();

        viewerCountText.setText(String.format(getString(R.string.live_viewer_count), response.getCount()));
    }

    @Override
    public void onLiveStatusChanged(String message) {

    }

    @Override
    public void onFollowSucceed(String msg) {
        ToastUtil.show(msg);

        // Marks the anchor as followed, and updateFollowButton then hides the button. This needs
        // channel and its anchor to be non-null.
        channel.getAnchor().setIsFollow(true);
        updateFollowButton();
    }

    @Override
    public void onUnfollowSucceed(String msg) {
        followButton.setButtonText(R.string.followed);//已关注
        ToastUtil.show(msg);
    }

    @Override
    public void onUnfollow() {
        followButton.setButtonText(R.string.followed);

        // Marks the anchor as not followed, so updateFollowButton shows the follow button again.
        channel.getAnchor().setIsFollow(false);
        updateFollowButton();
    }

    @Override
    public void onFollowFailed(String msg) {
        followButton.setButtonText(R.string.followed_already);
        ToastUtil.show(getString(R.string.cancel_follow_failed));
    }


    @Override
    public void danmuClicked(Danmaku danmaku) {
        // Any open sheet is dismissed first, so personSheetDialog holds at most one live sheet.
        // The danmaku's user id serves as the fragment tag, and the two numeric header fields are
        // passed as 0.
        if (personSheetDialog != null) {
            personSheetDialog.dismiss();
        }
        personSheetDialog = new PersonSheetDialog(danmaku.userId, isPublisherView(), new UserHeadInfo(danmaku.avatar, 0, 0, danmaku.nickname));
        personSheetDialog.setChannelId(channelId);
        personSheetDialog.setReportUserPresenter(reportUserPresenter);
        if (!personSheetDialog.isAdded()) {
            personSheetDialog.show(getFragmentManager(), danmaku.userId);
        }
    }

    @Override
    public void onSendMessage(final String msg, final int currentCoin) {
        // Echoes the user's own danmu locally: one barrage view and one chat line. The coin
        // balance is then set to the value the callback reports. Nothing happens when there is no
        // current user.
        User user = UserManager.getUser2();
        if (user != null) {
            final Danmaku danmaku = new Danmaku();
            danmaku.content = msg;
            danmaku.userId = user.getId();
            danmaku.nickname = user.getNickname();
            danmaku.avatar = UserManager.getUser2().getAvatarUrl();
            danmaku.identity = UserManager.getUser2().getIdentify();
            // Posting to danmuLayout's queue adds the barrage view on the UI thread after any
            // pending layout pass.
            danmuLayout.post(new Runnable() {
                @Override
                public void run() {
                    danmuManager.addBarrageView(danmaku);
                }
            });

            ChatMessageItem item = new ChatMessageItem();
            item.setContent(msg);
            item.setLevel(user.getLevel());
            item.setNickName(user.getNickname());
            item.setUserId(user.getId());
            item.setType("user");
            item.setAvatarURL(user.getAvatarUrl());

            addChatMessage(item);
            updateCoin(currentCoin);

        }
    }

    @Override
    public void onSendDanmuResult(int resultCode, String errMsg) {
        // Result code 2 hides the soft keyboard, if a focused window exists, and then opens the
        // insufficient-balance dialog. Any other code shows the network-failure toast.
        if (resultCode == 2) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            showInsufficientBalanceDialog();
        } else {
            ToastUtil.show(R.string.send_danmu_network_failed);
        }
    }

    @Override
    public void onRedPacketClick(ChatMessageItem chatMessageItem, boolean isRedPacketGrabbable) {
        // The grab request runs asynchronously, so the clicked item, its sender and its grabbable
        // flag are stored for onGrabRedPacketResult. A second click before the result arrives
        // overwrites them.
        this.isRedPacketGrabbable = isRedPacketGrabbable;
        this.redPacketItem = chatMessageItem;
        senderUserId = chatMessageItem.getUserId();
        redPacketPresenter.grabRedPacket(chatMessageItem.getRedPacketId());
    }

    //发送红包
    @Override
    public void onSendRedPacket(int diamondNum, boolean isFromChat) {
        // Any previous send dialog is dismissed first. With no channel or no current user, only a
        // toast is shown.
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        if (channel == null || UserManager.getUser2() == null) {
            ToastUtil.show("网络不佳,无法打开红包");
            return;
        }
        // Falls back to the channel's viewer count when no IM count has arrived yet. For example,
        // before any count message viewerCount is 0, so channel.getViewerCount() is used.
        if (viewerCount <= 0) {
            viewerCount = channel.getViewerCount();
        }
        redPacketDialog = new RedPacketDialog(channel.getAnchor().getId(), channelId, diamondNum, viewerCount, UserManager.getUser2().getCoin(),isFromChat);
        if (!redPacketDialog.isAdded()) {
            redPacketDialog.show(getFragmentManager(), "SendRedPacket");
        }
    }

    @Override
    public void showGrabLoading() {
        if (getActivity() != null) {
            // The progress wheel can be cancelled by the user. Either grab result callback
            // dismisses it.
            progressDialog = KProgressHUD.create(getActivity()).setStyle(KProgressHUD.Style.PROGRESS_WHEEL).setCancellable(true).setLabel(getString(R.string.pls_wait));
            progressDialog.show();
        }
    }


    /**
     * Holds the grabbable flag from the last red-packet click. It is passed unchanged into every
     * GrabRedPacketDialog built afterwards.
     */
    private boolean isRedPacketGrabbable = false;
    protected GrabRedPacketDialog grabRedPacketDialog = null;


    //领取红包
    @Override
    public void onGrabRedPacketResult(boolean succeed, String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }
        // The dialog's first argument is worked out as follows. For the fixed sender id checked
        // here, it equals succeed, whatever the orientation. For any other sender, it equals
        // succeed && !isPlayerLandscape(). For example, a successful grab in landscape from
        // another sender builds the dialog with false.
        if ((succeed && !isPlayerLandscape()) || "1001034694502844".equals(senderUserId)) {
            if ("1001034694502844".equals(senderUserId) && !succeed) {
                grabRedPacketDialog = new GrabRedPacketDialog(false, getContext(), channelId, redPacketItem, isRedPacketGrabbable);
            } else {
                grabRedPacketDialog = new GrabRedPacketDialog(true, getContext(), channelId, redPacketItem, isRedPacketGrabbable);
            }
        } else {
            grabRedPacketDialog = new GrabRedPacketDialog(false, getContext(), channelId, redPacketItem, isRedPacketGrabbable);
        }
        // The dialog is not shown when the fragment has no FragmentManager, such as after it has
        // been detached.
        if (grabRedPacketDialog.isAdded()) {
            JLog.i("isAdded");
        } else if (getFragmentManager() != null) {
            grabRedPacketDialog.show(getFragmentManager(), "OpenGrabRedPacketDialog");
        }
    }

    /**
     * Subclasses override this for landscape playback. In landscape, a successful grab from a
     * regular sender builds the grab dialog with false.
     */
    protected boolean isPlayerLandscape() {
        return false;
    }

    @Override
    public void onGrabRedPacketFailed(String msg) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (grabRedPacketDialog != null) {
            grabRedPacketDialog.dismiss();
        }
        ToastUtil.show("网络不佳,无法打开红包");
    }

    @Override
    public void handleUserMessageText(String msg) {
        try {
            // Echoes the user's own text message as a chat line labelled with the "me" string.
            // Only type 0 messages are echoed, and any parse or build exception is printed and
            // swallowed.
            UserMessage userMessage = JsonUtil.fromJson(msg, UserMessage.class);
            if (userMessage.getType() == 0) {
                ChatMessageItem item = new ChatMessageItem();
                User user = UserManager.getUser2();
                if (user != null) {
                    item.setLevel(user.getLevel());
                }
                item.setUserId(UserManager.getUser2().getId());
                item.setNickName(getString(R.string.me));
                item.setContent(userMessage.getContent());
                item.setType("user");
                addChatMessage(item);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveToast(final String msg) {
        // The toast is posted onto the UI thread, and only while the fragment is attached to an
        // activity.
        Activity activity = getActivity();
        if (activity != null && isAdded()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show(msg);
                }
            });
        }
    }

    @Override
    public void onSendTime() {

    }

    @Override
    public void onReportSucceed() {
        ToastUtil.show(R.string.report_succeed);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void onProtocolMessage(ProtocolMessage protocolMessage) {
        // Returns before parsing when the fragment is not added, so messages that arrive while it
        // is detached are dropped rather than queued.
        if (!isAdded()) {
            return;
        }
        try {
            // A protobuf parse failure in any case is caught here and logged. The other messages
            // continue to be handled.
            dispatchProtocolMessage(protocolMessage);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
            BuglyLog.d(TAG, e.getMessage());
        }
    }

    @Override
    public void onLeaveChannelSucceed() {
        Log.d(TAG, "onLeaveChannelSucceed");
    }


    @Override
    public void onAdClosed(String imageUrl) {

    }


    public boolean onRootTouch(View v, MotionEvent event) {
        if (isChatInputActive) {
            if (isTouchOutsideChat(event)) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return true;
    }

    protected void initOtherViews(View fragmentView) {
    }

    /**
     * Clears the viewer list, counts, anchor header, tickets, gift display and chat lines. It also
     * re-arms the one-time system prompt, and it requires onCreateView to have bound every one of
     * these views.
     */
    protected void resetView() {
        avatarListAdapter.clear();
        viewerCountText.setText(String.format(getString(R.string.live_viewer_count), 0));
        anchorNickText.setText("");
        anchorAvatar.setAvatarRes(R.drawable.avatar_default);
        setTicketInfo(0);
        giftDisplayManager.reset();
        chatAdapter.clearMessages();

        hasSystemPromptShown = false;
    }

    protected void updateFollowButton() {
        if (channel != null && channel.getAnchor() != null) {
            // The button is visible only while the anchor is not followed. Nothing changes if the
            // channel or its anchor is null.
            followButton.setVisibility(channel.getAnchor().isIsFollow() ? View.GONE : View.VISIBLE);
        }
    }


    protected final void setTicketInfo(int ticketCount) {
        if (extraInfoText != null) {
            // The ticket string resource is formatted with the count and rendered as HTML. Nothing
            // happens before extraInfoText is bound.
            extraInfoText.setText(Html.fromHtml(String.format(getString(R.string.live_ticket_info), ticketCount)));
        }
    }


    protected void loadAdImage(String imageURL, String url) {
        // A null or empty image URL leaves the ad view's visibility as it is. Passing the old
        // controller lets Fresco reuse it instead of building a new one each time.
        if (!TextUtils.isEmpty(imageURL)) {
            adView.setVisibility(View.VISIBLE);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imageURL)).build();
            DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(adView.getController())
                    .setImageRequest(imageRequest).build();
            adView.setController(controller);
        }
    }

    /**
     * An override point for how the gift view gets its FragmentManager and publisher flag.
     */
    protected void setGiftFragmentManager(GiftView giftView, FragmentManager fragmentManager, boolean isPublisherView) {
        giftView.setFragmentManager(fragmentManager, isPublisherView);
    }

    protected void updateDirectMsgBadge(boolean visible) {
    }

    protected void onHeartTapped() {

    }

    /**
     * Requires channel and its anchor to be non-null, and initGiftView to have already run.
     * Setting channelId here is what lets the IM handlers accept this room's messages.
     */
    protected final void setChannel(Channel channel) {
        this.channel = channel;
        channelId = channel.getId();
        anchorId = channel.getAnchor().getId();
        giftView.setmChannelId(channelId);
    }

    //载入channel数据
    protected void onChannelLoaded(Channel channel) {
        // Expects setChannel to have run first, since loadChannel reads the anchorId field and the
        // chat adapter reads the channelId field. The header, by contrast, is filled from the
        // argument.
        channelPresenter.loadChannel(anchorId);
        if (chatAdapter != null) {
            chatAdapter.setChannelId(channelId);
        }
        updateChannelInfo(channel);
        loadAdImage(channel.getOpImgUrl(), channel.getRedirectUrl());
    }

    //加载观众列表
    protected final void fetchViewerList(int channelId) {
        channelPresenter.fetchViewerList(channelId);
    }

    protected void updateCoin(long tickets) {
        // The ticket count is cast to int, so values beyond the int range wrap around. The change
        // is kept through UserManager.updateUser.
        User user = UserManager.getUser2();
        if (user != null) {
            user.setCoin((int) tickets);
            UserManager.updateUser();
        }
    }

    //socket连接状态
    protected void onIMConnected(boolean connected) {
        JLog.wtf(TAG, "em_im onIMConnected");
        // Enters the IM channel on every socket event with a channel set. If the avatar list is
        // still empty, for example because the first load failed, the viewer list is fetched
        // again.
        if (channelId != -1) {
            ImManager.enterChannel(channelId);
            JLog.wtf("em_im 调用IM socket进房间方法完成");
            //如果观众列表没有数据，重新加载数据
            if (avatarListAdapter != null && channelPresenter != null && avatarListAdapter.getItemCount() == 0) {
                fetchViewerList(channelId);
            }
        } else {
            JLog.wtf("em_im channelId == -1");
        }

    }

    protected void dispatchProtocolMessage(ProtocolMessage protocolMessage) throws InvalidProtocolBufferException {
        // Parsing runs on the caller's thread, and each parsed object is posted to handler. Each
        // posted runnable checks isAdded again, because the fragment can detach between the post
        // and the run. Protocol 100 is not posted as a whole; its list handler posts each message
        // itself. Unknown protocol numbers are ignored.
        byte[] content = protocolMessage.getContentBytes();
        switch (protocolMessage.getProtocol()) {
            case 33://频道管理
                final NewProtoEntity.LvbIM_Channel channel = NewProtoEntity.LvbIM_Channel.parseFrom(content);
                handler.post(new Runnable() {//视频关闭了
                    @Override
                    public void run() {
                        // onChannelClosed runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            onChannelClosed(channel);
                        }
                    }
                });
                break;
            //聊天消息
            case 100:
                // Channel chat history arrives as a list and is replayed with a stagger by
                // handleChannelMessageList.
                NewProtoEntity.LvbIM_ChannelMessageList messageList = NewProtoEntity.LvbIM_ChannelMessageList.parseFrom(content);
                handleChannelMessageList(messageList);
                break;
            case 101:
                // Shown as a system-styled line, and only for this room's channel.
                NewProtoEntity.LvbIM_ChannelMessage message = NewProtoEntity.LvbIM_ChannelMessage.parseFrom(content);
                final NewProtoEntity.LvbIM_ChannelMessage finalMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleSystemChannelMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleSystemChannelMessage(finalMessage);
                        }
                    }
                });
                break;
            // Danmu from other users become both a barrage view and a chat line.
            case 102:
                //弹幕数据
                NewProtoEntity.LvbIM_ChannelMessage danmuMessage = NewProtoEntity.LvbIM_ChannelMessage.parseFrom(content);
                final NewProtoEntity.LvbIM_ChannelMessage finalDanmuMessage = danmuMessage;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleDanmu runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleDanmu(finalDanmuMessage);
                        }
                    }
                });
                break;
            case 103:
                //一对一聊天等
                final NewProtoEntity.LvbIM_UserMessage userMessage = NewProtoEntity.LvbIM_UserMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleUserMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleUserMessage(userMessage);
                        }
                    }
                });
                break;
            // Gift messages drive the gift animation, one chat line and the ticket count.
            case 105:
                final NewProtoEntity.LvbIM_GiftMessage giftMessage = NewProtoEntity.LvbIM_GiftMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleGiftMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleGiftMessage(giftMessage);
                        }
                    }
                });
                break;
            case 106://系统消息
                final NewProtoEntity.LvbIM_SystemMessage systemMessage = NewProtoEntity.LvbIM_SystemMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleSystemMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleSystemMessage(systemMessage);
                        }
                    }
                });
                break;
            case 107://点赞
                final NewProtoEntity.LvbIM_LightMessage lightMessage = NewProtoEntity.LvbIM_LightMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleLightMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleLightMessage(lightMessage);
                        }
                    }
                });
                break;
            case 111:
                final NewProtoEntity.LvbIM_TopUserMessage topUserMessage = NewProtoEntity.LvbIM_TopUserMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleTopUserMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleTopUserMessage(topUserMessage);
                        }
                    }
                });
                break;
            //在lvbIM_ChannelMessage下使用
            case 109:
                // Protocol 109 reuses the channel-message type, but its content is JSON that is
                // routed by its type field.
                final NewProtoEntity.LvbIM_ChannelMessage textMessage = NewProtoEntity.LvbIM_ChannelMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleTextMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleTextMessage(textMessage);
                        }
                    }
                });
                break;
            case 112:
                // Carries the gag state handled in handleUserInfoMessage.
                final NewProtoEntity.LvbIM_UserInfoMessage lvbIMUserInfoMessage = NewProtoEntity.LvbIM_UserInfoMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleUserInfoMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleUserInfoMessage(lvbIMUserInfoMessage);
                        }
                    }
                });
                break;
            case 113://观众总人数
                // Updates the count text and viewerCount.
                final NewProtoEntity.LvbIM_OnlineNumMessage onlineNumMessage = NewProtoEntity.LvbIM_OnlineNumMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleOnlineNum runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleOnlineNum(onlineNumMessage);
                        }
                    }
                });
                break;
            case 119:
                // Money gifts are shown as grabbable red-packet lines.
                final NewProtoEntity.LvbIM_MoneyGiftMessage moneyGiftMessage = NewProtoEntity.LvbIM_MoneyGiftMessage.parseFrom(content);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // handleMoneyGiftMessage runs only while the fragment is added; a message arriving after detach is
                        // dropped.
                        if (isAdded()) {
                            handleMoneyGiftMessage(moneyGiftMessage);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /** The room presenter could not send this message: a text message's content shows in a toast. */
    public void onSendMessageFailed(final String messageJson) {
        // Posted to handler so that the toast is shown from the handler's thread. Only type 0 text
        // messages produce a toast, and parse failures are logged.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    try {
                        UserMessage message = JsonUtil.fromJson(messageJson, UserMessage.class);
                        if (message.getType() == 0) {
                            ToastUtil.show(String.format(getString(R.string.send_message_failed), new Object[]{message.getContent()}));
                        }
                    } catch (Exception e) {
                        BuglyLog.e(RTMPBaseFragment.TAG, e.getMessage());
                    }
                }
            }
        });
    }

    //新消息通知,添加到列表
    protected final void addChatMessage(final ChatMessageItem item) {

        // The item is dropped when there is no activity. runOnUiThread runs the adding at once
        // when already on the UI thread and posts it otherwise.
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    chatAdapter.addMessage(item);
                    int messageCount = chatAdapter.getItemCount();
                    if (messageCount > 0) {
                        // Keeps the newest message in view after every add. The last index is count minus one;
                        // after adding the first item that is position 0.
                        chatMsgList.smoothScrollToPosition(messageCount - 1);
                    }
                }
            });
        }

    }

    protected void onChatItemAdded(boolean grabbable, int channelId, ChatMessageItem item) {

    }

    //添加点赞通知
    protected final void showLightMessage(int level, String nickName, String userId, String avatarUrl, int lightType) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType("light");
        item.setLevel(level);
        item.setNickName(nickName);
        item.setContent(getString(R.string.i_light));
        item.setUserId(userId);
        item.setAvatarURL(avatarUrl);
        item.setLightType(lightType);
        addChatMessage(item);
    }

    protected final void showGiftMessage(final int giftCount, final String giftName, final int level, final String nickName, final String userId, final String avatarUrl) {
        // A count of 1 adds one line at once. Any other count builds that many identical lines on
        // a background thread and posts them through handler 300 ms apart. For example, a count of
        // 3 adds lines at 0, 300 and 600 ms. A count of 0 or less takes the else branch and adds
        // nothing.
        if (giftCount == 1) {
            addChatMessage(buildGiftChatItem(giftName, level, nickName, userId, avatarUrl));
        } else {
            startGiftThread(giftCount, giftName, level, nickName, userId, avatarUrl, new ChatMessagesCallback() {
                @Override
                public void onChatMessages(List<ChatMessageItem> list) {
                    // This runs on the gift thread. isAdded is checked once before the posts, and
                    // the posted runnables go through addChatMessage, which drops the item if the
                    // activity is gone.
                    if (isAdded()) {
                        for (int i = 0; i < list.size(); i++) {
                            final ChatMessageItem item = list.get(i);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addChatMessage(item);
                                }
                            }, i * 300L);
                        }
                    }
                }
            });
        }
    }

    //添加系统提示,只添加一次
    protected final void addSystemPrompt(String content) {
        // Adds straight to the adapter, without the UI-thread hop or the scroll of addChatMessage,
        // because it is called from initChatListView on the main thread. Only the first prompt
        // after creation or resetView appears. For example, a cached list of three prompts shows
        // one line.
        if (!hasSystemPromptShown) {
            ChatMessageItem item = new ChatMessageItem();
            item.setType("system");
            item.setContent(content);
            chatAdapter.addMessage(item);
            hasSystemPromptShown = true;
        }
    }

    protected void onGagStateChanged(boolean hasSysPrompt, long duration) {
    }

    protected void onNotGaged() {
    }

    protected void onChannelClosed(NewProtoEntity.LvbIM_Channel channel) {
        // Default handling only logs; subclasses react to the channel being closed.
        Log.d(TAG, "em_im onReceiveChannelClosed:" + channel.getChannelID());
    }

    protected void onSystemMessage(SystemMessage message) {

    }

    protected void onPublisherLeave(UserMessage message) {
        Log.d(TAG, "em_im onPublisherLeave");
    }

    protected void onSpecialUserMessage(UserMessage message) {
    }

    /**
     * Adds the grabbed diamonds to the local coin balance and saves it. An override that does not
     * call super skips this update.
     */
    protected void onRedPacketReceived(final RedPacketMessage message) {
        Log.d(TAG, "em_redPacket onGetRedPacket from:" + message.getSenderNickName() + " get:"
                + message.getGrabDiamondNum());

        User currentUser = UserManager.getUser2();
        if (currentUser != null) {
            currentUser.setCoin(currentUser.getCoin() + message.getGrabDiamondNum());
            UserManager.updateUser();
        }
    }

    //分享直播间
    protected final void shareChannel(Channel channel) {
        // A null channel shows a failure toast. Otherwise the scene type is 1 on the viewer's side
        // and 2 on the publisher's side, and the anchor must be non-null for its avatar URL.
        if (channel == null) {
            ToastUtil.show("分享失败");
        } else {
            boolean isPlayer = !isPublisherView();
            SocialShareScene scene = new SocialShareScene(isPlayer ? 1 : 2, getString(R.string.app_name),
                    channel.getShareTitle(), channel.getShareIntro(), channel.getAnchor().getAvatarUrl(),
                    channel.getShareUrl());
            scene.setMergeTitleDesc(true);
            com.vellebex.android.socialsdk.ShareHelper.share(getActivity(), scene);
        }
    }

    //余额不足提示
    protected final void showInsufficientBalanceDialog() {
        // Shown only while the fragment is added. onInsufficientBalanceDialogShown runs right
        // after the dialog is shown.
        if (isAdded()) {
            isDialogShowing = true;
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title(R.string.insufficient_balance).onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    isDialogShowing = false;
                    dialog.dismiss();
                    // Opens the recharge page first, then calls onPause directly, not through the lifecycle,
                    // before leaving the room.
                    IntentNavigator.openRecharge(getContext());
                    onPause();
                    leaveRoom();
                }
            }).onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    isDialogShowing = false;
                    dialog.dismiss();
                }
            }).positiveText(R.string.dialog_choice_yes).negativeText(R.string.dialog_choice_no);
            MaterialDialog dialog = builder.build();
            // The dismiss listener also resets the flag when the dialog closes by back press or an
            // outside touch, which neither button callback sees.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    isDialogShowing = false;
                }
            });
            dialog.show();
            onInsufficientBalanceDialogShown();
        }
    }

    private void updateChannelInfo(Channel channel) {
        // Fills the header from the given channel, makes the ticket text visible and then lets the
        // subclass set up the follow button. This needs the anchor to be non-null.
        anchorAvatar.setIdentify(channel.getAnchor().getIdentify());
        String avatarUrl = channel.getAnchor().getAvatarUrl();
        anchorAvatar.setAvatarUrl(avatarUrl);
        haitunNumText.setText(String.format(getString(R.string.haitun_num), channel.getAnchor().getEmid()));
        anchorNickText.setText(channel.getAnchor().getNickname());
        viewerCountText.setText(String.format(getString(R.string.live_viewer_count), channel.getViewerCount()));
        extraInfoText.setVisibility(View.VISIBLE);
        extraInfoText.setText(Html.fromHtml(String.format(getString(R.string.live_ticket_info),
                channel.getAnchor().getTicket())));
        setFollowButton(followButton);
    }

    private List<NewProtoEntity.LvbIM_UserInfo> toUserInfoList(List<ChannelViewer> viewers) {
        // Converts HTTP viewers into the IM user type that the avatar adapter takes, with relation
        // always 0. A null or empty input gives an empty list.
        List<NewProtoEntity.LvbIM_UserInfo> userInfos = new ArrayList<>();
        if (viewers != null && viewers.size() > 0) {
            for (ChannelViewer viewer : viewers) {
                userInfos.add(NewProtoEntity.LvbIM_UserInfo.newBuilder().setAuthenticated(viewer.getAuthenticated())
                        .setIntegratedSysUserID(viewer.getIntegratedSysUserID()).setLevel(viewer.getLevel())
                        .setNickname(viewer.getNickName()).setRelation(0).build());
            }
        }
        return userInfos;
    }

    private void handleUserMessage(NewProtoEntity.LvbIM_UserMessage message) {
        try {
            // Routes by type: 3 goes to onSystemMessage and 21 to onRedPacketReceived, each with
            // the content parsed as JSON. Any other type is ignored, and any exception is logged.
            switch (message.getType()) {
                case 3:
                    onSystemMessage(JsonUtil.fromJson(message.getContent(), SystemMessage.class));
                    break;
                case 21:
                    onRedPacketReceived(JsonUtil.fromJson(message.getContent(), RedPacketMessage.class));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            BuglyLog.d(TAG, e.toString());
        }
    }

    private void handleUserInfoMessage(NewProtoEntity.LvbIM_UserInfoMessage message) {
        try {
            // A globally gagged user calls onGagStateChanged(true, -1). Otherwise the user's
            // gag-channel list is checked for this room.
            if (message.getIsGaged()) {
                onGagStateChanged(true, -1L);
            } else {
                checkGagChannels(message.getGagChannelList());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkGagChannels(List<NewProtoEntity.LvbIM_GagChannel> gagChannels) {
        // A match on this room calls onGagStateChanged(false, -1) and stops there. An empty list,
        // or one without this room, calls onNotGaged.
        for (NewProtoEntity.LvbIM_GagChannel gagChannel : gagChannels) {
            if (gagChannel.getChannelID() == channelId) {
                onGagStateChanged(false, -1L);
                return;
            }
        }
        onNotGaged();
    }

    private void handleSystemMessage(NewProtoEntity.LvbIM_SystemMessage message) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType("system");
        item.setContent(message.getContent());
        addChatMessage(item);
    }

    private void handleChannelMessage(NewProtoEntity.LvbIM_ChannelMessage message) {
        if (message.getChannelID() == channelId) {
            ChatMessageItem item = new ChatMessageItem();
            item.setType("channel");
            item.setContent(message.getContent());
            addChatMessage(item);
        }
    }

    private void handleSystemChannelMessage(NewProtoEntity.LvbIM_ChannelMessage message) {
        if (message.getChannelID() == channelId) {
            ChatMessageItem item = new ChatMessageItem();
            item.setType("system");
            item.setContent(message.getContent());
            addChatMessage(item);
        }
    }

    private void handleDanmu(NewProtoEntity.LvbIM_ChannelMessage message) {
        if (message.getChannelID() == channelId) {
            NewProtoEntity.LvbIM_UserInfo sender = message.getSender();
            // The user's own danmu are skipped because onSendMessage already echoed them locally.
            // addUserChatMessage then applies its own sender checks to the chat line.
            if (sender != null && !sender.getIntegratedSysUserID().equals(AccountManager.getAccount2().getUid())) {
                final Danmaku danmaku = new Danmaku();
                danmaku.userId = sender.getIntegratedSysUserID();
                danmaku.nickname = sender.getNickname();
                danmaku.content = message.getContent();
                danmaku.avatar = AvatarUtil.getAvatarUrl(sender.getIntegratedSysUserID(), "180");
                danmaku.identity = sender.getAuthenticated();
                Log.d(TAG, "em_im onReceiveDanmu:" + message.getContent());
                danmuLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        danmuManager.addBarrageView(danmaku);
                    }
                });
                addUserChatMessage(sender, message.getContent());
            }
        }
    }

    private void handleMoneyGiftMessage(NewProtoEntity.LvbIM_MoneyGiftMessage message) {
        // Skips other rooms and the current account's own packets, which
        // onEvent(SendRedPacketSucceedEvent) already added. Each added line is passed to
        // onChatItemAdded as grabbable.
        if (message.getChannelID() != channelId) {
            return;
        }
        NewProtoEntity.LvbIM_UserInfo sender = message.getSender();
        if (sender != null && !sender.getIntegratedSysUserID().equals(AccountManager.getAccount2().getUid())) {
            ChatMessageItem item = new ChatMessageItem();
            item.setType("redPacket");
            item.setUserId(sender.getIntegratedSysUserID());
            item.setIdentify(sender.getAuthenticated() == 1);
            JLog.i("@Morgan sender.hasAuthenticated: " + (sender.getAuthenticated() == 1));
            item.setNickName(sender.getNickname());
            item.setRemark(message.getRemark());
            item.setRedPacketId(message.getGiftID());
            item.setRedPacketSendFromMe(false);
            addChatMessage(item);
            onChatItemAdded(true, channelId, item);
        }
    }

    //在线人数更新
    private void handleOnlineNum(NewProtoEntity.LvbIM_OnlineNumMessage message) {
        if (message.getChannelID() != channelId) {
            return;
        }
        try {
            // The same number updates both the count text and viewerCount, which onSendRedPacket
            // passes to the send dialog.
            int onlineNum = message.getNum();
            Log.d(TAG, "em_im received channel viewer count changed , current viewer count is:" + onlineNum);
            viewerCountText.setText(String.format(getString(R.string.live_viewer_count), onlineNum));
            viewerCount = onlineNum;
        } catch (Exception e) {
            BuglyLog.e(TAG, e.toString());
        }
    }

    //头部观众列表更新
    private void handleTopUserMessage(NewProtoEntity.LvbIM_TopUserMessage message) {
        if (message.getChannelID() != channelId) {
            return;
        }
        try {
            List<NewProtoEntity.LvbIM_UserInfo> users = message.getListList();
            int count = users.size();
            Log.d(TAG, "em_im received top 50 viewer changed msg, new list size is:" + count);
            avatarListAdapter.setChannelId(channelId);
            avatarListAdapter.setViewers(users);
            avatarListAdapter.notifyDataSetChanged();

            // The list holds at most the top users, so at 50 or more entries the online count is
            // shown instead. For example, 50 entries with an online count of 812 shows 812, while
            // 20 entries shows 20. viewerCount always takes the online count.
            if (count >= 50) {
                count = message.getOnlineNum();
            }
            viewerCountText.setText(String.format(getString(R.string.live_viewer_count), count));
            viewerCount = message.getOnlineNum();
        } catch (Exception e) {
            BuglyLog.e(TAG, e.toString());
        }
    }

    private void handleLightMessage(final NewProtoEntity.LvbIM_LightMessage message) {
        if (message.getChannelID() != channelId) {
            return;
        }
        try {
            NewProtoEntity.LvbIM_UserInfo from = message.getSender();
            if (from != null && !from.getIntegratedSysUserID().equals(AccountManager.getAccount2().getUid())) {
                int lightNum = message.getLightNum();
                // Each light adds one heart 300 ms after the previous one, and each heart also
                // calls onHeartTapped. For example, a light count of 3 adds hearts at 0, 300 and
                // 600 ms.
                for (int i = 0; i < lightNum; i++) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                periscopeView.addHeart(message.getLightType());
                                onHeartTapped();
                            }
                        }
                    }, 300L * i);
                }
                // A chat line is added only when the message asks for text, and it is added once,
                // whatever the light count.
                if (message.getIsShowText()) {
                    showLightMessage(from.getLevel(), from.getNickname(), from.getIntegratedSysUserID(),
                            AvatarUtil.getAvatarUrl(from.getIntegratedSysUserID(), "180"), message.getLightType());
                }
            }
        } catch (Exception e) {
            BuglyLog.e(TAG, e.toString());
        }
    }


    private void handleChannelMessageList(NewProtoEntity.LvbIM_ChannelMessageList messageList) {
        try {
            List<NewProtoEntity.LvbIM_ChannelMessage> messages = messageList.getMessageListList();
            if (messages == null || messages.size() <= 0) {
                return;
            }
            // The delay uses the message's index in the whole list, including messages skipped for
            // another channel. For example, if only messages 0 and 2 match, they appear at 0 and
            // 600 ms.
            for (int i = 0; i < messages.size(); i++) {
                final NewProtoEntity.LvbIM_ChannelMessage message = messages.get(i);
                if (message.getChannelID() == channelId) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                handleChannelMessage(message);
                            }
                        }
                    }, 300L * i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleTextMessage(NewProtoEntity.LvbIM_ChannelMessage message) {
        String content = message.getContent();
        Log.d(TAG, "em_im onReceiveTextMessage:" + content);
        // Content that is not JSON, or that parses to null, is ignored. Type 0 becomes a chat
        // line, type 1 calls onPublisherLeave and type 2 calls onSpecialUserMessage.
        if (JsonUtil.isJson(content)) {
            UserMessage userMessage = JsonUtil.fromJson(content, UserMessage.class);
            if (userMessage != null) {
                switch (userMessage.getType()) {
                    case 0:
                        addUserChatMessage(message.getSender(), userMessage.getContent());
                        break;
                    case 1:
                        onPublisherLeave(userMessage);
                        break;
                    case 2:
                        onSpecialUserMessage(userMessage);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void addUserChatMessage(NewProtoEntity.LvbIM_UserInfo userInfo, String content) {
        if (userInfo != null) {
            Account account = AccountManager.getAccount2();
            // Nothing is added when there is no account, the account has no uid, or the sender is
            // the current account, whose own lines are echoed locally.
            if (account != null && account.getUid() != null && !account.getUid().equals(userInfo.getIntegratedSysUserID())) {
                ChatMessageItem item = new ChatMessageItem();
                item.setContent(content);
                item.setLevel(userInfo.getLevel());
                item.setNickName(userInfo.getNickname());
                item.setUserId(userInfo.getIntegratedSysUserID());
                item.setType("user");
                item.setAvatarURL(AvatarUtil.getAvatarUrl(userInfo.getIntegratedSysUserID(), "180"));
                addChatMessage(item);
            }
        }
    }


/**
 * ---------------以下为礼物消息逻辑-----------------
 */

    private GiftDisplayInfo buildGiftDisplayInfo(@NonNull NewProtoEntity.LvbIM_GiftMessage lvbIMGiftMessage,
                                                 @NonNull NewProtoEntity.LvbIM_UserInfo from,
                                                 @NonNull GiftItem gift) {
        // Builds the animation data from the message, its sender and the matching gift item. The
        // avatar comes from the sender's id at size 180.
        GiftDisplayInfo giftDisplayInfo = new GiftDisplayInfo();
        giftDisplayInfo.setAvatarURL(AvatarUtil.getAvatarUrl(from.getIntegratedSysUserID(), "180"));
        giftDisplayInfo.setBustsId(lvbIMGiftMessage.getBustsID());
        giftDisplayInfo.setClickCount(lvbIMGiftMessage.getClickCount());
        giftDisplayInfo.setContinue(lvbIMGiftMessage.getIsContinuity());
        giftDisplayInfo.setIdentify(from.getAuthenticated());
        // A gift count of 0 is shown as 1, and any other value is passed through.
        if (lvbIMGiftMessage.getGiftNum() == 0) {
            giftDisplayInfo.setGiftCount(1);
        } else {
            giftDisplayInfo.setGiftCount(lvbIMGiftMessage.getGiftNum());
        }
        giftDisplayInfo.setGiftId(lvbIMGiftMessage.getGiftID());
        giftDisplayInfo.setGiftName(gift.getGiftName());
        giftDisplayInfo.setSenderId(from.getIntegratedSysUserID());
        giftDisplayInfo.setSenderName(from.getNickname());
        return giftDisplayInfo;
    }

    private void handleGiftMessage(NewProtoEntity.LvbIM_GiftMessage lvbIMGiftMessage) {
        if (lvbIMGiftMessage.getChannelID() != channelId) {
            return;
        }
        try {
            NewProtoEntity.LvbIM_UserInfo sender = lvbIMGiftMessage.getSender();
            // The current account's own gifts are skipped. A gift id that GiftManager does not
            // know is only logged.
            if (sender != null && !sender.getIntegratedSysUserID().equals(AccountManager.getAccount2().getUid())) {
                int giftId = lvbIMGiftMessage.getGiftID();
                GiftItem gift = GiftManager.getGiftItem(giftId);
                if (gift != null) {
                    GiftDisplayInfo giftDisplayInfo = buildGiftDisplayInfo(lvbIMGiftMessage, sender, gift);
                    Log.d(TAG, "em_im onReceiveGiftMessage:" + JsonUtil.toJson(giftDisplayInfo));
                    giftDisplayManager.display(giftDisplayInfo, false);
                    String userId = sender.getIntegratedSysUserID();
                    // One chat line per message, whatever its gift count. The ticket text then
                    // takes the total from the message.
                    showGiftMessage(1, gift.getGiftName(), sender.getLevel(), sender.getNickname(), userId,
                            AvatarUtil.getAvatarUrl(userId, "180"));
                    setTicketInfo(lvbIMGiftMessage.getTickets());
                } else {
                    Log.d(TAG, "em_im onReceiveGiftMessage can not find gift with id:" + giftId);
                }
            }
        } catch (Exception e) {
            BuglyLog.d(TAG, e.toString());
        }
    }

    /** Receives the chat lines built on the gift thread, all in one call. */
    interface ChatMessagesCallback {
        void onChatMessages(List<ChatMessageItem> list);
    }

    //在后台线程中逐条生成礼物消息
    private void startGiftThread(final int giftCount, final String giftName, final int level, final String nickName,
                                 final String userId, final String avatarUrl, @NonNull final ChatMessagesCallback callback) {
        // The callback runs on this new thread rather than on the UI thread, which is why
        // showGiftMessage posts each line through handler.
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                List<ChatMessageItem> list = new ArrayList<>();
                // Builds count identical items; a count of zero or less gives an empty list.
                for (int i = 0; i < giftCount; i++) {
                    list.add(buildGiftChatItem(giftName, level, nickName, userId, avatarUrl));
                }
                callback.onChatMessages(list);
            }
        });
    }

    private ChatMessageItem buildGiftChatItem(String giftName, int level, String nickName, String userId, String avatarUrl) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType("gift");
        // Uses the application context rather than the fragment's getString, which throws when the
        // fragment is detached; this can run on the gift thread after detach. The count in the
        // text is always 1, one line per gift.
        item.setContent(String.format(AppContext.getContext().getString(R.string.i_send_gift), 1, giftName));
        item.setLevel(level);
        item.setNickName(nickName);
        item.setUserId(userId);
        item.setAvatarURL(avatarUrl);
        return item;
    }

    private void initGiftView(View view) {
        giftView = (GiftView) view.findViewById(R.id.live_gift_view);
        FragmentManager fragmentManager = getFragmentManager();
        // Goes through the overridable setGiftFragmentManager, so subclasses can choose the
        // manager used for gift dialogs.
        setGiftFragmentManager(giftView, fragmentManager, isPublisherView());
        giftDisplayManager = new GiftDisplayManager(giftView);
        giftView.setmReportUserPresenter(reportUserPresenter);
    }

    private void initDanmuView(View view) {
        danmuLayout = (LinearLayout) view.findViewById(R.id.danmu_layout);
        // The danmu manager is registered here and unregistered in onDestroy.
        danmuManager = new DanmuManager(getActivity(), danmuLayout);
        danmuManager.setChildDanmuListener(this);
        danmuManager.registerBarrageManager();
    }

    private void initChatView(View view) {
        // Registered on keyboardLayout, which initFollowAndInfoViews must already have bound. The
        // listener reads chatLayout only when the keyboard changes, after chatLayout is assigned
        // below.
        keyboardLayout.addKeyboardChangedListener(new KeyBoardLayout.KeyboardChangedListener() {
            @Override
            public void onKeyboardShown() {
                isChatInputActive = true;
                // Acts only when the input layout is not already shown, so repeated keyboard-shown
                // callbacks do not replay the header animation, gift shift or subclass hook.
                if (!chatLayout.isInputLayoutShown()) {
                    chatLayout.showInputLayout();
                    // hasResumed is consumed once: the top info hides on the first keyboard show after it is set.
                    if (hasResumed) {
                        hasResumed = false;
                        hideTopInfo();
                    }
                    giftView.translateGiftShowView(true);
                    giftView.setImageScaleType(true);
                    RTMPBaseFragment.this.onKeyboardShown();
                }
            }

            @Override
            public void onKeyboardHidden() {
                isChatInputActive = false;
                // Mirrors the shown branch: restores the function layout, the header, the gift
                // view position and its scale type, and acts only when the input layout was shown.
                if (chatLayout.isInputLayoutShown()) {
                    chatLayout.showFunctionLayout();
                    showTopInfo();
                    giftView.translateGiftShowView(false);
                    giftView.setImageScaleType(false);
                    RTMPBaseFragment.this.onKeyboardHidden();
                }
            }
        });
        chatLayout = (ChatLayout) view.findViewById(R.id.chat_layout);
        chatLayout.setMsgListener(new ChatLayout.MsgListener() {
            @Override
            public void onClickSwitch() {
                // The danmu switch logs a different statistic event depending on the session
                // order; with no session data nothing is logged.
                if ((sessionData != null) && ("page.zbzbj".equals(sessionData.getSessionOrder()))) {
                    StatisticsManager.getInstance().onEvent("zbzbj.dm");
                } else if ((sessionData != null) && ("page.kzbj".equals(sessionData.getSessionOrder()))) {
                    StatisticsManager.getInstance().onEvent("kzbj.dm");
                }
            }

            @Override
            public void onShowTextMsg() {
                // Sets hasResumed so that the next keyboard show runs its one-time step.
                hasResumed = true;
                if ((sessionData != null) && ("page.zbzbj".equals(sessionData.getSessionOrder()))) {
                    StatisticsManager.getInstance().onEvent("zbzbj.fy");
                }
            }

            @Override
            public void onSendTextMsg(String text) {
                // Text goes out as a type 0 UserMessage in JSON, the type that
                // handleUserMessageText and onSendMessageFailed read as text. Without a room
                // presenter, the text is only logged.
                if (roomPresenter != null) {
                    UserMessage message = new UserMessage();
                    message.setType(0);
                    message.setContent(text);
                    roomPresenter.sendMessage(channelId, JsonUtil.toJson(message));
                } else {
                    JLog.wtf("messagePresenter is null send msg fail");
                    Log.d(RTMPBaseFragment.TAG, "IM not enter channel, send msg fail");
                }
            }

            @Override
            public void onSendDanmuMsg(String text) {
                channelPresenter.sendDanmu(text, channelId);
            }
        });
        // Subclass function views are added to the chat layout in list order; a null or empty list
        // adds none.
        List<View> functionViews = getFunctionViews();
        if (functionViews != null && functionViews.size() > 0) {
            for (View functionView : functionViews) {
                chatLayout.addFunctionBtn(functionView);
            }
        }
    }

    private void initChatListView(View view) {
        chatMsgList = (RecyclerView) view.findViewById(R.id.live_chat_msg_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short chat list at the bottom, next to the input.
        layoutManager.setStackFromEnd(true);
        chatMsgList.setLayoutManager(layoutManager);
        chatAdapter = new ChatMsgAdapter(getActivity(), new ArrayList<>());
        chatAdapter.setFragmentManager(getFragmentManager());
        chatAdapter.setPresenter(reportUserPresenter);
        chatAdapter.setPublisherView(isPublisherView());
        chatAdapter.setListener(this);
        chatMsgList.setAdapter(chatAdapter);
        //缓存的系统提示
        IntegratedUser cachedUser = CacheManager.getInstance(AppContext.getContext()).get("cached_sys_msg", IntegratedUser.class);
        if (cachedUser != null) {
            List<Prompt> systemPrompts = cachedUser.getSystemPrompt();
            if (systemPrompts != null) {
                for (int i = 0; i < systemPrompts.size(); i++) {
                    addSystemPrompt(systemPrompts.get(i).getContent());
                }
            }
        }
    }

    private void initVideoView(View view) {
        videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);
    }

    private void initFollowAndInfoViews(View view) {
        keyboardLayout = (KeyBoardLayout) view.findViewById(R.id.live_root_view);
        // A tap on the root closes the keyboard when chat input is active; otherwise it goes to
        // onContentClick.
        keyboardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChatInputActive) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    onContentClick();
                }
            }
        });
        periscopeView = (PeriscopeLayout) view.findViewById(R.id.live_periscope_view);
        userInfoView = view.findViewById(R.id.live_user_info_view);
        extraInfoText = (TextView) view.findViewById(R.id.live_extra_info_view);
        loadingViewStub = (ViewStub) view.findViewById(R.id.loading_viewstub);
        anchorAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.avatar_publisher);
        haitunNumText = (TextView) view.findViewById(R.id.haitun_num);
        viewerCountText = (TextView) view.findViewById(R.id.publisher_watchers_num);
        anchorNickText = (TextView) view.findViewById(R.id.publisher_nick_name);
        view.findViewById(R.id.shape_host_top_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the click on the anchor's avatar.
                showPublisherInfo();
            }
        });
        anchorAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same action as the click on the top layout.
                showPublisherInfo();
            }
        });
        followButton = (LoadingButton) view.findViewById(R.id.user_follow_btn);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing before a channel with an anchor is set. A followed anchor is
                // unfollowed and any other is followed, and initExtras runs after every request.
                if ((channel == null) || (channel.getAnchor() == null)) {
                    return;
                }
                followButton.showLoading();
                if (channel.getAnchor().isIsFollow()) {
                    channelPresenter.unfollow();
                } else if (!isDanmuEnabled) {
                    channelPresenter.follow(anchorId);
                    isDanmuEnabled = true;
                } else {
                    channelPresenter.follow(anchorId);
                }
                initExtras();
            }
        });
        RecyclerView avatarList = (RecyclerView) view.findViewById(R.id.avatar_list_player);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        avatarList.setLayoutManager(layoutManager);
        // Starts empty and is filled by onGetTopUser or handleTopUserMessage.
        avatarListAdapter = new AvatarListAdapter2(getContext(), new ArrayList<>());
        avatarListAdapter.setPublisherView(isPublisherView());
        avatarList.setAdapter(avatarListAdapter);
        avatarListAdapter.setFragmentManager(getFragmentManager());
        avatarListAdapter.setPresenter(reportUserPresenter);
    }

    private void initAdView(View view) {
        adView = (SimpleDraweeView) view.findViewById(R.id.ad_view);
    }

    //显示主播信息弹窗
    private void showPublisherInfo() {
        // Does nothing before anchorId is set, and with no current user it only logs. The sheet's
        // second argument is true when the anchor is the current user, and onAnchorClick runs
        // before the sheet is shown.
        if (anchorId != null) {
            if (personSheetDialog != null) {
                personSheetDialog.dismiss();
            }
            if (UserManager.getUser2() == null) {
                JLog.e("onShowPublisher() UserManager.getUser2() is null!");
            } else {
                if (channel.getAnchor().getId().equals(UserManager.getUser2().getId())) {
                    personSheetDialog = new PersonSheetDialog(anchorId, true, channel.getAnchor().getUser());
                } else {
                    personSheetDialog = new PersonSheetDialog(anchorId, false, channel.getAnchor().getUser());
                }
                onAnchorClick();
                personSheetDialog.setReportUserPresenter(reportUserPresenter);
                personSheetDialog.setChannelId(channelId);
                if (!personSheetDialog.isAdded()) {
                    personSheetDialog.show(getFragmentManager(), "tag");
                }
            }
        }
    }

    private boolean isTouchOutsideChat(MotionEvent event) {
        // Comparisons are strict, so a touch on the chat layout's edge counts as outside. For
        // example, with the layout at x 0 and width 1080, a raw x of 0 or 1080 is outside.
        int[] location = {0, 0};
        chatLayout.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int bottom = chatLayout.getHeight() + top;
        int right = chatLayout.getWidth() + left;
        return !(event.getRawX() > left) || !(event.getRawX() < right) || !(event.getRawY() > top) || !(event.getRawY() < bottom);
    }

    //隐藏顶部信息
    private void hideTopInfo() {
        // Slides the ticket text left by its own width and the user info up by its own height,
        // both over 250 ms. The start and end listeners maintain isAnimating.
        ObjectAnimator extraInfoAnimator = ObjectAnimator.ofFloat(extraInfoText, "translationX", 0.0F, -extraInfoText.getWidth());
        ObjectAnimator userInfoAnimator = ObjectAnimator.ofFloat(userInfoView, "translationY", 0.0F, -userInfoView.getHeight());
        hideAnimatorSet = new AnimatorSet();
        hideAnimatorSet.playTogether(extraInfoAnimator, userInfoAnimator);
        hideAnimatorSet.setDuration(250L);
        hideAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isAnimating = false;
            }
        });
        // While another animation runs, this set is built but never started.
        if (!isAnimating) {
            hideAnimatorSet.start();
        }
    }

    //显示顶部信息
    private void showTopInfo() {
        // Runs only when the ticket text is currently shifted, so a header that is already visible
        // is not animated again.
        if (extraInfoText != null && extraInfoText.getTranslationX() != 0.0F) {
            ObjectAnimator extraInfoAnimator = ObjectAnimator.ofFloat(extraInfoText, "translationX", -extraInfoText.getWidth(), 0.0F);
            ObjectAnimator userInfoAnimator = ObjectAnimator.ofFloat(userInfoView, "translationY", -userInfoView.getHeight(), 0.0F);
            showAnimatorSet = new AnimatorSet();
            showAnimatorSet.playTogether(extraInfoAnimator, userInfoAnimator);
            showAnimatorSet.setDuration(250L);
            showAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    isAnimating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isAnimating = false;
                }
            });
            if (!isAnimating) {
                showAnimatorSet.start();
            }
        }
    }

    private void refreshDirectMessage() {
        // The badge is visible whenever the unread direct-message count is above zero.
        updateDirectMsgBadge(DirectMessageManager.getUnreadCount() > 0);
    }


}
