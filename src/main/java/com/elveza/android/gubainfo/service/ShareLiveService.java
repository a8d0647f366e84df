/*
 * One-shot started service that reports a live share for the channel id found in its start intent.
 * It passes along the channel held in ChannelHolder, clears that holder and then stops itself.
 * Binding is not supported.
 */
package com.elveza.android.gubainfo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elveza.android.constants.ChannelHolder;
import com.elveza.service.guba.api.GubaApiImpl;

/**
 * 股吧直播分享Service
 */
public class ShareLiveService extends Service {
    public final static String BUNDLE_CHANNEL_ID = "channel_id";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        send(intent.getIntExtra(BUNDLE_CHANNEL_ID, -1));
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    private void send(int channel) {
        // A missing extra defaults to -1, so it sends nothing and leaves ChannelHolder as it was;
        // so does any other negative id.
        if (channel > -1) {
            GubaApiImpl.getInstance().sendShareLive("" + channel, ChannelHolder.getChannel());
            ChannelHolder.setChannel(null);
        }
    }

}
