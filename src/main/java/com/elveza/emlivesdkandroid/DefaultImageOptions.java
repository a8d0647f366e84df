/*
 * A LivePusher subclass whose only addition is a constructor passing the Android Context to its
 * superclass.
 */
package com.elveza.emlivesdkandroid;

import android.content.Context;

public class DefaultImageOptions extends LivePusher
{
    public DefaultImageOptions(Context context)
    {
        super(context);
    }
}
