/*
 * Runs the broadcaster's side of a live channel: it drives a camera push SDK pusher through the
 * fragment lifecycle, starts and stops streaming to the channel's upstream address, and sends
 * "left" and "back" chat messages to viewers. Channel data comes from the presenter through
 * updateChannelInfo or, on the resume path, from the fragment arguments. Either way, setupChannel
 * stores the publish URL and enters IM before togglePublish starts the push. The flags publishing,
 * isStopped, navigatedAway and pendingStop, together with lastStopTime, decide in onResume whether
 * to restart the push or end the activity. Incoming red packets are queued and animated one at a
 * time, and a popup menu toggles beauty filter and flash.
 */
package com.elveza.emlive.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.android.im.bean.RedPacketMessage;
import com.elveza.android.im.bean.SystemMessage;
import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.bean.proto.NewProtoEntity;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.common.LiveStatus;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.PublishPresenter;
import com.elveza.emlive.presenter.impl.ImChannelPresenterImpl;
import com.elveza.emlive.presenter.impl.PublishPresenterImpl;
import com.elveza.service.live.bean.Channel;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.view.contract.PublishView;
import com.elveza.emlive.view.component.CountDownView;
import com.elveza.emlive.view.component.KProgressHUD;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.PopupMenu;
import com.elveza.emlive.view.component.gift.RedPacketGetView;
import com.elveza.live.ui.ToastUtil;
import com.jiongbull.jlog.JLog;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class LivePublishFragment extends RTMPBaseFragment
        implements View.OnClickListener, PublishView, ITXLivePushListener {

    /**
     * Log tag shared by every Log call in this fragment.
     */
    static final String TAG = LivePublishFragment.class.getSimpleName();

    /**
     * The one pusher instance, created in initPusher and used for preview, push, camera switch,
     * beauty and flash; calls on it are guarded for null.
     */
    TXLivePusher livePusher;

    /**
     * Config built in initPushConfig and handed to the pusher once in initPusher.
     */
    private TXLivePushConfig mLivePushConfig;

    private CacheManager mCache;

    /**
     * Wall-clock time of the last onStop. onResume compares it with the current time to end the
     * broadcast after more than three minutes away.
     */
    private long lastStopTime;

    /**
     * True while the push should be running. togglePublish flips it, and a network disconnect
     * clears it.
     */
    boolean publishing = false;

    /**
     * Set when the user opens messages or share from this screen. onStop clears it, and so does
     * onResume when a stopped push resumes.
     */
    private boolean navigatedAway = false;

    /**
     * True only on the resume path, liveType 2. The first PUSH_EVT_PUSH_BEGIN then sends the
     * resume message and clears it.
     */
    private boolean resumeFromExit = false;

    /**
     * Set by onHostShown, which runs before an intended exit, so that onStop does not send the
     * "left" message.
     */
    private boolean mIsPublisherClose = false;

    private boolean isFrontCamera = true;

    /**
     * Keeps start and stop of the camera preview from repeating. It is updated even when the
     * pusher is null.
     */
    private boolean mPreviewing = false;

    /**
     * Upstream address taken from the channel in applyChannelInfo. It stays null until then, so
     * startPublish must not run earlier.
     */
    private String publishUrl;

    PublishPresenter presenter;

    int liveType;

    private View chatView;

    private ImageButton directMsgButton;

    private ImageButton shareButton;

    private KProgressHUD progressHud;

    private PopupMenu popupMenu;
    private ImageButton groupButton;

    /**
     * Icons handed to PopupMenu. The popup listener tells items apart by comparing the drawable id
     * it reports against these resources.
     */
    private int[] beautyButtonIcons = {R.drawable.bg_btn_chat_switch,
                                       R.drawable.bg_btn_chat_flash,
                                       R.drawable.bg_btn_chat_beauty};
    /**
     * Pairs "left" and "back" messages: notifyLeave sends once and clears it, and notifyResume
     * sets it again, so repeated stops do not repeat the notice.
     */
    private boolean mCanNotifyLeave = true;

    CountDownView countDownView;

    RedPacketGetView redPacketGetView;

    /**
     * Red packets that arrive while one is on screen; hideRedPacket takes them out in arrival
     * order.
     */
    LinkedList<RedPacketMessage> redPacketQueue = new LinkedList<>();

    /**
     * True from the start of showRedPacket until its fade-out ends; while true, new packets are
     * queued instead of shown.
     */
    boolean redPacketShowing = false;

    /**
     * Set by a type 1 system message so that a later channel-closed event does not open a second
     * dialog.
     */
    private boolean mInClosing = false;

    /**
     * Set from outside through setPendingStop; onPause then runs onStop at once. onResume clears
     * it.
     */
    private boolean pendingStop;

    /**
     * Gates the leave and resume messages. It turns true when the countdown ends, or right away on
     * the resume path.
     */
    boolean liveStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter needs this view; it must exist before the resume branch below posts
        // resumeChannel.
        presenter = new PublishPresenterImpl(this);

        // liveType 2 takes the resume path: the channel comes from the arguments and setup is
        // posted to the handler, so it runs after onCreate returns.
        liveType = getArguments().getInt("extra_live_type");
        switch (liveType) {
            case 2:
                resumeFromExit = true;
                liveStarted = true;
                channel = (Channel) getArguments().getSerializable("channel");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setChannel(channel);
                        presenter.resumeChannel(channel);
                    }
                });
                break;
            default:
                break;
        }

        // mCache must be set before initPusher, which reads the saved camera choice from it.
        mCache = CacheManager.getInstance(getActivity());

        initPusher();

        sessionData.setSessionOrder("page.zbzbj");
        // Global flag that stays true until onDestroy.
        LiveStatus.inLive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the preview starts after the current handler work; startCameraPreview
                // ignores the call if a preview is already running.
                startCameraPreview();
            }
        });
        pendingStop = false;
        // isStopped is checked here and below before being cleared at the end of this method.
        if (isStopped) {
            notifyResume();
        }

        // && binds tighter than ||, so navigatedAway changes only when it was true and a stopped
        // push is resuming; in that case it is cleared.
        if (!navigatedAway || publishing && isStopped) {
            navigatedAway = false;
        }

        if (publishing && isStopped) {
            // Three minutes is 180000 ms. Example: stopped at t and resumed at t+200000 ends the
            // broadcast and opens the channel-ended screen, while t+100000 restarts the push.
            if (System.currentTimeMillis() - lastStopTime > 3 * 60 * 1000) {
                getActivity().finish();
                Log.i(TAG, "leave 3 min finish");
                onHostHidden();
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    startPublish();
                    Log.d(TAG, "start publish");
                }
            });
        }
        isStopped = false;
        MobclickAgent.onPageStart("page_zbzbj");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPause");
        MobclickAgent.onPageEnd("page_zbzbj");
        // When a stop was requested ahead of time, the full stop path (stop push, leave message)
        // runs at pause instead of waiting for the system stop.
        if (pendingStop) {
            pendingStop = false;
            onStop();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop");
        // Recorded first so onResume can measure the time away even if the calls below fail.
        lastStopTime = System.currentTimeMillis();
        navigatedAway = false;
        stopPublish();
        Log.d(TAG, "stop publish");
        // Skipped when an intended exit already set mIsPublisherClose, so viewers don't get a
        // "left" message for a closed broadcast.
        if (!mIsPublisherClose) {
            Log.d(TAG, "onStop send publisher leave");
            notifyLeave();
        }
    }

    @Override
    public void onDestroy() {
        LiveStatus.inLive = false;
        // Stops the push and preview, closes any progress HUD, then releases the presenter and
        // leaves the IM channel before the base class tears down.
        stopPublish();
        showTopInfo();
        if (presenter != null) {
            presenter.destroy();
        }
        if (roomPresenter != null) {
            roomPresenter.leaveChannel(channelId);
        }
        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void initOtherViews(View view) {
        // The countdown ends with liveStarted set; only after that are leave and resume messages
        // sent.
        countDownView = (CountDownView) view.findViewById(R.id.live_countdown_view);
        countDownView.setTextColor(android.R.color.white);
        countDownView.setListener(new CountDownView.CountdownListener() {
            @Override
            public void onTimeEnd() {
                countDownView.setVisibility(View.GONE);
                liveStarted = true;
            }
        });
        popupMenu = new PopupMenu(getActivity(), beautyButtonIcons);
        chatView = view.findViewById(R.id.live_chat);
        // With liveType 0 the chat is hidden until showPublishInfo makes it visible.
        if (liveType == 0) {
            chatView.setVisibility(View.GONE);
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The resume path needs no presenter round trip, so its countdown starts here;
                // other types start it from updateChannelInfo.
                if (liveType == 2) {
                    startCountDown();
                }
            }
        });
        // The red packet view lives in a ViewStub and is inflated once here; showRedPacket and
        // hideRedPacket require it.
        redPacketGetView = (RedPacketGetView) ((ViewStub) view.findViewById(
                R.id.red_packet_view_stub)).inflate().findViewById(
                R.id.red_packet_get_view);
    }

    @Override
    protected void initData() {
        super.initData();
        if (channel != null) {
            setupChannel(channel);
        }
    }

    @Override
    protected void onChannelLoaded(Channel channel) {
        super.onChannelLoaded(channel);
        // Shows the message and share buttons that getFunctionViews hid while no channel was
        // known.
        showButtons(channel);
    }

    @Override
    public void updateChannelInfo(Channel channel) {
        // Called when the presenter has the channel. The order matters: setupChannel stores
        // publishUrl, then the HUD is dismissed, the countdown starts, and togglePublish starts
        // the push, since publishing is still false.
        Log.d(TAG, "publish channel:" + channel.getId());
        setChannel(channel);
        setupChannel(channel);
        showTopInfo();
        startCountDown();
        togglePublish();
    }

    @Override
    public void onShowPublisher2() {
        // Ends the activity with no further cleanup here.
        getActivity().finish();
    }

    @Override
    public void restartPublish(Channel channel) {
        // Toggles the push like updateChannelInfo but skips channel setup; the channel argument is
        // not read.
        startCountDown();
        togglePublish();
    }

    @Override
    public void onShareReward(GetShareRewardResponse response) {
        // A dialog is shown only when the response carries data with the reward flag set. It uses
        // the server message or a default text.
        if (response != null && response.getData() != null && response.getData().isReward()) {
            updateCoin(response.getData().getCoin());
            new MaterialDialog.Builder(getContext()).content(
                    StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure)).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening messages or share marks navigatedAway before this fragment is stopped.
        if (id == R.id.live_direct_msg) {
            IntentNavigator.openMessages(getContext());
            StatisticsManager.getInstance().onEvent("zbzbj.xx");
            navigatedAway = true;
        } else if (id == R.id.live_share_btn) {
            shareChannel(channel);
            StatisticsManager.getInstance().onEvent("zbzbj.fx");
            navigatedAway = true;
        } else if (id == R.id.live_switch_btn) {
            // hideTopInfo switches the camera and flips isFrontCamera first, so the check below
            // sees the new camera. Example: from back to front, the flash item in the popup is set
            // off.
            hideTopInfo();
            if (isFrontCamera) {
                popupMenu.setFlashState(false);
            }
            StatisticsManager.getInstance().onEvent("zbzbj.sxt");
        } else if (id == R.id.live_group_btn) {
            // Clicking the group button toggles the popup and rotates the button to match.
            if (!isPopupShowing()) {
                rotateGroupButtonPressed();
                showPopupMenu();
            } else {
                rotateGroupButtonNormal();
                hidePopupMenu();
            }
            StatisticsManager.getInstance().onEvent("zbzbj.sxt");
        } else if (id == R.id.live_close_btn) {
            showQuitDialog();
        } else if (id == R.id.live_send_redpacket_btn) {
            // Both arguments go to onSendRedPacket unchanged.
            onSendRedPacket(2001, true);
            StatisticsManager.getInstance().onEvent("zbzbj.hbtc");
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

    }

    @Override
    public void onPushEvent(int event, Bundle bundle) {
        // Handles events from the pusher; the listener is set in startPublish and cleared in
        // stopPublish, so none arrive after a stop.
        switch (event) {
            case TXLiveConstants.PUSH_ERR_NET_DISCONNECT:
                ToastUtil.show(R.string.live_publish_tip_disconnect);
                // A lost connection ends the broadcast: the push stops, publishing is cleared so
                // onResume won't restart it, the activity finishes and the channel-ended screen
                // opens.
                stopPublish();
                publishing = false;
                getActivity().finish();
                Log.i(TAG, "@Devon on push event PUSH_ERR_NET_DISCONNECT");
                onHostHidden();
                break;
            case TXLiveConstants.PUSH_EVT_PUSH_BEGIN:
                Log.d(TAG, "em_im PUSH_EVT_PUSH_BEGIN, mIsResumeFromExit:" + resumeFromExit);
                // Only the first push start after a resume sends the "back" message, because the
                // flag is cleared here.
                if (resumeFromExit) {
                    resumeFromExit = false;
                    notifyResume();
                }
                break;
            case TXLiveConstants.PUSH_ERR_OPEN_CAMERA_FAIL:
                ToastUtil.show("摄像头打开失败");
                break;
            case TXLiveConstants.PUSH_ERR_OPEN_MIC_FAIL:
                ToastUtil.show("麦克风打开失败");
                break;
            case TXLiveConstants.PUSH_EVT_CONNECT_SUCC:
                onPushConnected();
                break;
            case TXLiveConstants.PUSH_WARNING_NET_BUSY:
                // Busy and reconnect warnings both show the loading notice, with different
                // arguments; a later connect success hides it.
                showNetBusyLoading(true);
                break;
            case TXLiveConstants.PUSH_WARNING_RECONNECT:
                showNetBusyLoading(false);
                break;
            default:
                break;
        }
    }

    /** The push reached the server: a net-busy notice shown before is taken down. */
    private void onPushConnected() {
        hideNetBusyLoading();
    }

    public void setPendingStop(boolean pendingStop) {
        this.pendingStop = pendingStop;
    }

    public boolean onPopupTouch(View v, MotionEvent event) {
        // A touch inside the group button's screen bounds returns true here and gets no further
        // handling. Any other touch closes an open popup, then goes to onRootTouch.
        if (isTouchOutsideChat(event)) {
            return true;
        } else {
            if (popupMenu.isPoping()) {
                rotateGroupButtonNormal();
                popupMenu.hide();
            }
            return onRootTouch(v, event);
        }
    }

    public void hideTopInfo() {
        // Switches between front and rear camera and keeps isFrontCamera in step. Without a
        // pusher, nothing changes.
        if (livePusher != null) {
            livePusher.switchCamera();
            isFrontCamera = !isFrontCamera;
        }
    }

    public void showPublishInfo(String shareUrl, String title, boolean canMakeUp, String logo) {
        // Asks the presenter to start the live session and shows a non-cancellable HUD;
        // updateChannelInfo dismisses it through showTopInfo.
        presenter.startLive(shareUrl, title, logo);
        showProgress("直播准备中...", false);
        if (liveType == 0) {
            chatView.setVisibility(View.VISIBLE);
            popupMenu.setMakeUpState(canMakeUp);
        }
    }

    public void setBeautyLevel(int beautyLevel) {
        // The second filter value is the level minus 3, never below 0. Examples: 5 gives (5, 2), 9
        // gives (9, 6), 0 gives (0, 0). A false return from the pusher shows an "unsupported"
        // toast.
        int n = Math.max(0, beautyLevel - 3);
        if (!livePusher.setBeautyFilter(beautyLevel, n)) {
            ToastUtil.show(R.string.makeup_unsupport);
        } else {
            Log.d(TAG, "beauty setted: " + beautyLevel);
        }
    }

    @Override
    protected void setFollowButton(LoadingButton button) {
        button.setVisibility(View.GONE);
    }

    @Override
    protected List<View> getFunctionViews() {
        // Builds the control buttons, each routed to onClick by its id. The list order sets their
        // order in the bar: red packet, messages, share, switch, group, close.
        List<View> views = new ArrayList<>(7);
        directMsgButton = new ImageButton(getContext());
        directMsgButton.setId(R.id.live_direct_msg);
        directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        directMsgButton.setOnClickListener(this);

        ImageButton sendRedPacketButton = new ImageButton(getContext());
        sendRedPacketButton.setId(R.id.live_send_redpacket_btn);
        sendRedPacketButton.setBackgroundResource(R.drawable.bg_btn_redpacket);
        sendRedPacketButton.setOnClickListener(this);

        shareButton = new ImageButton(getContext());
        shareButton.setId(R.id.live_share_btn);
        shareButton.setBackgroundResource(R.drawable.bg_btn_chat_share);
        shareButton.setOnClickListener(this);

        ImageButton button = new ImageButton(getContext());
        button.setId(R.id.live_switch_btn);
        button.setBackgroundResource(R.drawable.bg_btn_chat_switch);
        button.setOnClickListener(this);

        groupButton = new ImageButton(getContext());
        groupButton.setId(R.id.live_group_btn);
        groupButton.setBackgroundResource(R.drawable.btn_drop_normal);
        groupButton.setOnClickListener(this);

        ImageButton close = new ImageButton(getContext());
        close.setId(R.id.live_close_btn);
        close.setBackgroundResource(R.drawable.bg_btn_chat_close);
        close.setOnClickListener(this);

        views.add(sendRedPacketButton);
        views.add(directMsgButton);
        views.add(shareButton);
        views.add(button);
        views.add(groupButton);
        views.add(close);

        // Must run after directMsgButton and shareButton are created, since it hides them when
        // there is no channel yet.
        updateButtonVisibility();
        return views;
    }

    @Override
    protected void onHostShown() {
        Log.d(TAG, "onUserActionToExit set mIsPublisherClose to true");
        // Called just before a deliberate exit so onStop skips the "left" message.
        mIsPublisherClose = true;
    }

    @Override
    protected boolean isPublisherView() {
        return true;
    }

    @Override
    protected boolean isPlayerLandscape() {
        return true;
    }

    @Override
    protected void updateDirectMsgBadge(boolean isVisible) {
        super.updateDirectMsgBadge(isVisible);
        if (isVisible) {
            // The badge is shown by swapping the button's background drawable.
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg_badge);
        } else {
            directMsgButton.setBackgroundResource(R.drawable.bg_btn_chat_directmsg);
        }
    }

    @Override
    protected void onIMConnected(boolean success) {
        super.onIMConnected(success);
        JLog.wtf("主播调用IM socket进房间完成");
    }

    @Override
    protected void onRedPacketReceived(RedPacketMessage redPacketMessage) {
        super.onRedPacketReceived(redPacketMessage);
        // Only one packet is on screen at a time; any later ones wait in the queue.
        if (redPacketShowing) {
            redPacketQueue.add(redPacketMessage);
        } else {
            redPacketShowing = true;
            showRedPacket(redPacketMessage);
        }
    }

    @Override
    protected void onChannelClosed(NewProtoEntity.LvbIM_Channel channel) {
        // Ignored once a closing system message was handled. Otherwise, when the closed id matches
        // this channel, a dialog that finishes the activity is shown.
        if (!mInClosing) {
            super.onChannelClosed(channel);
            if (channelId == channel.getChannelID()) {
                showNotifyDialog(getString(R.string.notify),
                        getString(R.string.live_publish_disconnect_end), true);
            }
        }
    }

    @Override
    protected void onSystemMessage(SystemMessage systemMessage) {
        super.onSystemMessage(systemMessage);
        // Type 0 only informs. Type 1 marks the fragment as closing and its dialog finishes the
        // activity. Other types do nothing here.
        switch (systemMessage.getType()) {
            case 0:
                showNotifyDialog(systemMessage.getTitle(), systemMessage.getContent(), false);
                break;
            case 1:
                mInClosing = true;
                showNotifyDialog(systemMessage.getTitle(), systemMessage.getContent(), true);
                break;
        }
    }

    @Override
    protected void onHostHidden() {
        super.onHostHidden();
        // After the base hides the host, the channel-ended screen opens only if a channel was ever
        // set.
        if (channel != null) {
            Log.i(TAG, "@Devon final finished");
            IntentNavigator.openChannelEnded(getActivity(), channel);
        } else {
            Log.d(TAG, "channel is null, finish without LiveFinishActivity");
        }
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_title_end_live);
    }

    private void setupChannel(Channel channel) {
        // applyChannelInfo sets publishUrl and roomPresenter, which startPublish and the leave and
        // resume messages depend on; IM entry and the viewer list follow.
        applyChannelInfo(channel);
        startIM(channel.getId());
        fetchViewerList(channel.getId());
        onChannelLoaded(channel);
    }

    private void applyChannelInfo(Channel channel) {
        // Caches the channel and builds the room presenter used for messages and for leaving the
        // channel.
        mCache.put("cached_channel_id", (Object) channel);
        roomPresenter = new ImChannelPresenterImpl(this);
        publishUrl = channel.getUpstreamAddress();
        presenter.loadChannelInfo(channel.getId());
        Log.d(TAG, "mPublishUrl: " + publishUrl);
        Log.d(TAG, "getFlvDownstreamAddress: " + channel.getFlvDownstreamAddress());
    }

    private void updateButtonVisibility() {
        // Hides the message and share buttons until onChannelLoaded shows them.
        if (channel == null) {
            directMsgButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);
        }
    }

    final void startCountDown() {
        countDownView.start();
    }

    private void showButtons(Channel channel) {
        if (channel != null) {
            directMsgButton.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
        }
    }

    private void showNotifyDialog(String title, String message, final boolean finish) {
        // The dialog can't be dismissed outside its button. With finish set, it marks an intended
        // exit, finishes the activity and opens the channel-ended screen, in that order.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(title)
                .content(message)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        if (finish) {
                            onHostShown();
                            getActivity().finish();
                            onHostHidden();
                        }
                    }
                })
                .positiveText(R.string.sure)
                .cancelable(false);
        builder.build().show();
    }

    private void togglePublish() {
        // Posted to the handler. The flag flips after the start or stop call, so two quick calls
        // start and then stop.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!publishing) {
                    startPublish();
                } else {
                    stopPublish();
                }
                publishing = !publishing;
            }
        });
    }

    final void startCameraPreview() {
        // Starts the preview at most once until stopCameraPreview resets the flag.
        if (livePusher != null && !mPreviewing) {
            livePusher.startCameraPreview(videoView);
            JLog.wtf("camerapreview", "start camera preview");
        }
        mPreviewing = true;

    }

    private void stopCameraPreview() {
        if (livePusher != null && mPreviewing) {
            // Stops the preview only if it was started; the flag is reset either way.
            livePusher.stopCameraPreview(false);
            JLog.wtf("camerapreview", "stop camera preview");
        }
        mPreviewing = false;
    }

    final void startPublish() {
        Log.d(TAG, "startPublishRtmp");
        // The preview is ensured first, since pushing streams the previewed camera. publishUrl
        // must already be set by applyChannelInfo.
        startCameraPreview();
        if (livePusher != null) {
            livePusher.setPushListener(this);
            livePusher.startPusher(publishUrl);
            Log.d(TAG, "mLivePusher startPusher");
        }

    }

    final void stopPublish() {
        Log.d(TAG, "stopPublishRtmp");
        if (livePusher != null) {
            // The listener is cleared before stopping, so no push events reach this fragment after
            // the stop, then the preview is stopped as well.
            livePusher.setPushListener(null);
            livePusher.stopPusher();
            Log.d(TAG, "mLivePusher stopPusher");
        }
        stopCameraPreview();
    }

    private void initPusher() {
        if (livePusher == null) {
            livePusher = new TXLivePusher(getActivity());
        }
        initPushConfig();
        // A cached value of "back" makes the push start on the rear camera. It must be applied to
        // the config before setConfig below.
        if (mCache.get("release_camera") != null &&
                mCache.get("release_camera").equals("back")) {
            Log.i(TAG, "@Devon switch camera");
            mLivePushConfig.setFrontCamera(false);
            isFrontCamera = false;
        }
        livePusher.setConfig(mLivePushConfig);
        livePusher.setLogLevel(1);
        // The default filter from setBeautyLevel: level 5 gives (5, 2).
        setBeautyLevel(5);
    }

    private void initPushConfig() {
        mLivePushConfig = new TXLivePushConfig();
        // Standard quality, then reconnect retries of count 10 at interval 10 in the SDK's units.
        applyVideoQuality(false);
        mLivePushConfig.setConnectRetryInterval(10);
        mLivePushConfig.setConnectRetryCount(10);
    }

    private void applyVideoQuality(boolean hd) {
        // Sets resolution and bitrate on the config. initPushConfig passes false, which gives a
        // fixed bitrate of 800 at resolution 0 with no automatic adjustment.
        if (hd) {
            mLivePushConfig.setVideoResolution(2);
            mLivePushConfig.setAutoAdjustBitrate(true);
            mLivePushConfig.setMaxVideoBitrate(1000);
            mLivePushConfig.setMinVideoBitrate(750);
            mLivePushConfig.setVideoBitrate(750);
        } else {
            mLivePushConfig.setAutoAdjustBitrate(false);
            mLivePushConfig.setAutoAdjustResolution(false);
            mLivePushConfig.setVideoResolution(0);
            mLivePushConfig.setVideoBitrate(800);
        }
    }

    private void startIM(int channelID) {
        Log.d(TAG, "em_im publisher startIM");
        // Joins the IM channel so chat, red packets and system messages arrive.
        ImManager.enterChannel(channelID);
        JLog.wtf("主播调用IM socket进房间完成");
    }

    private void notifyResume() {
        // Sends a type 2 chat message only once live has started, and re-arms notifyLeave.
        if (liveStarted && roomPresenter != null) {
            Log.d(TAG, "em_im notifyBack");
            UserMessage message = new UserMessage();
            message.setType(2);
            message.setContent(getString(R.string.publisher_resume));
            roomPresenter.sendMessage(channelId, JsonUtil.toJson(message));
            mCanNotifyLeave = true;
        }
    }

    private void notifyLeave() {
        // Sends a type 1 chat message at most once per absence, and only after live has started.
        if (liveStarted) {
            Log.d(TAG, "em_im notifyLeave");
            if (roomPresenter != null && mCanNotifyLeave) {
                UserMessage message = new UserMessage();
                message.setType(1);
                message.setContent(getString(R.string.publisher_afk));
                roomPresenter.sendMessage(channelId, JsonUtil.toJson(message));
                mCanNotifyLeave = false;
            }
        }

    }

    private void showRedPacket(RedPacketMessage redPacketMessage) {
        redPacketGetView.setData(redPacketMessage.getGrabDiamondNum(),
                redPacketMessage.getSenderNickName(), redPacketMessage.getSenderUid());
        redPacketGetView.setVisibility(View.VISIBLE);
        // The show animation keeps its end state (fill after). When it ends, the packet stays for
        // 3000 ms, then hideRedPacket fades it out over 200 ms.
        Animation animation = AnimationUtils.loadAnimation(AppContext.getContext(),
                R.anim.anim_publisher_red_packet_show);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isAdded is checked again in the delayed runnable, because the fragment may
                // detach during the 3000 ms wait.
                if (isAdded()) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isAdded()) {
                                hideRedPacket();
                            }
                        }
                    }, 3000);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        redPacketGetView.startAnimation(animation);
    }

    final void hideRedPacket() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(200);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                redPacketGetView.setVisibility(View.GONE);
                redPacketShowing = false;
                // When the fade ends, the next queued packet is removed from the queue and shown,
                // so queued packets are shown one after another in arrival order.
                if (redPacketQueue.size() > 0) {
                    RedPacketMessage toShow = redPacketQueue.getFirst();
                    redPacketQueue.remove(toShow);
                    showRedPacket(toShow);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        redPacketGetView.startAnimation(alphaAnimation);
    }

    private boolean isTouchOutsideChat(MotionEvent e) {
        // Returns true when the raw touch lies strictly inside the group button on screen.
        // Example: a button at (100, 200) of size 50x40 matches x in (100, 150) and y in (200,
        // 240).
        int[] location = new int[]{0, 0};
        groupButton.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int h = groupButton.getHeight() + y;
        int w = groupButton.getWidth() + x;
        return e.getRawX() > x && e.getRawX() < w && e.getRawY() > y && e.getRawY() < h;
    }

    private void rotateGroupButtonPressed() {
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                getContext(), R.anim.rotate_group_pressed);
        groupButton.startAnimation(rotateAnimation);
    }

    private void rotateGroupButtonNormal() {
        RotateAnimation rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
                getContext(), R.anim.rotate_group_normal);
        groupButton.startAnimation(rotateAnimation);
    }

    private void hidePopupMenu() {
        popupMenu.hide();
    }

    private boolean isPopupShowing() {
        return popupMenu.isPoping();
    }

    private void showPopupMenu() {
        // The popup is placed above the group button. Example: height 40 px and 5 dp = 10 px gives
        // a y offset of -(120 + 10) = -130.
        popupMenu.showLocation(R.id.live_group_btn,
                0,
                -(groupButton.getHeight() * 3 + DensityUtil.dp2px(5.0F)));
        // The listener is set again on each show. Beauty checked gives level 9 and unchecked gives
        // 0. Flash unchecks its item after 300 ms when the pusher is null or refuses to turn on.
        popupMenu.setOnItemCheckedChangeListener(new PopupMenu.OnItemCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton button, boolean isChecked,
                                         int drawable) {
                if (drawable == R.drawable.bg_btn_chat_beauty) {
                    if (isChecked) {
                        setBeautyLevel(9);
                    } else {
                        setBeautyLevel(0);
                    }
                    StatisticsManager.getInstance().onEvent("zbzbj.myxj");
                } else if (drawable == R.drawable.bg_btn_chat_flash) {
                    if (isChecked) {
                        if (livePusher == null || !livePusher.turnOnFlashLight(true)) {
                            // flash could not be turned on: revert the toggle
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    button.setChecked(false);
                                }
                            }, 300);
                        }
                    } else {
                        if (livePusher != null) {
                            livePusher.turnOnFlashLight(false);
                        }
                    }
                    StatisticsManager.getInstance().onEvent("zbzbj.sgd");
                }
            }
        });
    }

    public void showProgress(String title, boolean canCancel) {
        // A new HUD replaces the field each call; only the latest one is dismissed by showTopInfo.
        progressHud = KProgressHUD.create(getContext())
                .setStyle(KProgressHUD.Style.PROGRESS_WHEEL)
                .setCancellable(canCancel)
                .setLabel(title);
        progressHud.show();
    }

    public void showTopInfo() {
        // Dismisses the progress HUD if one was created.
        if (progressHud != null) {
            progressHud.dismiss();
        }
    }

}
