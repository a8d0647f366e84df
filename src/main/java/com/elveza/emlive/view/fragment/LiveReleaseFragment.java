/*
 * Drives a screen that prepares a live broadcast: it works out a location string, has the
 * presenter load channel labels, shows up to two of them as selectable topics and takes share
 * texts from the first one. Camera side, share channel, topic choice and a one-time tip flag are
 * kept in CacheManager, so the next visit starts from the same choices. Tapping the show button
 * calls share(), which either builds a SocialShareScene and sets shareInProgress, or publishes at
 * once. When shareInProgress is set, the next onResume clears it and publishes, so the broadcast
 * starts after the user comes back from sharing. Publishing ends in LiveActivity.startPublish with
 * the trimmed title, the location or an empty string, the make-up flag and the selected topic id;
 * the fragment stays on the EventBus from onCreate to onDestroy to get share results and location
 * updates.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.amap.api.location.AMapLocationClient;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.cache.CacheManager;
import com.elveza.emlive.R;
import com.elveza.emlive.event.LocationEvent;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.LiveReleasePresenter;
import com.elveza.emlive.presenter.impl.LiveReleasePresenterImpl;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.channel.model.ChannelLabel;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.activity.BaseActivity;
import com.elveza.emlive.view.activity.LiveActivity;
import com.elveza.emlive.view.component.HintCenterEditText;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.component.ToggleableRadioButton;
import com.elveza.emlive.view.contract.LiveReleaseView;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.model.SocialShareScene;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;
import com.vellebex.android.socialsdk.share.Exception.WeChatUnistallException;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * The lint suppression covers the extra constructor that takes a topic, which a fragment the
 * system recreates through the empty constructor would not get.
 */
@SuppressLint("ValidFragment")
public class LiveReleaseFragment extends BaseFragment implements View.OnClickListener, LiveReleaseView {

    private Button showButton;

    HintCenterEditText titleInput;
    private RelativeLayout container;

    private ImageView closeButton;
    private ImageView cameraSwitch;
    private ImageView makeUpButton;
    private TextView locationText;
    private ImageView locationIcon;
    RadioGroup shareGroup;

    private MsgView moneyTopic;
    private MsgView lifeTopic;
    private TextView addTopic;
    private View divider;

    private LiveReleasePresenter presenter;

    TextView shareTip;
    private TextView titleTip;
    TextView topicTip;

    /**
     * When false, publishLive sends an empty location instead of the resolved one.
     */
    private boolean locationEnabled = true;
    private boolean makeUpEnabled = true;
    /**
     * Starts true and is flipped only by toggleCamera, so a false value means the back camera was
     * chosen in this instance.
     */
    private boolean frontCamera = true;
    /**
     * Holds "longitude;latitude" from the last known fix, or a value from the arguments, the cache
     * or a LocationEvent; it may stay empty.
     */
    private String location = "";
    /**
     * Set by share() before the share call and cleared by restoreState, which then publishes; it
     * also stops a second tap from starting another share.
     */
    private boolean shareInProgress = false;
    /**
     * When true, the next showShareTip delays its animation by 2000 ms and then clears the flag.
     */
    private boolean tipFirstShow = true;

    private boolean moneyTopicSelected = false;
    private boolean lifeTopicSelected = false;
    /**
     * Empty until a topic is chosen or selectDefaultTopic runs; passed as is to startPublish and
     * to saveTopicChoice.
     */
    private String selectedTopicId = "";
    private String moneyTopicId;
    private String lifeTopicId;

    /**
     * Holds the remembered camera side, share channel and topic choice; cache, assigned in
     * onCreate, holds the topic tip flag and the location client is created there too.
     */
    CacheManager localCache;
    MaterialDialog dialog;

    /**
     * Null for the empty constructor; when set, bindListeners puts it into the title field.
     */
    private String presetTopic;

    public LiveReleaseFragment(String topic) {
        presetTopic = topic;
    }

    public LiveReleaseFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration enables the two onEvent methods below; onDestroy unregisters.
        de.greenrobot.event.EventBus.getDefault().register(this);
        cache = CacheManager.getInstance(getContext());
        locationClient = new AMapLocationClient(getContext());

        presenter = new LiveReleasePresenterImpl(this);

        // The arguments bundle must be present here, because getArguments() is called without a
        // null check.
        location = getArguments().getString("channel_location");
        localCache = CacheManager.getInstance(AppContext.getContext());
        // Falls back to the location client's last fix only when the argument gave nothing, and
        // writes it as longitude first, then latitude.
        if (TextUtils.isEmpty(location) && locationClient.getLastKnownLocation() != null) {
            location =
                    locationClient.getLastKnownLocation().getLongitude()
                            + ";" + locationClient.getLastKnownLocation().getLatitude();
        }

        // The last fallback is the cached "location_cache" value; if that is missing too, location
        // stays empty or null.
        if (TextUtils.isEmpty(location)) {
            location = localCache.get("location_cache");
        }
        // The progress label shown next is hidden in each of onChannelLabelsLoaded,
        // onChannelLabelsError and onNetworkError.
        presenter.loadChannelLabels();
        ((BaseActivity) getActivity()).showProgressWithLabel(getString(R.string.loading), false);
        sessionData.setSessionOrder("page.fqzb");
    }

    /**
     * Filled by saveShareInfo from the first channel label; until labels arrive these are null and
     * share() falls back to the app name for the title.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareIntro;
    private SocialShareScene shareScene;
    private View rootView4;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_live_release, container, false);
        // Kept so that bindListeners, which takes no view, can hand the root to checkShareOption.
        rootView4 = rootView;
        initViews(rootView);
        bindListeners();

        return rootView;
    }

    private void initViews(final View rootView) {
        showButton = (Button) rootView.findViewById(R.id.btn_show);
        titleInput = (HintCenterEditText) rootView.findViewById(R.id.live_title);
        container = (RelativeLayout) rootView.findViewById(R.id.relativelayout);

        closeButton = (ImageView) rootView.findViewById(R.id.btn_close);
        cameraSwitch = (ImageView) rootView.findViewById(R.id.btn_camera_switch);
        makeUpButton = (ImageView) rootView.findViewById(R.id.btn_make_up);

        locationText = (TextView) rootView.findViewById(R.id.tv_location);
        locationIcon = (ImageView) rootView.findViewById(R.id.im_location);

        shareGroup = (RadioGroup) rootView.findViewById(R.id.rg_share);

        shareTip = (TextView) rootView.findViewById(R.id.share_tip);
        titleTip = (TextView) rootView.findViewById(R.id.live_title_tip);

        moneyTopic = (MsgView) rootView.findViewById(R.id.topic_money);
        lifeTopic  = (MsgView)rootView.findViewById(R.id.topic_life);
        addTopic = (TextView)rootView.findViewById(R.id.add_topic);
        divider = rootView.findViewById(R.id.divider_vertical);

        topicTip = (TextView) rootView.findViewById(R.id.topic_tip);
        // Runs here because topicTip must already be bound when showTopicTip hides it.
        showTopicTip();

        // The checked-change listener is attached before bindListeners runs, so the restored share
        // option also goes through it.
        bindShareListener(rootView);
    }

    private void bindListeners() {
        showButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // Restores the back camera: frontCamera starts true, so one toggle is enough, and
        // restoreState then sees frontCamera false and does not toggle again.
        if(localCache.get("release_camera") != null && localCache.get("release_camera").equals("back")){
            toggleCamera();
        }
        cameraSwitch.setOnClickListener(this);
        makeUpButton.setOnClickListener(this);

        locationText.setOnClickListener(this);
        locationIcon.setOnClickListener(this);

        titleInput.setCursorVisible(true);
        titleInput.setSelection(0);
        // Centering first matches what the text watcher does for non-empty text, and the cursor
        // moves to the end of the inserted topic.
        if(presetTopic != null) {
            titleInput.setGravity(Gravity.CENTER_HORIZONTAL);
            insertTopic(presetTopic);
            titleInput.setSelection(presetTopic.length());
        }

        moneyTopic.setOnClickListener(this);
        lifeTopic.setOnClickListener(this);
        addTopic.setOnClickListener(this);

        titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is centered while there is any, and left-aligned when the field is empty.
                if(titleInput.getText().length() != 0) {
                    titleInput.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    titleInput.setGravity(Gravity.LEFT);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        } );

        // The stored value is a radio button id written by showTipForShareWay or the
        // checked-change listener.
        String shareString = localCache.get("release_share_way");

        if(shareString != null && !shareString.isEmpty()){
            // Integer.valueOf expects a number string here.
            Integer checkedId = Integer.valueOf(shareString);
            if(checkedId.equals(R.id.share_wechat)){
                checkShareOption(R.id.share_wechat, R.string.release_share_wechat_tip, R.drawable.btn_create_wechat_normal, rootView4);
            }else if(checkedId.equals(R.id.share_wecircle)){
                checkShareOption(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView4);
            }else if(checkedId.equals(R.id.share_weibo)){
                checkShareOption(R.id.share_weibo, R.string.release_share_weibo_tip, R.drawable.btn_create_sina_normal, rootView4);
            } else if(checkedId.equals(R.id.share_qq)){
                checkShareOption(R.id.share_qq, R.string.release_share_qq_tip, R.drawable.btn_create_qq_normal, rootView4);
            } else {
                // Also reached when "-1" was stored after the check was cleared, so nothing is
                // checked on the next visit.
                shareGroup.clearCheck();
            }
        }else {
            // With nothing stored, the share_wecircle option is checked by default.
            checkShareOption(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView4);
        }
    }

    private void insertTopic(String presetTopic) {
        // The title is limited to 30 characters: a 25-character title plus an 8-character topic
        // gives 33 and is refused with the title_too_long toast.
        if((titleInput.getText().length() + presetTopic.length()) > 30) {
            ToastUtil.show(R.string.title_too_long);
        } else if(titleInput.getText().length() >= 30) {
            ToastUtil.show(R.string.add_topic_failed);
        } else  {
            // Inserts at the cursor when it lies inside the text; a cursor at the end, or none
            // (-1), makes it append.
            int selectionStart = titleInput.getSelectionStart();

            Editable editable = titleInput.getEditableText();
            if (selectionStart >= 0 && selectionStart < editable.length()) {
                editable.insert(selectionStart, presetTopic);
            } else {
                editable.append(presetTopic);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreState();
    }

    /** 恢复状态 */
    private void restoreState() {
        // The frontCamera check keeps this from undoing the toggle that bindListeners already made
        // for a cached back camera.
        if(localCache.get("release_camera") != null && localCache.get("release_camera").equals("back") && frontCamera){
            toggleCamera();
        }

        // Coming back from a share started in share() triggers the actual publish once.
        if (shareInProgress) {
            shareInProgress = false;
            publish();
        }

        // The next tip animation is delayed only if a share option is checked at this point.
        tipFirstShow = shareGroup.getCheckedRadioButtonId() >= 0;

        MobclickAgent.onPageStart("page_fqzb");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("page_fqzb");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 is the one passed to startChooseTopic for add_topic; result code 1
        // carries the chosen name in "topic_name".
        if(requestCode == 2 && resultCode == 1) {
            String topic = data.getStringExtra("topic_name");
            insertTopic(topic);
            // The cursor moves to the end whatever insertTopic did.
            titleInput.setSelection(titleInput.getText().length());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (presenter != null) {
            presenter.destroy();
        }
        if(locationClient != null){
            locationClient.onDestroy();
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_show) {
            share();
            // Saved after share() so selectDefaultTopic can preselect the same topic next time.
            saveTopicChoice(selectedTopicId);
            //添加统计
            StatisticsManager.getInstance().onEvent("fqzb.kszb");
        } else if(id == R.id.btn_close) {
            StatisticsManager.getInstance().onEvent("fqzb.gb");
            getActivity().finish();
        } else if(id == R.id.btn_camera_switch) {
            toggleCamera();
            // Remembers the camera side that bindListeners and restoreState read back.
            localCache.put("release_camera", frontCamera ? "front" : "back");
            StatisticsManager.getInstance().onEvent("fqzb.sxt");
        } else if(id == R.id.btn_make_up) {
            makeUpEnabled = !makeUpEnabled;
            ((LiveActivity) getActivity()).setPublishState(makeUpEnabled ? 7 : 0);
            makeUpButton.setImageResource(makeUpEnabled ? R.drawable.icon_create_make_up_pressed : R.drawable.icon_create_make_up_normal);
        } else if(id == R.id.tv_location) {
            // The location text and the location icon both toggle the same flag and update the
            // same three views.
            locationEnabled = !locationEnabled;
            locationText.setTextColor(getResources().getColor(locationEnabled ? R.color.home_white : R.color.live_release_hint));
            locationText.setText(locationEnabled ? R.string.location_enable : R.string.location_disable);
            locationIcon.setImageResource(locationEnabled ? R.drawable.icon_location_pressed : R.drawable.icon_location_normal);
            StatisticsManager.getInstance().onEvent("fqzb.dw");
        } else if(id == R.id.im_location) {
            locationEnabled = !locationEnabled;
            locationIcon.setImageResource(locationEnabled ? R.drawable.icon_location_pressed : R.drawable.icon_location_normal);
            locationText.setTextColor(getResources().getColor(locationEnabled ? R.color.home_white : R.color.live_release_hint));
            locationText.setText(locationEnabled ? R.string.location_enable : R.string.location_disable);
            StatisticsManager.getInstance().onEvent("fqzb.dw");
        } else if(id == R.id.topic_money) {
            // Clicking a topic that is already selected changes nothing except the statistics
            // event; selecting one clears the other's highlight.
            if(!moneyTopicSelected) {
                selectedTopicId = moneyTopicId;

                lifeTopic.setBackgroundColor(getResources().getColor(R.color.transparent));
                moneyTopic.setBackgroundColor(getResources().getColor(R.color.tran70_blue));

                lifeTopicSelected = false;
                moneyTopicSelected = true;
            }
            StatisticsManager.getInstance().onEvent("fqzb.cf");
        } else if(id == R.id.topic_life) {
            if(!lifeTopicSelected) {
                selectedTopicId = lifeTopicId;

                lifeTopic.setBackgroundColor(getResources().getColor(R.color.tran70_blue));
                moneyTopic.setBackgroundColor(getResources().getColor(R.color.transparent));

                lifeTopicSelected = true;
                moneyTopicSelected = false;
            }
            StatisticsManager.getInstance().onEvent("fqzb.sh");
        } else if(id == R.id.add_topic) {
            // The request code 2 here is the one onActivityResult checks.
            IntentNavigator.startChooseTopic(getActivity(), true, 2);
        }
    }

    private void toggleCamera() {
        frontCamera = !frontCamera;
        ((LiveActivity)getActivity()).onSetupComplete();
        cameraSwitch.setImageResource(frontCamera ? R.drawable.icon_create_switch_pressed : R.drawable.icon_create_switch_normal);
    }

    private void bindShareListener(final View rootView) {
        shareGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any tip already showing is animated out and hidden before the tip for the new
                // choice is placed.
                if (shareTip.getVisibility() == View.VISIBLE) {
                    hideShareTip();
                    shareTip.setVisibility(View.GONE);
                }

                if (checkedId == R.id.share_wechat) {
                    showTipForShareWay(R.id.share_wechat, R.string.release_share_wechat_tip, R.drawable.btn_create_wechat_normal, rootView);
                } else if (checkedId == R.id.share_wecircle) {
                    showTipForShareWay(R.id.share_wecircle, R.string.release_share_wecircle_tip, R.drawable.btn_create_circle_normal, rootView);
                } else if (checkedId == R.id.share_weibo) {
                    showTipForShareWay(R.id.share_weibo, R.string.release_share_weibo_tip, R.drawable.btn_create_sina_normal, rootView);
                } else if (checkedId == R.id.share_qq) {
                    showTipForShareWay(R.id.share_qq, R.string.release_share_qq_tip, R.drawable.btn_create_qq_normal, rootView);
                }

                // Runs only when no option is checked, which stores "-1"; a checked option was
                // already stored by showTipForShareWay.
                if(shareGroup.getCheckedRadioButtonId() < 0) {
                    localCache.put("release_share_way", shareGroup.getCheckedRadioButtonId() + "");
                }
            }
        });
    }

    final void showShareTip() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_show);
        // Only the first show after tipFirstShow is set waits 2000 ms; later shows start at once.
        if (tipFirstShow) {
            animation.setStartOffset(2000L);
            tipFirstShow = false;
        }
        shareTip.startAnimation(animation);
    }

    final void hideShareTip() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_dialog_hide);
        shareTip.startAnimation(animation);
    }

    final void showTipForShareWay(final int id, int tipTextResId, int tipIconResId, final View rootView) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTip.getLayoutParams();

        final ToggleableRadioButton radioButton = (ToggleableRadioButton)rootView.findViewById(id);
        if (radioButton != null) {
            // The chosen option is saved only when its button exists in the root view.
            localCache.put("release_share_way", id + "");
            shareTip.setText(tipTextResId);
            shareTip.setVisibility(View.VISIBLE);

            // The tip is measured at once because the button was already laid out when the user
            // checked it.
            shareTip.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int tipViewWidth = shareTip.getMeasuredWidth();

            Drawable drawable = getResources().getDrawable(tipIconResId);
            if (drawable != null) {
                int iconWidth = drawable.getIntrinsicWidth();

                tipViewWidth = tipViewWidth - iconWidth;
            }

            // Centers the tip, minus the icon width, on a point 72 dp right of the button's left
            // edge: left 100 px, 72 dp = 216 px at density 3, tip 300 px, icon 60 px gives 100 +
            // 216 - 240 / 2 = 196 px.
            layoutParams.leftMargin = radioButton.getLeft()
                    + DensityUtil.dpToPx(72.0F) - tipViewWidth / 2;
            shareTip.setLayoutParams(layoutParams);

            showShareTip();
        }
    }

    private void checkShareOption(final int id, final int tipTextResId, final int tipIconResId, final View rootView) {
        // The tip that follows a restored or default choice waits 2000 ms.
        tipFirstShow = true;
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shareTip.getLayoutParams();

        final ToggleableRadioButton radioButton = (ToggleableRadioButton) rootView.findViewById(id);
        if (radioButton != null) {
            radioButton.setChecked(true);
            shareTip.setText(tipTextResId);
            shareTip.setVisibility(View.VISIBLE);

            // Placement waits for a layout pass because the button's left edge is not known while
            // the view is still being built.
            radioButton.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener can be removed only from API 16 on; on older versions it stays
                    // attached and runs on later layouts too.
                    if (Build.VERSION.SDK_INT >= 16)
                        radioButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    shareTip.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int tipViewWidth = shareTip.getMeasuredWidth();

                    Drawable drawable = getResources().getDrawable(tipIconResId);
                    if (drawable != null) {
                        int iconWidth = drawable.getIntrinsicWidth();

                        tipViewWidth = tipViewWidth - iconWidth;
                    }

                    Log.i("ReleaseLiveActivity", "@Robin radiobutton left:"+radioButton.getLeft()+ "radiobutton id:" + id);
                    // Same placement formula as showTipForShareWay, run after layout.
                    layoutParams.leftMargin = radioButton.getLeft() + DensityUtil.dpToPx(72.0F) - tipViewWidth / 2;

                    shareTip.setLayoutParams(layoutParams);

                    showShareTip();
                }
            });
        }
    }

    private AMapLocationClient locationClient;
    private CacheManager cache;

    @Override
    public void showMessageAndRedirect(String msg) {
        ToastUtil.show(msg);
        IntentNavigator.redirect(getActivity());
    }

    @Override
    public void showExitDialog(String msg) {
        // The dialog cannot be cancelled; its positive button dismisses it and finishes the
        // activity.
        dialog = new MaterialDialog.Builder(getActivity()).content(msg)
                .cancelable(false).positiveText(R.string.sure).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        getActivity().finish();
                    }
                }).build();
        dialog.show();
    }

    @Override
    public void onChannelLabelsLoaded(List<ChannelLabel> list) {
        ((BaseActivity) getActivity()).hideProgress();
        Log.d("ReleaseLiveActivity", "label size:" + list.size());
        showTopics(list);
        saveShareInfo(list);
    }

    @Override
    public void onChannelLabelsError() {
        ((BaseActivity) getActivity()).hideProgress();
        Log.e("ReleaseLiveActivity" , "GetChannelLabList api error");
    }

    @Override
    public void onNetworkError() {
        ((BaseActivity) getActivity()).hideProgress();
        Log.e("ReleaseLiveActivity" , "网络error");
    }

    private void share() {
        // The child index of the checked button picks the branch below; with nothing checked the
        // id is -1, no view is found and the index is -1.
        final int id = shareGroup.getCheckedRadioButtonId();
        View radioButton = shareGroup.findViewById(id);
        int index = shareGroup.indexOfChild(radioButton);

        if (NetworkUtil.isConnected(getContext())) {
            // With no option checked, or a share already in progress, it publishes directly
            // instead of sharing.
            if (index >= 0 && !shareInProgress) {
                shareInProgress = true;
                String headImageUrl = null;
                // The avatar comes from the user when there is one, otherwise from the account,
                // otherwise it is an empty string.
                if(UserManager.getUser2() != null) {
                    headImageUrl = UserManager.getUser2().getAvatarUrl();
                } else if(AccountManager.getAccount2() != null) {
                    headImageUrl = AccountManager.getAccount2().getAvatarURL();
                }

                // Each branch below sets the scene type to the number that onEvent later receives
                // as the platform: 3, 2, 1 and 4.
                shareScene = new SocialShareScene(
                        0,
                        getString(R.string.app_name),
                        TextUtils.isEmpty(shareTitle) ? getString(R.string.app_name) : shareTitle,
                        shareIntro,
                        TextUtils.isEmpty(headImageUrl) ? "" : headImageUrl,
                        shareUrl
                );

                switch (index) {
                    case 0:
                        notifyPermissionResult(false);
                        shareScene.setType(3);
                        shareScene.setMergeTitleDesc(true);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.b((Context) getActivity(), shareScene);
                        StatisticsManager.getInstance().onEvent("fqzb.pyqfx");
                        break;
                    case 1:
                        notifyPermissionResult(false);
                        shareScene.setType(2);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.a((Context) getActivity(), shareScene);
                        StatisticsManager.getInstance().onEvent("fqzb.wxfx");
                        break;
                    case 2:
                        // Only index 2 passes true to the activity's notifyPermissionResult; the
                        // other options pass false.
                        notifyPermissionResult(true);
                        shareScene.setType(1);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.a(getActivity(), shareScene);
                        StatisticsManager.getInstance().onEvent("fqzb.wbfx");
                        break;
                    case 3:
                        notifyPermissionResult(false);
                        shareScene.setType(4);
                        com.vellebex.android.socialsdk.a_2.a(true);
                        com.vellebex.android.socialsdk.a_2.b(getActivity(), shareScene);
                        StatisticsManager.getInstance().onEvent("fqzb.qqfx");
                        break;
                }
            } else {
                publish();
            }
        } else {
            // Without a network, neither sharing nor publishing happens and shareInProgress is not
            // set.
            ToastUtil.show(R.string.release_no_network);
        }
    }

    private void publish() {
        publishLive();
    }

    private void publishLive() {
        // The network is checked again because restoreState can call this long after share()
        // checked it.
        if (NetworkUtil.isConnected(getContext())) {
            String title = titleInput.getText().toString().trim();
            if(locationEnabled) {
                ((LiveActivity) getActivity()).startPublish(title, location, makeUpEnabled, selectedTopicId);
            } else {
                Log.d("ReleaseLiveActivity", "location not enable");
                ((LiveActivity) getActivity()).startPublish(title, "", makeUpEnabled, selectedTopicId);
            }
        } else {
            ToastUtil.show(R.string.release_no_network);
        }
    }

    public void onEvent(ShareBusEvent event) {
        // Type 0 records a statistics event per platform, type 1 shows a toast only when the
        // exception is WeChatUnistallException, and type 2 is just logged.
        switch (event.getType()) {
            case 0:
                Log.i("ReleaseLiveActivity", "onShareResult" + "#ShareBusEvent.TYPE_SUCCESS " + event.getId());
                switch (event.getPlatform()) {
                    case 1:
                        StatisticsManager.getInstance().onEvent("fqzb.wbfxcs");
                        break;
                    case 2:
                        StatisticsManager.getInstance().onEvent("fqzb.wxfxcs");
                        break;
                    case 3:
                        StatisticsManager.getInstance().onEvent("fqzb.pyqfxcs");
                        break;
                    case 4:
                        StatisticsManager.getInstance().onEvent("fqzb.qqfxcs");
                        break;
                }
                break;
            case 1:
                Log.i("ReleaseLiveActivity", "onShareResult" + "#ShareBusEvent.TYPE_FAILURE");
                if (event.getException() instanceof WeChatUnistallException) {
                    ToastUtil.show(R.string.we_chat_unistalled);
                }
                break;
            case 2:
                Log.i("ReleaseLiveActivity", "onShareResult" + "#ShareBusEvent.TYPE_CANCEL");
                break;
        }
    }

    public void onEvent(LocationEvent event) {
        // Only type 0 updates location; any other type is ignored, so later publishes use the
        // newest type-0 data.
        switch (event.getType()) {
            case 0:
                location = event.getData();
                break;
        }
    }

    private void showTopics(List<ChannelLabel> labelList) {
        // With no labels, both topic views and the divider are hidden and selectedTopicId stays as
        // it was.
        if(labelList == null || labelList.size() == 0) {
            moneyTopic.setVisibility(View.GONE);
            lifeTopic.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }

        divider.setVisibility(View.VISIBLE);

        // One label fills only the first topic view and selects nothing; two labels fill both and
        // preselect one; with three or more, the divider shows but no topic view is changed.
        switch (labelList.size()) {
            case 1:
                moneyTopic.setText(labelList.get(0).getTitle());
                moneyTopicId = labelList.get(0).getId();
                moneyTopic.setVisibility(View.VISIBLE);
                break;
            case 2:
                moneyTopic.setText(labelList.get(0).getTitle());
                lifeTopic.setText(labelList.get(1).getTitle());
                moneyTopicId = labelList.get(0).getId();
                lifeTopicId = labelList.get(1).getId();
                moneyTopic.setVisibility(View.VISIBLE);
                lifeTopic.setVisibility(View.VISIBLE);
                selectDefaultTopic();
                break;
            default:
                break;
        }
    }

    private void selectDefaultTopic() {
        // Only a stored "topicMoney" preselects the first topic; anything else, including a
        // missing value, preselects the second.
        String lastChoose = localCache.get("topic_first_choose");
        if(lastChoose != null && lastChoose.equals("topicMoney")) {
            moneyTopic.setBackgroundColor(getResources().getColor(R.color.tran70_blue));
            lifeTopic.setBackgroundColor(getResources().getColor(R.color.transparent));

            lifeTopicSelected = false;
            moneyTopicSelected = true;
            selectedTopicId = moneyTopicId;
        } else {
            moneyTopic.setBackgroundColor(getResources().getColor(R.color.transparent));
            lifeTopic.setBackgroundColor(getResources().getColor(R.color.tran70_blue));

            lifeTopicSelected = true;
            moneyTopicSelected = false;
            selectedTopicId = lifeTopicId;
        }
    }

    private void saveTopicChoice(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            localCache.put("topic_first_choose", "");
        } else {
            // Any id other than lifeTopicId is saved as "topicMoney", which selectDefaultTopic
            // reads back.
            localCache.put("topic_first_choose" , topicId.equals(lifeTopicId) ? "topicLife" : "topicMoney");
        }
    }

    private void saveShareInfo(List<ChannelLabel> labelList) {
        // Share texts always come from the first label, and stay unchanged if the list is empty or
        // its first entry is null.
        if(labelList != null && labelList.size() > 0 && labelList.get(0) != null) {
            shareUrl = labelList.get(0).getShared_url();
            shareTitle = labelList.get(0).getShare_title();
            shareIntro = labelList.get(0).getShare_intro();
        }
    }

    private void notifyPermissionResult(boolean sinaApiDone) {
        // The call is skipped when the fragment is detached or the host is not a LiveActivity.
        if(getActivity() != null && getActivity() instanceof LiveActivity) {
            ((LiveActivity)getActivity()).notifyPermissionResult(sinaApiDone);
        }
    }

    private void showTopicTip() {
        String hasShown = cache.get("add_topic_tip");
        // The tip is hidden at once after the first time; the first time it stays as laid out and
        // a Handler hides it after 5000 ms.
        if(hasShown != null && hasShown.equals("add_topic_first")) {
            topicTip.setVisibility(View.GONE);
        } else {
            // The flag is stored before the timer runs, so leaving within the 5 seconds still
            // counts as shown.
            cache.put("add_topic_tip", "add_topic_first");

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topicTip.setVisibility(View.GONE);
                }
            },5000);
        }
    }
}
