/*
 * Hosts a VodPlayFragment in the activity_live layout and tells it what to play. The source is
 * either a RecordEntity from the intent or a channel id when the inherited segue reports isFormH5.
 * onCreate and onNewIntent both run checkRemoteLogin and then startPlay, so a new intent reuses
 * the same fragment and only loads new content. The screen is kept on from onCreate until
 * onDestroy.
 */
package com.elveza.emlive.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.channel.model.RecordEntity;
import com.elveza.emlive.util.StatusBarUtil;
import com.elveza.emlive.view.fragment.VodPlayFragment;

/**
 * Class as auxiliary activity of fragment, refer {@link VodPlayerActivity}, {@link VodPlayFragment}
 * for more detail.
 *
 */
public class VodPlayerActivity extends BaseActivity {

    VodPlayFragment vodFragment;
    RecordEntity record;
    int channelId;
    /**
     * 0: play the record passed in the intent
     * 1: play by channel id when opened from H5
     */
    int playType;

    public VodPlayerActivity() {
        // Boolean.FALSE unboxes to false, so this branch never runs and construction prints
        // nothing.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        checkRemoteLogin(getIntent());
        startPlay();
    }


    @Override
    protected void setStatusBarColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 0);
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
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("VideoPlayerActivity", "onNewIntent");
        checkRemoteLogin(intent);
        startPlay();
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
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Sets playType and its matching source. The H5 path returns early and leaves record as it
     * was. The intent path reads the serializable extra, which is null when the extra is absent
     * and is passed on to the fragment as is.
     */
    private void checkRemoteLogin(Intent intent) {
        if (segue != null && segue.isFormH5()) {
            channelId = segue.getChannelId();
            playType = 1;
            return;
        }
        record = (RecordEntity) intent.getSerializableExtra("extra_record_item");
        playType = 0;
    }

    /**
     * The fragment is created and committed only on the first call; calls from onNewIntent reuse
     * it.
     */
    private void startPlay() {
        if (vodFragment == null) {
            vodFragment = new VodPlayFragment();
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.content_layout, vodFragment);
            transaction.commit();
        }
        // commit only schedules the transaction on the main thread, so posting the load queues it
        // behind that work and the fragment is added before loadRecord or loadById runs. A
        // playType other than 0 or 1 would load nothing, but checkRemoteLogin only sets those two.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (playType == 0) {
                    vodFragment.loadRecord(record);
                } else if (playType == 1) {
                    vodFragment.loadById(channelId);
                }
            }
        });
    }
}
