/*
 * Hosts one live-streaming screen: publishing a new channel, playing a channel, or publishing an
 * existing channel, chosen by a live type read from the page segue or the launching intent.
 * onCreate makes sure IM is running, parses that type, may ask for camera permission first, and
 * then dismissNotifyDialog installs the matching fragment into the content layout. The fragment
 * fields are then shared state: back presses, touch releases and calls from the fragments
 * (startPublish, onSetupComplete, setPublishState, notifyPermissionResult) are routed to whichever
 * fragment exists.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.emlive.sdk.im.ImManager;
import com.elveza.android.util.AppStateUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.MessagePresenter;
import com.elveza.service.live.bean.Channel;
import com.elveza.emlive.view.fragment.LivePlayFragment;
import com.elveza.emlive.view.fragment.LivePublishFragment;
import com.elveza.emlive.view.fragment.LiveReleaseFragment;
import com.elveza.emlive.view.fragment.RTMPBaseFragment;

public class LiveActivity extends BaseActivity implements SpecialPage {

    private static final String TAG = LiveActivity.class.getSimpleName();

    /**
     * Created only for live type 0 by handleSessionExit; it stays null for play and for publishing
     * an existing channel.
     */
    private LiveReleaseFragment releaseFragment;
    /**
     * Whichever of the play or publish fragments was installed; it stays null until
     * dismissNotifyDialog runs with a known type.
     */
    private RTMPBaseFragment currentFragment;
    private LivePlayFragment playFragment;
    private LivePublishFragment publishFragment;

    private int liveType;
    private int channelId;
    private String channelLocation;
    private String playUrl;
    private Channel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // IM is started before super.onCreate, so the base setup and the fragments created later
        // can rely on an IM session.
        boolean imStarted =  ImManager.isImStarted();
        Log.d(TAG, "em_im imStarted:" + imStarted);
        if(!imStarted)
            MessagePresenter.initIm();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live);


        // isFromH5 fills liveType and the matching channel fields, which the permission check and
        // dismissNotifyDialog below both read.
        if (!isFromH5()) {
            finish();
        }
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        boolean needPermission = false;
        // Types 0 and 2 publish from the camera, so only they go through the permission path;
        // playing (type 1) installs its fragment at once.
        if (liveType == 0 ||
                liveType == 2) {
            needPermission = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && needPermission && AppStateUtil.hasPermission()) {
            // The fragment is installed only once this handler gets the permission result; any
            // exception while building it is dropped.
            setResultHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        dismissNotifyDialog();
                    } catch (Exception e) {
                    }
                }
            });
            requestCameraPermissions();
        } else {
            dismissNotifyDialog();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // Only a playing screen switches channel in place; the new intent's channel_id, or -1 if
        // absent, is passed to the existing play fragment.
        if(liveType == 1){
            channelId = intent.getIntExtra("channel_id",-1);
            playFragment.switchChannel(channelId);
        }
    }

    /**
     * Builds the fragment for liveType, passes its parameters as arguments, and replaces
     * content_layout with it.
     */
    final void dismissNotifyDialog() {
        Bundle bundle = new Bundle();
        // 0: publish, 1: play, 2: publish an existing channel
        switch (liveType) {
            case 0:
                publishFragment = new LivePublishFragment();
                currentFragment = publishFragment;
                bundle.putInt("extra_live_type", liveType);
                currentFragment.setArguments(bundle);
                // Only a new publish also gets the release overlay, which uses channelLocation
                // from isFromH5.
                handleSessionExit();
                break;
            case 1:
                playFragment = new LivePlayFragment();
                currentFragment = playFragment;
                bundle.putInt("channel_id", channelId);
                bundle.putString("extra_play_url", playUrl);
                currentFragment.setArguments(bundle);
                break;
            case 2:
                publishFragment = new LivePublishFragment();
                currentFragment = publishFragment;
                bundle.putInt("extra_live_type", liveType);
                if (channel != null) {
                    bundle.putSerializable("channel", channel);
                }
                currentFragment.setArguments(bundle);
                break;
            default:
                // An unknown type adds no fragment and leaves currentFragment null.
                return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_layout, currentFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void setStatusBarColor() {
    }

    @Override
    public void setTitleConfig() {
        setTitleBarVisible(false);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Window window = getWindow();
        // Undoes the keep-screen-on flag added in onCreate.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // The default finish is not called; leaving is up to the fragment's quit dialog.
        currentFragment.showQuitDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The window and its views always see the event first; the value returned comes only from
        // onTouchEvent below.
        getWindow().superDispatchTouchEvent(ev);
        return onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            // Only a finger release is forwarded, together with the focused view: first to the
            // play fragment, else to the publish fragment, else to currentFragment.
            case MotionEvent.ACTION_UP:
                View focusView = getCurrentFocus();
                if (playFragment != null) {
                    handled = playFragment.handleTouch(focusView, event);
                } else if (publishFragment != null) {
                    handled = publishFragment.onPopupTouch(focusView, event);
                } else {
                    handled = currentFragment.onRootTouch(focusView, event);
                }
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A non-OK result for request 10 closes the screen; request 2 is forwarded to the release
        // fragment when it exists.
        if (requestCode == 10 && resultCode != RESULT_OK) {
            finish();
        }
        if (requestCode == 2) {
            if (releaseFragment != null ) {
                releaseFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Removes the release overlay and records the chosen city before the publish fragment shows
     * its info.
     */
    public void startPublish(String county, String city, boolean status, String airQuality) {
        isSpecialPage();
        channelLocation = city;
        publishFragment.showPublishInfo(county, city, status, airQuality);
    }

    public void onSetupComplete() {
        publishFragment.hideTopInfo();
    }

    public void setPublishState(int state) {
        publishFragment.setBeautyLevel(state);
    }

    /**
     * Inflates the stub once (findViewById returns null after inflation) and places a release
     * fragment, with the topic name if the intent has one, in view_stub_container.
     */
    private void handleSessionExit() {
        ViewStub viewStub = (ViewStub) findViewById(R.id.view_stub_live_release);
        if (viewStub != null) {
            viewStub.inflate();
        }
        String topic_name = getIntent().getStringExtra("topic_name");
        if (topic_name == null) {
            releaseFragment = new LiveReleaseFragment();
        } else {
            releaseFragment = new LiveReleaseFragment(topic_name);
        }
        Bundle bundle = new Bundle();
        bundle.putString("channel_location", channelLocation);
        releaseFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.view_stub_container, releaseFragment)
                .commit();
    }

    /**
     * Removes the release overlay; an IllegalStateException from committing is only printed.
     */
    private void isSpecialPage() {
        try {
            if (releaseFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(releaseFragment).commit();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when a known type was read. For example, an intent with extra_live_type 1 and
     * channel_id 7 sets channelId to 7, reads playUrl and returns true; a segue handles only types
     * 0 and 1, and no segue and no intent gives true with liveType left 0.
     */
    private boolean isFromH5() {
        boolean result = false;
        if (segue != null && segue.isFormH5()) {
            liveType = segue.getIntExtraLiveType();

            if (liveType == 0) {
                channelLocation = segue.getChannelLocation();
                result = true;
            } else if (liveType == 1) {
                channelId = segue.getChannelId();
                result = true;
            } else {
                Log.e(TAG, "segue mLiveType = " + liveType);
            }

        } else if (getIntent() != null) {
            liveType = getIntent().getIntExtra("extra_live_type", -1);

            if (liveType == 0) {
                channelLocation = getIntent().getStringExtra("channel_location");
                result = true;
            } else if (liveType == 1) {
                channelId = getIntent().getIntExtra("channel_id", -1);
                playUrl = getIntent().getStringExtra("extra_play_url");
                result = true;
            } else if (liveType == 2) {
                channel = (Channel) getIntent().getSerializableExtra("channel");
                result = true;
            } else {
                Log.e(TAG, "mLiveType = " + liveType);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Only publishing screens care; the result is passed on as the fragment's pending-stop flag.
     */
    public void notifyPermissionResult(boolean result) {
        if (publishFragment != null) {
            publishFragment.setPendingStop(result);
        }
    }
}
