package com.elveza.emlivesdkandroid;

import android.content.Context;

/** The base of the live SDK's components (players): the context they were made with. */
public class LiveSdkBase {
    protected final Context context;

    public LiveSdkBase(Context context) {
        this.context = context;
    }
}
