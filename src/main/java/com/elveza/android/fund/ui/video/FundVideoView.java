/*
 * Plays one video URL through a TXLivePlayer inside an inflated layout. The layout overlays tools
 * (seek bar, time labels, play/pause, fullscreen, back and share), a loading panel and a tip
 * panel. setData must be given a non-null Activity and info before anything plays: it stores the
 * URL, stops any current playback, then starts playing on Wi-Fi or shows a mobile-data or
 * network-error tip whose action button retries. Player events go through onMPlayEvent, which
 * drives the loading panel, seek bar and labels, while each network-status callback re-checks
 * connectivity. Orientation changes, back clicks and share clicks are reported to optional
 * listeners that the host sets.
 */
package com.elveza.android.fund.ui.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class FundVideoView extends LinearLayout {

	/**
	 * Divisor byteToM uses for megabytes, 1024 * 1024 = 1048576.
	 */
	public static double pers = 1024 * 1024;

	private TXCloudVideoView videoView;
	private TXLivePlayer player;
	private RelativeLayout videoContainer;
	private RelativeLayout toolsLayout;
	private View topBackView, topMoreView, centerPlayButton;
	private ImageView fullscreenButton;
	private SeekBar seekBar;
	private TextView progressTimeView, totalTimeView;
	private FrameLayout loadingLayout;
	private LinearLayout errorTipLayout;
	private View progressBackButton, overBackButton, shareButton;
	private TextView messageView, tipView, actionButton;
	/**
	 * These three texts are shown in tipView by showNetErrorTip, showNotWifiTip and showOverTip in
	 * turn.
	 */
	private final String netSpeedTip = "网络速度慢或网络断开，请检查您的网络链接是否正常";
	private final String mobileDataTip = "您正在使用手机流量播放";
	private final String playOverTip = "已播放完毕";
	/**
	 * Starts empty and is replaced by setData; netStateChange still returns early before setData
	 * because activity is null then.
	 */
	private String videoUrl = "";
	FundVideoInfo videoInfo;

	private Context context;
	/**
	 * Stream-type codes for startPlay; this class always passes PLAY_TYPE_VOD_MP4.
	 */
	public static final int PLAY_TYPE_LIVE_RTMP = 0;

	public static final int PLAY_TYPE_LIVE_FLV = 1;

	public static final int PLAY_TYPE_VOD_FLV = 2;

	public static final int PLAY_TYPE_VOD_HLS = 3;

	public static final int PLAY_TYPE_VOD_MP4 = 4;


	public View getmTopBack() {
		return topBackView;
	}

	public View getmTopMore() {
		return topMoreView;
	}

	/**
	 * 0 means portrait and 1 means landscape; changeLandscape flips it, and it is returned by
	 * getTheRotation and passed to the landscape listener.
	 */
	private int landscapeState = 0;
	/**
	 * Set once the user taps continue on the mobile-data tip, after which netStateChange stops
	 * prompting; nothing in this class clears it again, setData included.
	 */
	private boolean notWifiAllowed = false;

	public FundVideoView(Context context) {
		super(context);
		initView(context);
	}

	public FundVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Called from both constructors after super, so the field initialisers for toolsClickListener
	 * and hideToolsTask have already run when listeners are attached here.
	 */
	protected void initView(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.f_view_video, this);

		videoContainer = (RelativeLayout) this.findViewById(R.id.r_video);
		topBackView = this.findViewById(R.id.leftbtn);
		topMoreView = this.findViewById(R.id.rightbtn);
		toolsLayout = (RelativeLayout) this.findViewById(R.id.r_video_tools);
		// This listener reads loadingLayout, which is assigned further down; that is fine because
		// a click can only arrive after initView returns.
		videoContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tools appear only when hidden and nothing is loading, and they hide themselves
				// again five seconds later.
				if (toolsLayout.getVisibility() == View.GONE && loadingLayout.getVisibility() == View.GONE) {
					toolsLayout.setVisibility(View.VISIBLE);
					restartHideToolsTimer();
				}
			}
		});


		toolsLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toolsLayout.removeCallbacks(hideToolsTask);
				toolsLayout.setVisibility(View.GONE);
			}
		});
		loadingLayout = (FrameLayout) this.findViewById(R.id.f_progress_layout);
		progressBackButton = this.findViewById(R.id.p_leftbtn);
		videoView = (TXCloudVideoView) this.findViewById(R.id.videoview);

		// The player gets a default config and renders into videoView; the listener forwards play
		// events to onMPlayEvent and ignores the net-status bundle, using it only as a trigger for
		// a connectivity check.
		TXLivePlayConfig mEMLiveConfig = new TXLivePlayConfig();
		player = new TXLivePlayer(context);
		player.setRenderMode(2);
		player.setConfig(mEMLiveConfig);
		player.setPlayListener(new ITXLivePlayListener() {
			@Override
			public void onPlayEvent(int event, Bundle bundle) {
				onMPlayEvent(event, bundle);
			}
			@Override
			public void onNetStatus(Bundle bundle) {
				netStateChange();
			}
		});
		player.enableHardwareDecode(false);
		player.setPlayerView(videoView);

		seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new ProgressSeekListener());
		totalTimeView = (TextView) this.findViewById(R.id.timetotal);
		progressTimeView = (TextView) this.findViewById(R.id.timeprogress);

		fullscreenButton = (ImageView) this.findViewById(R.id.fullscreenbtn);
		fullscreenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeLandscape();
			}
		});

		errorTipLayout = (LinearLayout) this.findViewById(R.id.f_error_tip);
		overBackButton = this.findViewById(R.id.f_over_leftbtn);
		shareButton = this.findViewById(R.id.f_share_rightbtn);
		tipView = (TextView) this.findViewById(R.id.c_tip);
		messageView = (TextView) this.findViewById(R.id.f_video_message);
		actionButton = (TextView) this.findViewById(R.id.c_btn);

		centerPlayButton = this.findViewById(R.id.centerbtn);
		centerPlayButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// player is null after destroy, so the button does nothing then; the icon is
				// switched to match the new state.
				if (player != null) {
					EventLogger.logClick(context, "cfh.content.pause");
					if (player.isPlaying()) {
						player.pause();
						centerPlayButton.setBackgroundResource(R.drawable.f_video_play);
					} else {
						player.resume();
						centerPlayButton.setBackgroundResource(R.drawable.f_video_pause);
					}

				}

			}
		});

		shareButton.setOnClickListener(toolsClickListener);
		overBackButton.setOnClickListener(toolsClickListener);
		progressBackButton.setOnClickListener(toolsClickListener);
		topMoreView.setOnClickListener(toolsClickListener);
		topBackView.setOnClickListener(toolsClickListener);
	}

	/**
	 * One listener is shared by five views and dispatches by identity: the three back views call
	 * onBackClick, share and more call onShareClick, and nothing happens when no TopMenuListener
	 * is set.
	 */
	private View.OnClickListener toolsClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == overBackButton || v == topBackView || v == progressBackButton) {
				if (topMenuListener != null) {
					topMenuListener.onBackClick();
				}
			} else if (v == shareButton || v == topMoreView) {
				if (topMenuListener != null) {
					topMenuListener.onShareClick();
				}
			}
		}
	};

	/**
	 * Any pending hide is removed first so an earlier task cannot cut the new five-second window
	 * short.
	 */
	private void restartHideToolsTimer() {
		if (toolsLayout.getVisibility() == View.VISIBLE) {
			toolsLayout.removeCallbacks(hideToolsTask);
			toolsLayout.postDelayed(hideToolsTask, 5000);
		}
	}

	private Runnable hideToolsTask = new Runnable() {
		@Override
		public void run() {
			toolsLayout.setVisibility(View.GONE);
		}
	};

	/**
	 * While the thumb is dragged, userSeeking stops progress events from moving it; on release the
	 * player seeks to the thumb position, in the same units as the max set from EVT_PLAY_DURATION,
	 * and the loading panel stays up until a later play event hides it.
	 */
	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			userSeeking = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			EventLogger.logClick(context, "cfh.content.progress");
			userSeeking = false;
			if (player != null)
				player.seek(seekBar.getProgress());
			toolsLayout.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * On Wi-Fi this does nothing, so an open tip stays until its button is tapped. With mobile
	 * data only, the mobile-data tip appears unless already allowed. With no network, the error
	 * tip appears. Both tips get restart false, which pauses playback.
	 */
	public void netStateChange() {
		if (videoUrl == null || activity == null) {
			return;
		}

		if (CommonUtils.isNetworkAvailable(activity)) {
			if (!CommonUtils.isWifiConnected(activity) && !notWifiAllowed) {
				showNotWifiTip(false);
			}
		} else {
			showNetErrorTip(false);
		}
	}

	/**
	 * For example, from state 0 this switches to 1, requests landscape, fills the parent in both
	 * directions and hides share and more; the next call restores portrait with a 200 dp container
	 * height converted to pixels.
	 */
	public void changeLandscape() {

		EventLogger.logClick(context, "cfh.content.fullscreen");
		if (landscapeState == 0) {
			landscapeState = 1;
			if (activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			videoContainer.setLayoutParams(layoutParams);
			fullscreenButton.setImageResource(R.drawable.f_video_nofull);
			topMoreView.setVisibility(View.GONE);
			shareButton.setVisibility(View.GONE);
		} else {
			landscapeState = 0;
			if (activity != null) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, DisplayFormatUtil.dpToPx(getContext(), 200.0F));
			videoContainer.setLayoutParams(layoutParams);
			fullscreenButton.setImageResource(R.drawable.f_video_fullscreen);
			topMoreView.setVisibility(View.VISIBLE);
			shareButton.setVisibility(View.VISIBLE);
		}

		if (landscapeListener != null) {
			landscapeListener.onLandscapeChanged(landscapeState);
		}
	}

	private boolean userSeeking = false;
	private int durationState = 0;
	private int playProgress = 0;

	public void onMPlayEvent(int event, Bundle bundle) {


		switch (event) {
		// playback started
		case 2004:
			loadingLayout.setVisibility(GONE);
			errorTipLayout.setVisibility(GONE);
			break;
		// buffering
		case 2007:
			loadingLayout.setVisibility(VISIBLE);
			break;
		// progress update
		case 2005:
			if (player != null && player.isPlaying()) {
				loadingLayout.setVisibility(GONE);
				errorTipLayout.setVisibility(GONE);
			}

			int duration = 0;
			// durationState is never changed in this class, so the seek bar max and total label
			// are refreshed on every progress event.
			if (durationState == 0) {
				duration = bundle.getInt("EVT_PLAY_DURATION");
				seekBar.setMax(duration);
				totalTimeView.setText(DisplayFormatUtil.formatDurationHms(duration));
			}

			// Kept so the tips can resume at this position with player.seek(playProgress).
			playProgress = bundle.getInt("EVT_PLAY_PROGRESS");
			if (!userSeeking) {
				seekBar.setProgress(playProgress);
			}
			progressTimeView.setText(DisplayFormatUtil.formatDurationHms(playProgress));
			break;
		// playback finished
		case 2006:
			// Reset so a replay or retry starts from the beginning.
			playProgress = 0;
			showOverTip();
			break;
		// network disconnected
		case -2301:
			System.out.println("*********discon");
			showNetErrorTip(false);
			break;
		}
	}

	/**
	 * Skips the call when already playing or destroyed.
	 */
	public void resume() {
		if (player != null && !player.isPlaying()) {
			player.resume();
		}
	}

	public void pause() {
		if (player != null)
			player.pause();
	}

	/**
	 * The player is nulled, so the null checks in pause, resume, startPlay and the seek listener
	 * skip it afterwards.
	 */
	public void destroy() {
		if (player != null) {
			player.stopPlay(true);
			player.destroy();
			player = null;
		}
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public int getTheRotation() {
		return landscapeState;
	}

	private Activity activity;

	/**
	 * If either argument is null the call is ignored and earlier state is kept. For example, on
	 * mobile data this calls showNotWifiTip(true): nothing is paused, and continuing starts from
	 * position 0.
	 */
	public void setData(FundVideoInfo vInfo, Activity act) {

		if (act == null || vInfo == null)
			return;
		activity = act;
		videoInfo = vInfo;
		videoUrl = videoInfo.getVideoSrc();
		if (player != null) {
			player.stopPlay(true);
			playProgress = 0;
		}
		System.out.println("*******url:" + videoUrl + "   time:" + videoInfo.getVideoTime() + "   size:"
				+ videoInfo.getVideoSize());

		if (CommonUtils.isNetworkAvailable(act)) {
			if (CommonUtils.isWifiConnected(act)) {
				startPlay();
			} else {
				showNotWifiTip(true);
			}
		} else {
			showNetErrorTip(true);
		}
	}

	/**
	 * restart true means nothing is playing yet, so retry starts from 0; false pauses now and
	 * retry resumes at playProgress. Each call replaces the button listener, so only the latest
	 * flag counts. Retry needs Wi-Fi too, otherwise it moves on to the mobile-data tip.
	 */
	private void showNetErrorTip(final boolean restart) {
		if (!restart) {
			pause();
		}
		// The panel is filled in 100 ms later through a posted task rather than at once.
		errorTipLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingLayout.setVisibility(View.GONE);
				toolsLayout.setVisibility(View.GONE);
				errorTipLayout.setVisibility(View.VISIBLE);
				actionButton.setText("重新加载");
				messageView.setVisibility(View.GONE);
				tipView.setText(netSpeedTip);
			}
		}, 100);

		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("********re start66666");
				if (CommonUtils.isNetworkAvailable(activity)) {
					System.out.println("********re start77777");
					if (CommonUtils.isWifiConnected(activity)) {
						System.out.println("********re start111:" + playProgress);
						if (restart) {
							playProgress = 0;
							seekBar.setProgress(playProgress);
							startPlay();
						} else {
							resume();
							player.seek(playProgress);
						}
					} else {
						showNotWifiTip(restart);
					}

				} else {
					showNetErrorTip(restart);
				}
			}
		});
	}

	/**
	 * The replay button resets progress and restarts the stream; without Wi-Fi it leads to the
	 * mobile-data tip, and without a network it leads to the error tip.
	 */
	private void showOverTip() {
		loadingLayout.setVisibility(View.GONE);
		toolsLayout.setVisibility(View.GONE);
		errorTipLayout.setVisibility(View.VISIBLE);
		actionButton.setText("重新播放");
		messageView.setVisibility(View.GONE);
		tipView.setText(playOverTip);
		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("********showOverTip66666");
				if (CommonUtils.isNetworkAvailable(activity)) {
					if (CommonUtils.isWifiConnected(activity)) {
						playProgress = 0;
						seekBar.setProgress(playProgress);
						player.stopPlay(true);
						startPlay();
						player.seek(playProgress);
						errorTipLayout.setVisibility(View.GONE);
					} else {
						showNotWifiTip(false);
					}

				} else {
					showNetErrorTip(false);
				}
			}
		});
	}

	/**
	 * The panel is shown at once and again by a task 100 ms later. The message falls back to
	 * "00:00" and "0M" when the info or its fields are null.
	 */
	private void showNotWifiTip(final boolean restart) {
		if (!restart) {
			pause();
		}
		errorTipLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingLayout.setVisibility(View.GONE);
				toolsLayout.setVisibility(View.GONE);
				errorTipLayout.setVisibility(View.VISIBLE);
				messageView.setVisibility(View.VISIBLE);
			}
		}, 100);
		loadingLayout.setVisibility(View.GONE);
		toolsLayout.setVisibility(View.GONE);
		errorTipLayout.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.VISIBLE);
		String maohao;
		if (videoInfo != null && videoInfo.getVideoTime() != null) {
			maohao = videoInfo.getVideoTime();
		} else {
			maohao = "00:00";
		}

		String videoSize = "0M";
		if (videoInfo != null && videoInfo.getVideoSize() != null) {
			videoSize = videoInfo.getVideoSize();
		}

		String videoMessage = "视频时长：" + maohao + " | 消耗流量：" + videoSize;
		messageView.setText(videoMessage);
		tipView.setText(mobileDataTip);
		actionButton.setText("继续播放");
		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out.println("********showNotWifiView");
				// Set before the network check, so the allowance stays even if the error tip
				// follows.
				notWifiAllowed = true;
				if (CommonUtils.isNetworkAvailable(activity)) {
					if (restart) {
						playProgress = 0;
						seekBar.setProgress(playProgress);
						startPlay();
					} else {
						resume();
						player.seek(playProgress);
					}
					errorTipLayout.setVisibility(View.GONE);
				} else {
					showNetErrorTip(restart);
				}
			}
		});
	}

	/**
	 * The loading panel stays visible until a play event hides it.
	 */
	private void startPlay() {
		if (player != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			player.startPlay(videoUrl, PLAY_TYPE_VOD_MP4);
		}
	}

	/**
	 * Only sizes strictly above 1048576 count as megabytes. For example, 1572864 gives "1.50M",
	 * while exactly 1048576 gives "1024.00KB". String.format uses the default locale, so the
	 * decimal separator can vary.
	 */
	public static String byteToM(long bytes) {
		if (bytes > 1024 * 1024) {
			return String.format("%.2f", (bytes / pers)) + "M";
		} else {
			return String.format("%.2f", (bytes / 1024.0)) + "KB";
		}
	}

	private LandscapeChangeListener landscapeListener;

	/**
	 * Receives the new landscapeState, 0 or 1, after every toggle.
	 */
	public interface LandscapeChangeListener {
		public void onLandscapeChanged(int state);
	}

	public void setLandscapeChangeListener(LandscapeChangeListener listener) {
		landscapeListener = listener;
	}

	private TopMenuListener topMenuListener;

	/**
	 * Back and share callbacks, reached only through toolsClickListener.
	 */
	public interface TopMenuListener {
		public void onBackClick();

		public void onShareClick();
	}

	public void setTopMenuClickListener(TopMenuListener listener) {
		topMenuListener = listener;
	}
}
