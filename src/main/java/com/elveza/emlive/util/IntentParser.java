package com.elveza.emlive.util;

import android.content.Intent;
import android.net.Uri;

import com.elveza.emlive.model.PageSegue;

/**
 * Where a link that opened the live app sends the user: its query parameter "page" names the
 * page's class.
 */
public class IntentParser {

    /** The link's segue; null when the intent carries no link. */
    public static PageSegue parse(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        return new PageSegue().setDestClass(uri.getQueryParameter("page"));
    }
}
