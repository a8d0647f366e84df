package com.elveza.android.pm.util;

import android.content.SharedPreferences;

import com.elveza.android.pm.NotificationService;

/**
 * What the push connection and its network listeners need of the push service: its task queue,
 * its saved push settings, and starting (init) or stopping (release) the connection.
 */
public interface PushHost {

    NotificationService.TaskSubmitter getNotifier();

    SharedPreferences getPreferences();

    void init();

    void release();
}
