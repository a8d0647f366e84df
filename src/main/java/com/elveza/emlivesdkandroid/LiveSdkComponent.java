/*
 * A LiveSdkBase subclass that only passes the Context to its parent constructor.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;

public class LiveSdkComponent extends LiveSdkBase {

    public LiveSdkComponent(Context c) {
        super(c);
    }

}
