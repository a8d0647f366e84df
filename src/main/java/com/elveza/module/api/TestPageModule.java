package com.elveza.module.api;

import android.content.Context;
import android.content.Intent;

/**
 * Service of the module that owns the developers' test page: the server test page (NSMActivity)
 * asks it, through Modules.getService, for the intent that opens that page.
 */
public interface TestPageModule {

    Intent createIntent(Context context);

    /** The intent of the testers' feedback page (the stock search's "tttttt" key opens it). */
    Intent getTestFeedbackIntent(Context context);
}
