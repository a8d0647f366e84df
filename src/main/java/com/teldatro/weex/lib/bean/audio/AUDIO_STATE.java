/*
 * Source-retained int constants for audio playback callbacks: the 200s are playback states and the
 * 400s are error causes.
 */
package com.teldatro.weex.lib.bean.audio;

import android.support.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Keep
@Retention(RetentionPolicy.SOURCE)
public @interface AUDIO_STATE {

    int PLAYING = 200;

    int PAUSE = 201;

    int ENDED = 202;

    int STOP = 203;

    int ERROR_NETWORK = 401;

    int ERROR_OTHER = 402;
}
