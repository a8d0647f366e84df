/*
 * Plays back a recorded broadcast made of one or more video segments, together with host details,
 * a viewer avatar strip, cached system messages and follow, share and seek controls. loadById or
 * onRecordUpdated leads into loadRecord, which rebuilds the player, applies the record, refreshes
 * the UI and asks the record presenter for data; playback starts only once a record with segments
 * is known. Player callbacks drive the loading indicators, the seek bar, reconnects and the step
 * to the next segment, and after the last segment the end screen opens and the activity finishes.
 * A seek cut short by pauseForSeek is held in seekPending and pendingSeekPos and applied on the
 * next play-begin event. onStop pauses the player and onResume resumes it unless the user paused.
 */
package com.elveza.emlive.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeFormat;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.LiveConfig;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.impl.RedPacketPresenterImpl2;
import com.elveza.emlive.presenter.impl.RecordPresenter;
import com.elveza.emlive.presenter.impl.FollowPresenter;
import com.elveza.emlive.presenter.FollowPresenterContract;
import com.elveza.emlive.presenter.ReportUserPresenter;
import com.elveza.emlive.presenter.RecordPresenterContract;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.event.channel.ChannelInfoRequest;
import com.elveza.service.live.bean.Anchor;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.im.model.Prompt;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.view.adapter.ChatMsgAdapter;
import com.elveza.emlive.view.adapter.AvatarListAdapter;
import com.elveza.emlive.view.contract.ChannelView;
import com.elveza.emlive.user.view.FollowView;
import com.elveza.emlive.view.contract.ChannelGagView;
import com.elveza.emlive.view.component.LiveLoadingView;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.PersonSheetDialog;
import com.elveza.live.ui.AvatarLevelViewFresco;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.jiongbull.jlog.JLog;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播回放播放界面
 */
public class VodPlayFragment extends BaseFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, ChannelView, FollowView,
        ITXLivePlayListener {

    /**
     * loadingWheel is the in-playback spinner that buffering events toggle; loadingStub is
     * inflated lazily into loadingView, the full overlay that showLoading raises and the
     * play-begin event hides.
     */
    public ProgressWheel loadingWheel;
    public ViewStub loadingStub;
    public LiveLoadingView loadingView;

    /**
     * Set by loadById and passed to getRecord only while no recordEntity is known.
     */
    private int anchorId;
    /**
     * 当前播放的分段序号
     */
    private int segmentIndex = 0;
    /**
     * 当前播放地址
     */
    private String currentUrl;

    /**
     * Null until the presenter delivers a record; onRecordUpdated uses that null to decide whether
     * to start playback. anchor is copied from the record only when the record has segments and an
     * anchor.
     */
    RecordEntity recordEntity;
    Anchor anchor;

    // views
    private View hostTopLayout;
    private AvatarLevelViewFresco publisherAvatar;
    /**
     * Rebuilt on each bindAnchorInfo call and stays null until an anchor is bound, which onClick
     * checks.
     */
    private PersonSheetDialog personSheet;
    private TextView publisherNickName;
    private TextView watchersNum;
    /**
     * Starts hidden; updateFollowButton shows it only for a logged-in user viewing someone else's
     * room that is not yet followed.
     */
    LoadingButton followButton;
    private TextView haitunNum;
    private TextView extraInfoView;
    private RecyclerView avatarList;

    private AvatarListAdapter avatarAdapter;

    /**
     * Holds the system messages; onResume hides it 5000 ms after resuming if it is visible.
     */
    RecyclerView msgList;

    private ChatMsgAdapter chatAdapter;

    private TXCloudVideoView videoView;

    /**
     * Its max is reset to the duration on each progress event, and its position is the seek target
     * in onStopTrackingTouch and pauseForSeek.
     */
    private SeekBar progressBar;
    private ImageButton pauseButton;
    private ImageButton shareButton;
    private ImageButton closeButton;
    private TextView progressText;
    private TextView segmentsText;

    //presenter
    FollowPresenterContract followPresenter;
    private ReportUserPresenter reportPresenter;


    /**
     * isSeeking is true while the thumb is dragged so progress events don't move it; paused
     * mirrors the pause button; seekPending with pendingSeekPos marks a seek deferred to the next
     * play-begin event, where -1 means no position.
     */
    private boolean isSeeking = false;
    boolean paused = false;
    boolean seekPending = false;
    private int pendingSeekPos = -1;

    /**
     * Zero until the first net-status report of a record, and reset in loadRecord, so the render
     * mode is chosen once per record.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * playing is true from startPlay to stopPlayer and gates the pause in onStop and the reconnect
     * on disconnect; wasStopped lets onResume touch the player only after a real onStop.
     */
    private boolean playing = false;
    private boolean wasStopped = false;

    TXLivePlayer player;
    /**
     * Created once and shared by every player that createPlayer builds.
     */
    private TXLivePlayConfig playConfig;

    //presenter
    private RecordPresenterContract recordPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each presenter gets this fragment as its callback target and is destroyed in onDestroy.
        followPresenter = new FollowPresenter(this);
        reportPresenter = new RedPacketPresenterImpl2(this);
        recordPresenter = new RecordPresenter(this);

        // The mobile-network toast shows at most once while the LiveConfig flag is set, and any
        // exception is only logged so creation goes on.
        try {
            if (LiveConfig.shouldShowNetToast()) {
                checkMobileNetwork();
                LiveConfig.setShowNetToast(false);
            }
        } catch (Exception e) {
            BuglyLog.d("net toast exception", ""+e);
        }

        de.greenrobot.event.EventBus.getDefault().post(new ChannelInfoRequest().setFrom(2));
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_play, container, false);

        // bindViews must run first, because initExtras sets listeners and adapters on the views it
        // binds.
        bindViews(view);
        initExtras();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Deferred by a Handler post, and only after a stop with a player. If pauseForSeek
        // deferred a seek, playback restarts from currentUrl and the stored position is applied on
        // play begin. Otherwise the player resumes only if the user had not paused, so a manual
        // pause survives going to the background.
        if (wasStopped && player != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (seekPending) {
                        // 有待执行的拖动时重新开始播放
                        showLoading();

                        player.resume();
                        stopPlayer(true);
                        startPlay();
                    } else if (!paused) {
                        player.resume();
                    }
                }
            });
        }

        if (videoView != null) {
            videoView.onResume();
        }

        wasStopped = false;

        MobclickAgent.onPageStart("page_zbhf");

        // isAdded guards the delayed hide in case the fragment detaches during the 5000 ms wait.
        if (msgList.getVisibility() == View.VISIBLE) {
            msgList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        msgList.setVisibility(View.GONE);
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_zbhf");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Tells the next onResume to resume or restart the player.
        wasStopped = true;

        if (playing && player != null) {
            player.pause();
        }

        if (videoView != null) {
            videoView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // stopPlayer removes the play listener before stopping, so no player events reach the
        // fragment during teardown.
        stopPlayer(true);

        if (videoView != null) {
            videoView.onDestroy();
        }

        if (followPresenter != null) {
            followPresenter.destroy();
        }

        if (reportPresenter != null) {
            reportPresenter.destroy();
        }

        if (recordPresenter != null) {
            recordPresenter.destroy();
        }

        // This fragment is still registered while it posts, but onEvent reacts only to type 5, so
        // this event does not call resumeIfVisible here.
        de.greenrobot.event.EventBus.getDefault().post(new ShareBusEvent(4, 0));
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * No record exists yet, so loadRecord(null) clears the state, shows loading and asks for the
     * record by anchorId; playback starts when onRecordUpdated receives it.
     */
    public void loadById(int anchorId) {
        this.anchorId = anchorId;

        loadRecord(null);
    }

    /**
     * The order matters: stop the old player, build a new one, show the overlay, apply the record
     * to reset the flags, refresh the UI and zero the video size so onNetStatus picks a render
     * mode again. A non-null entity without segments leaves currentUrl null, so startPlay shows an
     * error and finishes the activity.
     */
    public void loadRecord(RecordEntity entity) {
        stopPlayer(true);

        createPlayer();

        showLoading();

        applyRecord(entity);

        resetUi();

        videoWidth = 0;
        videoHeight = 0;
        setRenderMode(0);

        // Example: loadById(42) requests getRecord(42); once a record is held, its own id is used
        // instead.
        recordPresenter.getRecord(recordEntity != null ? recordEntity.getId() : anchorId);

        followPresenter.reset();

        if (entity != null) {
            startPlay();
        }
    }

    private void bindViews(View view) {
        loadingWheel = (ProgressWheel) view.findViewById(R.id.play_loading);
        loadingStub = (ViewStub) view.findViewById(R.id.loading_viewstub);

        hostTopLayout = view.findViewById(R.id.shape_host_top_layout);
        publisherAvatar = (AvatarLevelViewFresco) view.findViewById(R.id.avatar_publisher);
        publisherNickName = (TextView) view.findViewById(R.id.publisher_nick_name);
        watchersNum = (TextView) view.findViewById(R.id.publisher_watchers_num);
        followButton = (LoadingButton) view.findViewById(R.id.user_follow_btn);
        haitunNum = (TextView) view.findViewById(R.id.haitun_num);
        extraInfoView = (TextView) view.findViewById(R.id.live_extra_info_view);

        // setCompoundDrawables uses the drawable's bounds as given, so the arrow is sized to 6 by
        // 12 dp here.
        Drawable drawable = getResources().getDrawable(R.drawable.img_disclosure_arrow);
        if (drawable != null) {
            drawable.setBounds(0, 0, DensityUtil.dpToPx(6.0F), DensityUtil.dpToPx(12.0F));
        }
        extraInfoView.setCompoundDrawables(null, null, drawable, null);

        avatarList = (RecyclerView) view.findViewById(R.id.avatar_list_player);

        msgList = (RecyclerView) view.findViewById(R.id.vod_msg_list);

        videoView = (TXCloudVideoView) view.findViewById(R.id.video_view);

        progressBar = (SeekBar) view.findViewById(R.id.mediacontroller_progress);
        progressBar.setPadding(0, 0, 0, 0);
        // The fragment handles drag start and stop; a seek happens only on release.
        progressBar.setOnSeekBarChangeListener(this);

        pauseButton = (ImageButton) view.findViewById(R.id.mediacontroller_pause);
        pauseButton.setOnClickListener(this);

        progressText = (TextView) view.findViewById(R.id.mediacontroller_text_progress);
        segmentsText = (TextView) view.findViewById(R.id.mediacontroller_text_segments);

        shareButton = (ImageButton) view.findViewById(R.id.vod_share_btn);
        shareButton.setOnClickListener(this);

        closeButton = (ImageButton) view.findViewById(R.id.vod_close_btn);
        closeButton.setOnClickListener(this);
    }

    private void initExtras() {
        followButton.setVisibility(View.GONE);
        hostTopLayout.setOnClickListener(this);
        publisherAvatar.setOnClickListener(this);
        // Cancels or adds a follow depending on the record anchor's follow flag, with a spinner
        // meanwhile; the follow callbacks below then set the label and visibility.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followButton.showLoading();
                if (recordEntity.getAnchor().isIsFollow()) {
                    followPresenter.cancelFollow();
                } else {
                    followPresenter.addFollow(recordEntity.getId());
                }

                StatisticsManager.getInstance().onEvent("zbhf.gzzb");
            }
        });
        extraInfoView.setVisibility(View.VISIBLE);
        extraInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anchor != null) {
                    IntentNavigator.openTicketList(getActivity(), anchor.getId(), anchor.getTicket());
                }
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Starts empty; onRecordUpdated fills it with the record's top users.
        avatarAdapter = new AvatarListAdapter(getContext(), new ArrayList<User>());
        avatarAdapter.setFragmentManager(getFragmentManager());
        avatarAdapter.setReportUserPresenter(reportPresenter);
        avatarList.setLayoutManager(manager);
        avatarList.setAdapter(avatarAdapter);

        LinearLayoutManager msgListLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps the newest messages at the bottom.
        msgListLayoutManager.setStackFromEnd(true);
        msgList.setLayoutManager(msgListLayoutManager);

        chatAdapter = new ChatMsgAdapter(getActivity(), new ArrayList<ChatMessageItem>());
        msgList.setAdapter(chatAdapter);

        // 读取缓存的系统消息
        IntegratedUser cachedUser = CacheManager.getInstance(AppContext.get()).get("cached_sys_msg", IntegratedUser.class);
        if (cachedUser != null) {
            List<Prompt> systemPrompts = cachedUser.getSystemPrompt();
            if (systemPrompts != null) {
                for (int i = 0; i < systemPrompts.size(); i++) {
                    addSystemMessage(systemPrompts.get(i).getContent());
                }
            }
        }
    }

    private void addSystemMessage(String message) {
        ChatMessageItem item = new ChatMessageItem();
        item.setType("system");
        item.setContent(message);
        chatAdapter.addMessage(item);
    }

    /**
     * Clears every playback flag whatever the input. A record counts only with a non-empty file
     * set and an anchor, and then segment 0 becomes currentUrl. Otherwise currentUrl and anchor
     * are cleared, though recordEntity still takes the entity. Returns whether a URL was chosen.
     */
    private boolean applyRecord(RecordEntity entity) {
        boolean hasUrl = false;

        playing = false;
        isSeeking = false;
        paused = false;
        seekPending = false;
        pendingSeekPos = -1;

        recordEntity = entity;
        if (recordEntity != null && recordEntity.getRecordFileSet() != null
                && recordEntity.getRecordFileSet().size() != 0
                && recordEntity.getAnchor() != null) {
            hasUrl = true;

            segmentIndex = 0;
            currentUrl = recordEntity.getRecordFileSet().get(segmentIndex);

            anchor = recordEntity.getAnchor();
        } else {
            segmentIndex = 0;
            currentUrl = null;
            anchor = null;
        }
        return hasUrl;
    }

    private void setRenderMode(int mode) {
        if (player != null) {
            player.setRenderMode(mode);
        }
    }

    private void resetUi() {
        // canFollow false makes bindAnchorInfo request fresh user info instead of judging follow
        // state from possibly stale data.
        bindAnchorInfo(false);

        if (recordEntity != null) {
            updateViewerCount();

            if (recordEntity.getRecordFileSet() != null) {
                updateSegmentsText(recordEntity.getRecordFileSet().size());
            }
        }

        avatarAdapter.setLive(false);

        progressBar.setProgress(0);
        progressText.setText(R.string.vod_progress_placeholder);
    }

    /**
     * Runs in two passes: with false it requests user info, and onGetUserInfoSucceed merges the
     * result and calls back with true, which updates the follow button and does not request again,
     * so the exchange ends there.
     */
    private void bindAnchorInfo(boolean canFollow) {
        if (anchor != null) {
            String uid = anchor.getId();
            if (!canFollow) {
                followPresenter.getUserInfo(uid);
            }

            personSheet = new PersonSheetDialog(uid, false, anchor.getUser());
            personSheet.setReportUserPresenter(reportPresenter);

            publisherNickName.setText(anchor.getNickname());
            publisherAvatar.setIdentify(anchor.getIdentify());
            publisherAvatar.setAvatarUrl(anchor.getAvatarUrl());
            haitunNum.setText(String.format(getString(R.string.haitun_num), anchor.getEmid()));
            extraInfoView.setText(Html.fromHtml(String.format(AppContext.get()
                    .getString(R.string.live_ticket_info), anchor.getTicket())));

            if (canFollow) {
                updateFollowButton();
            }
        }

    }

    /**
     * Leaves the button unchanged when there is no account or anchor id; otherwise hides it for
     * the user's own room or a followed anchor and shows it in every other case.
     */
    private void updateFollowButton() {
        if (AccountManager.getAccount2() == null
                || anchor == null || TextUtils.isEmpty(anchor.getId())) {
            return;
        }

        if (!TextUtils.isEmpty(anchor.getId()) && anchor.getId().equals(AccountManager.getAccount2().getUid())) {
            followButton.setVisibility(View.GONE);
        } else if (!anchor.isIsFollow()) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    /**
     * A ViewStub can be inflated only once, so later calls reuse the stored loadingView.
     */
    final void showLoading() {
        if (loadingView == null) {
            loadingView = (LiveLoadingView) loadingStub.inflate();
        }
        if (loadingView != null) {
            loadingView.showLoadingView();
            loadingView.setLoadingTooSlowView(getString(R.string.vodplay_loading_too_slow));
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.hiddenLoadingView();
        }
    }

    private void showPlayLoading() {
        if (loadingWheel != null) {
            loadingWheel.setVisibility(View.VISIBLE);
        }
    }

    private void hidePlayLoading() {
        if (loadingWheel != null) {
            loadingWheel.setVisibility(View.GONE);
        }
    }

    /**
     * The old player's view, config and listener are detached before it is replaced, so it stops
     * rendering into videoView and calling back. The listener itself is attached only in
     * startPlay.
     */
    private void createPlayer() {
        if (player != null) {
            player.setPlayerView(null);
            player.setConfig(null);
            player.setPlayListener(null);
        }
        player = new TXLivePlayer(getActivity());

        if (playConfig == null) {
            playConfig = new TXLivePlayConfig();

            // Auto cache adjustment is bounded by equal min and max values of 1.
            playConfig.setAutoAdjustCacheTime(true);
            playConfig.setMaxAutoAdjustCacheTime(1);
            playConfig.setMinAutoAdjustCacheTime(1);
        }

        player.setPlayerView(videoView);
        player.setConfig(playConfig);
        player.setLogLevel(4);
        player.setRenderMode(0);
    }

    final void startPlay() {
        String url = currentUrl;
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("rtmp://"))) {
            Log.e("VodPlayFragment", "播放地址不合法，目前仅支持rtmp和flv两种播放方式!");
            ToastUtil.showToast("播放地址不合法!");
            getActivity().finish();
        } else {
            Log.d("VodPlayFragment", "startPlayRtmp: " + url);
            player.setPlayListener(this);
            player.startPlay(url, 2);
            playing = true;
        }
    }

    /**
     * Callers pass false when they restart at once (reconnect, next segment) and true on reload or
     * teardown.
     */
    private void stopPlayer(boolean clearLastFrame) {
        hidePlayLoading();

        playing = false;
        if (player != null) {
            player.setPlayListener(null);
            player.stopPlay(clearLastFrame);
        }
    }

    /**
     * Only event type 5 is handled; all other share events are ignored.
     */
    public void onEvent(ShareBusEvent event) {
        switch (event.getType()) {
            case 5:
                resumeIfVisible();
                break;
        }
    }

    /**
     * Reuses onResume's resume logic, but not while a seek is pending, since that restart belongs
     * to the stop-then-resume path.
     */
    private void resumeIfVisible() {
        if (videoView != null && !seekPending) {
            onResume();
        }
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        switch (event) {
            case TXLiveConstants.PLAY_ERR_NET_DISCONNECT: {
                // The same URL is restarted only if playback had not already been stopped on
                // purpose.
                if (playing) {
                    stopPlayer(false);
                    startPlay();
                }
                break;
            }
            case TXLiveConstants.PLAY_EVT_PLAY_BEGIN: {
                hidePlayLoading();
                hideLoading();

                // 判断是否需要拖动
                if (seekPending && pendingSeekPos != -1) {
                    seekPending = false;
                    player.seek(pendingSeekPos);
                    pendingSeekPos = -1;

                    if (paused) {
                        // 暂停时需要改变一下播放状态
                        showPlayingState();
                    }
                }
                break;
            }
            case TXLiveConstants.PLAY_EVT_PLAY_LOADING:
                showPlayLoading();
                break;
            case TXLiveConstants.PLAY_EVT_PLAY_PROGRESS: {
                // The bar is updated only while the user isn't dragging, but the text always
                // follows; for example a progress of 65 and a duration of 300 are each formatted
                // by TimeFormat into the vod_progress string.
                int progress = param.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
                int duration = param.getInt(TXLiveConstants.EVT_PLAY_DURATION);
                if (!isSeeking && progressBar != null) {
                    progressBar.setMax(duration);
                    progressBar.setProgress(progress);
                }
                updateProgressText(progress, duration);
                break;
            }
            // Moves to the next segment if one remains; otherwise it stops, opens the end screen
            // with this record and closes the activity.
            case TXLiveConstants.PLAY_EVT_PLAY_END:
                if (hasNextSegment()) {
                    playNextSegment();
                } else {
                    stopPlayer(true);

                    IntentNavigator.openVodEnd(getActivity(), recordEntity);
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onNetStatus(Bundle status) {

        // Reads the size once per record. A wider-than-tall video such as 1280 by 720 switches to
        // render mode 1, while 720 by 1280 keeps the mode 0 that loadRecord set.
        if (videoWidth <= 0 && videoHeight <= 0) {
            videoWidth = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_WIDTH);
            videoHeight = status.getInt(TXLiveConstants.NET_STATUS_VIDEO_HEIGHT);
            if (videoWidth > videoHeight && player != null) {
                player.setRenderMode(1);
            }
        }

    }

    /**
     * 是否有下一段录播
     *
     * @return 是否有
     */
    private boolean hasNextSegment() {
        // Counts segments by the duration list; with 3 durations, index 1 gives 1 < 2, true, and
        // index 2 gives false.
        return (recordEntity != null) && (recordEntity.getRecordFileDuration() != null)
                && (segmentIndex < (recordEntity.getRecordFileDuration().size() - 1));
    }

    /**
     * The old frame stays on screen while a fresh player starts on the next file-set URL.
     */
    private void playNextSegment() {
        ToastUtil.showToastRes(R.string.vod_tip_play_next);
        stopPlayer(false);
        segmentIndex++;
        currentUrl = recordEntity.getRecordFileSet().get(segmentIndex);
        JLog.d(currentUrl + ", " + recordEntity.getRecordFileDuration().get(segmentIndex));
        createPlayer();
        startPlay();
    }

    private void updateProgressText(int progress, int duration) {
        progressText.setText(String.format(getString(R.string.vod_progress),
                TimeFormat.formatTime(progress), TimeFormat.formatTime(duration)));
    }

    private void updateSegmentsText(int segmentCount) {
        segmentsText.setText(String.format(getString(R.string.vod_segments), segmentCount));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // The isAdded check stops a second tap from showing the same dialog twice.
        if (id == R.id.shape_host_top_layout || id == R.id.avatar_publisher) {
            if (personSheet != null && !personSheet.isAdded()) {
                personSheet.show(getFragmentManager(), "tag");

                StatisticsManager.getInstance().onEvent("zbhf.zbym");
            }
        } else if (id == R.id.mediacontroller_pause) {
            // Pausing also hides the buffering spinner; paused is flipped only after the player
            // call.
            if (!paused) {
                hidePlayLoading();
                player.pause();
                pauseButton.setBackgroundResource(R.drawable.mediacontroller_play_button);
            } else {
                player.resume();
                pauseButton.setBackgroundResource(R.drawable.mediacontroller_pause_button);
            }
            paused = !paused;
        } else if (id == R.id.vod_share_btn) {
            // 分享响应

            if (recordEntity != null) {
                // An empty share title falls back to the anchor's nickname plus a fixed suffix,
                // and an empty intro falls back to the share_people string.
                String title = recordEntity.getShareTitle();
                if (TextUtils.isEmpty(title)) {
                    title = recordEntity.getAnchor().getNickname() + "的直播";
                }

                String intro = recordEntity.getShareIntro();
                if (TextUtils.isEmpty(intro)) {
                    intro = getString(R.string.share_people);
                }

                String logoUrl = recordEntity.getAnchor().getAvatarUrl();
                SocialShareScene shareScene = new SocialShareScene(
                        3,
                        getString(R.string.app_name),
                        title,
                        intro,
                        logoUrl,
                        recordEntity.getShareUrl());

                shareScene.setMergeTitleDesc(true);

                com.vellebex.android.socialsdk.ShareHelper.share(getActivity(), shareScene);
            }

        } else if (id == R.id.vod_close_btn) {
            getActivity().finish();
        }
    }

    /**
     * Left empty because the seek is done once, on release.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking while paused is treated as resuming: the button and flag switch to playing.
        // isSeeking is cleared last, so progress events move the bar again.
        if (player != null) {
            player.seek(seekBar.getProgress());
            if (paused) {
                // 暂停时需要改变一下播放状态
                showPlayingState();
            }
        }

        isSeeking = false;
    }

    private void showPlayingState() {
        pauseButton.setBackgroundResource(R.drawable.mediacontroller_pause_button);
        paused = false;
    }

    @Override
    public void onGetUserInfoSucceed(User user) {
        // Merges the fetched user into anchor and rebinds with canFollow true, which sets the
        // follow button without another request.
        anchor.updateFromUser(user);
        bindAnchorInfo(true);
    }

    @Override
    public void onGetUserInfoFailed() {

    }


    @Override
    public void onAddFollowSucceed(String msg) {
        ToastUtil.showToast(msg);
        recordEntity.getAnchor().setIsFollow(true);
        followButton.setVisibility(View.GONE);
    }

    @Override
    public void onAddFollowFailed(String msg) {
        // Failure callbacks only restore the label and toast; the follow flag is unchanged.
        followButton.setButtonText(R.string.followed);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onCancelFollowSucceed(String msg) {
        // Clears the follow flag and shows the button again so the user can re-follow.
        followButton.setButtonText(R.string.followed);
        ToastUtil.showToast(msg);
        recordEntity.getAnchor().setIsFollow(false);
        followButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancelFollowFailed(String msg) {
        followButton.setButtonText(R.string.followed_already);
        ToastUtil.showToast(msg);
    }


    @Override
    public void onAddFollowNetWorkErr() {
        followButton.setButtonText(R.string.followed);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onCancelFollowNetWorkErr() {
        followButton.setButtonText(R.string.followed_already);
        ToastUtil.showNetworkError();
    }

    @Override
    public void onLoadStarted() {

    }

    @Override
    public void onReportSucceed() {
        ToastUtil.showToastRes(R.string.report_succeed);
    }

    @Override
    public void onReportFailed(String errMsg) {
        ToastUtil.showToast(errMsg);
    }

    @Override
    public void onRecordIdle() {

    }

    /**
     * The first record starts playback through loadRecord; later updates only replace
     * recordEntity, keeping the current segment and URL, so playback is not interrupted. The
     * viewer count and top users refresh in both cases.
     */
    @Override
    public void onRecordUpdated(RecordEntity record) {
        if (recordEntity == null) {
            loadRecord(record);
        } else {
            recordEntity = record;
        }
        updateViewerCount();
        avatarAdapter.setData(record.getTopUsers());
        avatarAdapter.notifyDataSetChanged();
    }

    @Override
    public void pauseForSeek() {
        // Keeps the bar's position as the pending seek and stops the player; the restart and seek
        // happen in onResume after a stop, then at play begin.
        seekPending = true;
        pendingSeekPos = progressBar.getProgress();
        stopPlayer(true);
    }

    @Override
    public void showShareReward(GetShareRewardResponse response) {
        // Shown only when the response data marks a reward, with the server message or a default
        // text.
        if (response != null && response.getData() != null && response.getData().isReward()) {
            new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext())
                    .content(StringUtils.isNotEmpty(response.getMessage()) ? response.getMessage() : getString(R.string.share_success_reward))
                    .positiveText(getString(R.string.sure))
                    .show();
        }
    }

    /**
     * Reads recordEntity directly, so callers invoke it only once a record is set.
     */
    private void updateViewerCount() {
        watchersNum.setText(String.format(AppContext.get().getResources().getString(R.string.live_viewer_count), recordEntity.getViewerCount()));
    }
}
