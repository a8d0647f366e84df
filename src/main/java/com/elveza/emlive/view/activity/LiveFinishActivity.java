/*
 * Shows the end screen after a live broadcast or replay: the host's identity, the viewer, like and
 * ticket counts, the duration, a blurred host avatar as backdrop, and follow, share and delete
 * controls. onCreate reads the Channel from the intent, works out whether the signed-in account
 * owns it, and asks the channel manager to close the channel, fetch its info or load its record.
 * Replies come back as EventBus events to the onEvent handlers, which call updateChannel to refill
 * the views and rebuild the share scene. updateChannel also fetches the avatar bitmap, which
 * handleSessionExit and blurBackground turn into the backdrop. Successful shares by viewers lead
 * to a reward report, and a reward answer may show a dialog.
 */
package com.elveza.emlive.view.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.TimeFormat;
import com.elveza.android.util.common.AvatarUrlUtil;
import com.elveza.android.util.ui.ClickTracker;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.event.channel.ChannelInfoRequest;
import com.elveza.emlive.sdk.channel.ChannelEvent;
import com.elveza.service.live.bean.Anchor;
import com.elveza.service.live.bean.Channel;
import com.elveza.emlive.sdk.channel.model.ChannelResponse;
import com.elveza.emlive.sdk.channel.model.RecordResponse;
import com.elveza.emlive.sdk.statistics.StatisticsEvent;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.SessionDataObject;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.component.LoadingButton;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.live.ui.AvatarLevelViewBoard;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.ShareHelper;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class LiveFinishActivity extends BaseQQShareActivity implements View.OnClickListener, SpecialPage {

  private static final String TAG = LiveFinishActivity.class.getSimpleName();

  private View rootView;

  private TextView hostNickName;
  private TextView topicTip;
  private ImageView hostGender;
  private View hostInfo;
  private MsgView hostLevel;
  private TextSwitcher viewerCountSwitcher;
  private TextSwitcher likeCountSwitcher;
  private TextSwitcher moneyCountSwitcher;
  private View moneyCountDivider;
  private TextSwitcher timeSwitcher;
  private Button returnButton;
  private LoadingButton followButton;
  private TextView endLabel;
  private Button deleteButton;
  private TextView closeSystemTip;

  private ImageView wechatButton, circleButton, weiboButton, qqButton;
  private CacheManager cache;
  /**
   * Tracks whether the viewer follows the anchor, so the follow button knows whether to call
   * addFollow or cancelFollow; updateChannel and onEvent(UserEventBuilder) keep it in sync with
   * the button.
   */
  private boolean following = false;
  /**
   * True when the signed-in account's uid equals the channel anchor's id; it picks the owner or
   * viewer layout and blocks share rewards for the owner.
   */
  private boolean isOwner;

  Channel channel;
  /**
   * Replaced on every updateChannel call with the anchor of the channel passed in, which may come
   * from a server reply rather than the channel field.
   */
  Anchor anchor;
  AvatarLevelViewBoard avatarBoard;
  ImageView backgroundView;

  /**
   * Rebuilt by each updateChannel call, so shares always use the most recent channel and anchor
   * data.
   */
  private SocialShareScene shareScene;
  private SessionDataObject sessionData2;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Registration comes before the intent checks, so onDestroy's unregister stays balanced even
    // when the activity finishes early.
    EventBus.getDefault().register(this);
    EventBus.getDefault().post(new ChannelInfoRequest().setFrom(5));

    Intent intent = getIntent();
    if (intent != null) {
      channel = (Channel) intent.getSerializableExtra("channel");
      // Without an account or a channel, the owner check and every later step would dereference
      // null, so the screen closes at once.
      if (AccountManager.getAccount2() == null || channel == null) {
        Log.e(TAG, "account: " + AccountManager.getAccount2() + ", channel: " + channel);
        finish();
        return;
      }
      isOwner = AccountManager.getAccount2().getUid().equals(channel.getAnchor().getId());

      // topicTip and endLabel are fields filled in initViews, and they must be bound before the
      // lines below use them.
      setContentView(R.layout.activity_live_ending);

      cache = CacheManager.getInstance(this);
      sessionData2 = new SessionDataObject();

      if (channel.getType() == 0) { // 直播
        if (isOwner) {
          SdkClient.getChannelManager().closeChannel(channel.getId());
        } else {
          topicTip.setText(channel.getSharedDescribe());
          // A viewer's channel in state 3 already carries usable data from the intent, so it is
          // shown directly; any other state needs a fresh channel info request.
          if (channel.getState() == 3) {
            updateChannel(channel, false);
          } else {
            // The reply arrives as a ChannelEvent and is handled in onEvent(ChannelEvent).
            SdkClient.getChannelManager().getChannelInfo(channel.getId());
          }
        }
      } else if (channel.getType() == 1) { // 回放
        topicTip.setText(channel.getSharedDescribe());
        endLabel.setText(R.string.end_vod);
        SdkClient.getChannelManager().getRecord(channel.getId(), false);
      }
      // Hide the topic tip when it has no text
      if (TextUtils.isEmpty(topicTip.getText().toString())){
        topicTip.setVisibility(View.GONE);
      }else {
        topicTip.setVisibility(View.VISIBLE);
      }
      sessionData2.setSessionOrder("page.zbjs");
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("page_zbjs");
    // Clears any share progress that onClick showed before handing off to a share platform, once
    // this screen is back in front.
    hideProgress();
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("page_zbjs");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in onCreate so EventBus stops delivering events to a destroyed
    // activity.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void setTitleConfig() {
    setTitleBarVisible(false);
  }

  @Override
  public void initViews() {
    rootView = findViewById(R.id.livefin);
    endLabel = (TextView) findViewById(R.id.end_label);
    hostNickName = (TextView) findViewById(R.id.host_nick_name);
    hostInfo = findViewById(R.id.host_info);
    hostGender = (ImageView) findViewById(R.id.host_gender);
    hostLevel = (MsgView) findViewById(R.id.host_level);
    avatarBoard = (AvatarLevelViewBoard) findViewById(R.id.livefin_user_avatar);
    viewerCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_viewer_count);
    moneyCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_money_count);
    moneyCountDivider = findViewById(R.id.livefin_money_count_divider);
    timeSwitcher = (TextSwitcher) findViewById(R.id.livefin_time);
    likeCountSwitcher = (TextSwitcher) findViewById(R.id.livefin_like_count);
    returnButton = (Button) findViewById(R.id.livefin_return);
    followButton = (LoadingButton) findViewById(R.id.livefin_follow);
    wechatButton = (ImageView) findViewById(R.id.iv_wechat);
    circleButton = (ImageView) findViewById(R.id.iv_circle);
    weiboButton = (ImageView) findViewById(R.id.iv_weibo);
    qqButton = (ImageView) findViewById(R.id.iv_qq);
    deleteButton = (Button) findViewById(R.id.deleteRecord);
    closeSystemTip = (TextView) findViewById(R.id.close_system_tip);
    backgroundView = (ImageView) findViewById(R.id.test);
    topicTip = (TextView) findViewById(R.id.topic_tip);
  }

  @Override
  public void initListeners() {
    // Owners get the delete button, the system tip and the ticket counter; viewers get the follow
    // button instead.
    if (!isOwner) {
      dismissNotifyDialog();
    } else {
      onSetupComplete();
    }
    // Passing true leaves the four counters at their factory defaults; only later server replies
    // fill them in.
    updateChannel(channel, true);
    returnButton.setOnClickListener(this);
    avatarBoard.setOnClickListener(this);
    wechatButton.setOnClickListener(this);
    circleButton.setOnClickListener(this);
    weiboButton.setOnClickListener(this);
    qqButton.setOnClickListener(this);
    deleteButton.setOnClickListener(this);
    followButton.setOnClickListener(this);
    // Each TextSwitcher needs a factory before any setText call; every view it makes starts with
    // the default text, so the screen shows placeholders until real counts arrive.
    viewerCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
      @Override public View makeView() {
        TextView textView = new TextView(LiveFinishActivity.this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(
            Html.fromHtml(String.format(getString(R.string.finish_look_default))));
        return textView;
      }
    });
    likeCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
      @Override public View makeView() {
        TextView textView = new TextView(LiveFinishActivity.this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(
            Html.fromHtml(String.format(getString(R.string.finish_like_default))));
        return textView;
      }
    });
    moneyCountSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
      @Override public View makeView() {
        TextView textView = new TextView(LiveFinishActivity.this);
        textView.setGravity(Gravity.CENTER);
        textView.setText(
            Html.fromHtml(String.format(getString(R.string.finish_ticket_default))));
        return textView;
      }
    });
    timeSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
      @Override
      public View makeView() {
        TextView textView = new TextView(LiveFinishActivity.this);
        textView.setText(getString(R.string.live_finish_time_default));
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);
        // The single-argument setTextSize uses scaled pixels, so this is 16 sp.
        textView.setTextSize(16);
        textView.setTextColor(getResources().getColor(R.color.home_white));
        return textView;
      }
    });

    // The fade-in and fade-out pairs animate the swap each time updateChannel sets new counter
    // text.
    viewerCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
    likeCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
    moneyCountSwitcher.setInAnimation(this, android.R.anim.fade_in);
    timeSwitcher.setInAnimation(this, android.R.anim.fade_in);

    viewerCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
    likeCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
    moneyCountSwitcher.setOutAnimation(this, android.R.anim.fade_out);
    timeSwitcher.setOutAnimation(this, android.R.anim.fade_out);
  }

  @Override public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.livefin_user_avatar) {
      IntentNavigator.startUserHomePage(this, channel.getAnchor().getId(), channel.getId());
    } else if (id == R.id.iv_wechat) {
      // The four share branches differ only in which button is tracked and in the share call used:
      // WeChat and Moments use share(Context), while Weibo and QQ use shareWithResult with the
      // activity itself.
      if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
        ToastUtil.show();
      } else {
        // Passing false should keep the progress from being cancelled by the user; it is cleared
        // in onResume or on an interrupted share.
        showProgressWithLabel(getResources().getString(R.string.share_loading_hint), false);
        ClickTracker.track(wechatButton);
        ShareHelper.share((Context) this, shareScene);
      }
    } else if (id == R.id.iv_circle) {
      if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
        ToastUtil.show();
      } else {
        showProgressWithLabel(getResources().getString(R.string.share_loading_hint), false);
        ClickTracker.track(circleButton);
        ShareHelper.share((Context) this, shareScene);
      }
    } else if (id == R.id.iv_weibo) {
      if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
        ToastUtil.show();
      } else {
        showProgressWithLabel(getResources().getString(R.string.share_loading_hint), false);
        ClickTracker.track(weiboButton);
        ShareHelper.shareWithResult(LiveFinishActivity.this, shareScene);
      }
    } else if (id == R.id.iv_qq) {
      if (!NetworkUtil.isNetworkAvailable(getApplicationContext())) {
        ToastUtil.show();
      } else {
        showProgressWithLabel(getResources().getString(R.string.share_loading_hint), false);
        ClickTracker.track(qqButton);
        ShareHelper.shareWithResult(LiveFinishActivity.this, shareScene);
      }
    } else if (id == R.id.deleteRecord) {
      ClickTracker.track(deleteButton);
      // Deletion runs only after the user confirms; the success path in onEvent(ChannelEvent) case
      // 10 shows a message and closes the screen.
      new MaterialDialog.Builder(this).content(R.string.delete_ensure)
          .positiveText(R.string.delete_yes)
          .negativeText(R.string.delete_no)
          .onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              SdkClient.getChannelManager().deleteRecord(channel.getId());
            }
          }).build().show();
    } else if (id == R.id.livefin_return) {
      finish();
    } else if (id == R.id.livefin_follow) {
      StatisticsManager.getInstance().onEvent("zbjs.gzzb");
      // The loading text shows the request in flight; the button state is settled later by
      // onEvent(UserEventBuilder).
      if (following) {
        followButton.setLoadingText("取消关注中...");
        SdkClient.getUserManager().cancelFollow(anchor.getId());
      } else {
        followButton.setLoadingText("关注中...");
        SdkClient.getUserManager().addFollow(anchor.getId(), channel.getId());
      }
      followButton.showLoading();
    }
  }

  /**
   * Type 2 is treated as a follow request and every other type as an unfollow. On success with
   * result 1, the button shows the requested state; otherwise it shows the opposite one. For
   * example, a type 2 reply with result 0 shows the server message, sets the button back to
   * follow_host with the white style and leaves following false.
   */
  public void onEvent(UserEventBuilder event) {
    if (event.success) {
      Response response = (Response) event.response;
      if (response.getResult() == 1) {
        followButton.setButtonText(event.type == 2 ? R.string.end_concern : R.string.follow_host);
        followButton.setBackgroundResource(
            event.type == 2 ? R.drawable.redtrans_btn_style : R.drawable.whitetrans_btn_style);
        following = event.type == 2;
      } else {
        ToastUtil.show(response.getMessage());
        followButton.setButtonText(event.type == 2 ? R.string.follow_host : R.string.end_concern);
        followButton.setBackgroundResource(
            event.type == 2 ? R.drawable.whitetrans_btn_style : R.drawable.redtrans_btn_style);
        following = event.type != 2;
      }
    } else {
      ToastUtil.show();
      followButton.setButtonText(event.type == 2 ? R.string.follow_host : R.string.end_concern);
      followButton.setBackgroundResource(
          event.type == 2 ? R.drawable.whitetrans_btn_style : R.drawable.redtrans_btn_style);
      following = event.type != 2;
    }
  }

  /**
   * Codes 5, 11 and 1 all refresh the screen with updateBackground false, so the counters get real
   * values. A failed event shows the generic toast, and a result other than 1 shows the server's
   * message.
   */
  public void onEvent(ChannelEvent event) {
    switch (event.code) {
      case 10:
        if (event.success) {
          ChannelResponse response = (ChannelResponse) event.data;
          if (response.getResult() != 1) {
            ToastUtil.show(response.getMessage());
          } else {
            ToastUtil.show(R.string.delete_success);
            finish();
          }
        } else {
          ToastUtil.show();
        }
        break;
      case 5:
        if (event.success) {
          ChannelResponse response = (ChannelResponse) event.data;
          if (response.getResult() == 1) {
            updateChannel(response.getData(), false);
          } else {
            ToastUtil.show(response.getMessage());
          }
        } else {
          ToastUtil.show();
        }
        break;
      case 11:
        if (event.success) {
          RecordResponse response = (RecordResponse) event.data;
          if (response.getResult() == 1) {
            updateChannel(response.getData(), false);
          } else {
            ToastUtil.show(response.getMessage());
          }
        } else {
          ToastUtil.show();
        }
        break;
      case 1: {
        if (event.success) {
          ChannelResponse response = (ChannelResponse) event.data;
          if (response.getResult() == 1) {
            updateChannel(response.getData(), false);
            // Only the code 1 success also removes the cached channel id entry from the cache.
            cache.remove("cached_channel_id");
          } else {
            ToastUtil.show(response.getMessage());
          }
        } else {
          ToastUtil.show();
        }
        break;
      }
      default:
        break;
    }
  }

  /**
   * Only type 4 events are acted on, and a dialog appears only when the reply marks a reward;
   * failures and non-reward replies pass silently. The server message is used when it is
   * non-empty, otherwise the default reward text.
   */
  public void onEvent(StatisticsEvent event) {
    switch (event.type) {
      case 4:
        if (event.success) {
          final GetShareRewardResponse response = (GetShareRewardResponse) event.data;
          if (response != null && response.getData() != null) {
            if (response.getData().isReward()) {
              new MaterialDialog.Builder(LiveFinishActivity.this).content(StringUtils
                  .isNotEmpty(response.getMessage()) ? response.getMessage() : getString(
                  R.string.share_success_reward)).positiveText(getString(R.string.sure)).show();
            }
          }
        }
        break;
      default:
        break;
    }
  }

  /**
   * Despite its name, updateBackground does not gate the backdrop, which is fetched on every call.
   * When false, the counters and live time are written from the given channel; when true, they
   * keep their current text. Host name, level, gender, follow state and the share scene are
   * refreshed either way.
   */
  private void updateChannel(Channel channel, boolean updateBackground) {
    anchor = channel.getAnchor();
    ImageRequest imageRequest = ImageRequest.fromUri(anchor.getAvatarUrl());
    ImagePipeline imagePipeline = com.facebook.drawee.backends.pipeline.Fresco.getImagePipeline();
    UiThreadImmediateExecutorService executor = UiThreadImmediateExecutorService.getInstance();
    // The subscriber runs on the UI thread executor, so views may be touched directly in its
    // callbacks.
    imagePipeline.fetchDecodedImage(imageRequest, null).subscribe(new com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber() {
      @Override
      public void onNewResultImpl(@Nullable Bitmap bitmap) {
        avatarBoard.setAvatarUrl(AvatarUrlUtil.getAvatarUrl(anchor.getAvatarUrl()));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
          backgroundView.setBackgroundColor(getResources().getColor(R.color.black));
        } else {
          // Fresco's BaseBitmapDataSubscriber bitmap is only valid during this callback, so a copy
          // is kept for the view.
          backgroundView.setImageBitmap(bitmap == null ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false));
          // The blur needs the backdrop drawn at its laid-out size, so it is deferred to the next
          // pre-draw pass.
          handleSessionExit();
        }
      }

      @Override
      public void onFailureImpl(com.facebook.datasource.DataSource dataSource) {

      }
    }, executor);
    avatarBoard.setIdentify(anchor.getIdentify());
    hostNickName.setText(anchor.getNickname());
    hostLevel.setLevel(anchor.getLevel());
    hostGender.setImageResource(getGenderIcon(anchor.getGender()));
    // A viewer who already follows the anchor sees no follow button at all; otherwise the button
    // offers to follow.
    if (anchor.isIsFollow()) {
      followButton.setVisibility(View.GONE);
      following = true;
    } else {
      followButton.setButtonText(R.string.follow_host);
      following = false;
    }
    if (!updateBackground) {
      viewerCountSwitcher.setText(
          Html.fromHtml(String.format(getString(R.string.finish_look), channel.getViewerCount())));
      moneyCountSwitcher.setText(
          Html.fromHtml(String.format(getString(R.string.finish_ticket), channel.getLiveTicket())));
      likeCountSwitcher.setText(
          Html.fromHtml(String.format(getString(R.string.finish_like), channel.getLikeCount())));
      timeSwitcher.setText(
          String.format(getString(R.string.live_finish_time),
              TimeFormat.formatTime(channel.getLiveTime())));
    }

    shareScene = new SocialShareScene(0, getString(R.string.app_name),
            channel.getShareTitle(), channel.getShareIntro(), anchor.getAvatarUrl(), channel.getShareUrl());
    shareScene.setMergeTitleDesc(true);
  }

  /**
   * Only 1 maps to the male tag; every other value, including 0 and unknown codes, gets the female
   * tag.
   */
  private int getGenderIcon(int gender) {
    return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
  }

  /**
   * Type 0 is success, 1 is error, 2 is cancel and 4 is interrupt; other types are ignored. A
   * successful share maps the platform code to the reward platform code as 1 to 2, 2 to 0, 3 to 1
   * and 4 to 3.
   */
  public void onEvent(ShareBusEvent event) {
    switch (event.getType()) {
      case 0:
        Log.i(TAG, "onShareResult#ShareBusEvent.TYPE_SUCCESS " + event.getId());
        switch (event.getPlatform()) {
          case 1:
            // Statistics, do not count reward statistics for owner sharing self Channel.
            if (!isOwner) {
              rewardShare(2);
            }
            break;
          case 2:
            // Statistics, do not count reward statistics for owner sharing self Channel.
            if (!isOwner) {
              rewardShare(0);
            }
            break;
          case 3:
            // Statistics, do not count reward statistics for owner sharing self Channel.
            if (!isOwner) {
              rewardShare(1);
            }
            break;
          case 4:
            // Statistics, do not count reward statistics for owner sharing self Channel.
            if (!isOwner) {
              rewardShare(3);
            }
            break;
          default:
            break;
        }
        break;
      case 1:
        // The only error with visible feedback is a missing WeChat install; other errors pass
        // silently.
        if (event.getException() instanceof WeChatUnistallException) {
          ToastUtil.show(R.string.we_chat_unistalled);
        }
        break;
      case 2:
        Log.i(TAG, "onShareResult#ShareBusEvent.TYPE_CANCEL");
        break;
      case 4:
        Log.i(TAG, "onShareResult#ShareBusEvent.TYPE_INTERRUPT");
        // In this handler, only the interrupt case hides the share progress.
        hideProgress();
        break;
    }
  }

  /**
   * Sets up the owner layout; it also replaces the topic tip with the end-of-share text whatever
   * onCreate set there.
   */
  private void onSetupComplete() {
    followButton.setVisibility(View.GONE);
    hostInfo.setVisibility(View.VISIBLE);
    deleteButton.setVisibility(View.VISIBLE);
    closeSystemTip.setVisibility(View.VISIBLE);
    moneyCountSwitcher.setVisibility(View.VISIBLE);
    moneyCountDivider.setVisibility(View.VISIBLE);
    topicTip.setText(getString(R.string.share_tip_end));
  }

  /**
   * Sets up the viewer layout: owner-only controls and the ticket counter with its divider are
   * hidden, and the follow button is shown.
   */
  private void dismissNotifyDialog() {
    hostInfo.setVisibility(View.VISIBLE);
    deleteButton.setVisibility(View.GONE);
    closeSystemTip.setVisibility(View.GONE);
    moneyCountSwitcher.setVisibility(View.GONE);
    moneyCountDivider.setVisibility(View.GONE);
    followButton.setVisibility(View.VISIBLE);
  }

  /**
   * Each call adds a single listener that removes itself first, so the blur runs once per avatar
   * result rather than on every frame. The drawing cache captures the view as rendered, with the
   * copied avatar already set.
   */
  final void handleSessionExit() {
    // blur the background once it is about to be drawn
    backgroundView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        backgroundView.getViewTreeObserver().removeOnPreDrawListener(this);
        backgroundView.buildDrawingCache();

        Bitmap bmp = backgroundView.getDrawingCache();
        blurBackground(bmp);
        // Returning true lets the current draw go ahead.
        return true;
      }
    });
  }

  /**
   * Only reached on API 19 and above, because updateChannel uses a plain black background below
   * KitKat.
   */
  @TargetApi(19)
  private void blurBackground(Bitmap bitmap) {

    // A view that has not been measured cannot give a bitmap size, so it falls back to a black
    // backdrop.
    if (backgroundView.getMeasuredHeight() <= 0 || backgroundView.getMeasuredWidth() <= 0){
      backgroundView.setBackgroundColor(getResources().getColor(R.color.black));
    }else {
      // The capture is shrunk 40 times before blurring, which makes the blur cheap and stronger.
      // For example, a 1080 by 1920 view gives a 27 by 48 bitmap.
      Bitmap blurBitmap = Bitmap.createBitmap((int) (backgroundView.getMeasuredWidth() / 40f),
          (int) (backgroundView.getMeasuredHeight() / 40f), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(blurBitmap);
      //计算x,y轴平移偏移量
      canvas.translate(-backgroundView.getLeft() / 40f, -backgroundView.getTop() / 40f);
      //此处为 canvas 进行缩放
      canvas.scale(1 / 40f, 1 / 40f);

      Paint paint = new Paint();
      // Bitmap filtering smooths the 40 times downscale so the blurred result shows less
      // blockiness.
      paint.setFlags(Paint.FILTER_BITMAP_FLAG);
      //渲染到canvas
      canvas.drawBitmap(bitmap, 0, 0, paint);

      RenderScript rs = RenderScript.create(this);
      Allocation overlayAlloc = Allocation.createFromBitmap(rs, blurBitmap);
      ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());

      // The same allocation serves as input and output, and copyTo writes the blurred pixels back
      // into blurBitmap before it is shown.
      blur.setInput(overlayAlloc);
      // A radius of 3 on the shrunk bitmap covers about 120 px of the full-size view.
      blur.setRadius(3.0f);
      blur.forEach(overlayAlloc);
      overlayAlloc.copyTo(blurBitmap);
      backgroundView.setImageBitmap(blurBitmap);
      // Releases the RenderScript context created for this single blur.
      rs.destroy();

      if (Build.VERSION.SDK_INT >= 21) {
        StatusBarUtil.setColorForView(this, 0, rootView);
      } else {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 0);
      }
    }
  }

  /**
   * Does nothing without a channel. The request sends the channel id as text, a fixed type of 0
   * and the reward platform code chosen in onEvent(ShareBusEvent).
   */
  public void rewardShare(int platform) {
    if (channel != null) {
      ShareRewardBody requestBody = new ShareRewardBody();
      requestBody.setId(String.valueOf(channel.getId()));
      requestBody.setType(0);
      requestBody.setTarget_plat(platform);
      SdkClient.getStatisticsManager().reportShareReward(requestBody);
    }
  }
}
