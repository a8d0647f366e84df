// Stand-in for the social share SDK's entry class (com.vellebex.android.socialsdk.ShareHelper): no share app is reached.
package com.vellebex.android.socialsdk;

import android.content.Context;

import com.vellebex.android.socialsdk.model.SocialShareScene;

public class ShareHelper {
    public static void share(Context context, SocialShareScene scene) {
    }

    public static void shareWithMergedTitle(Context context, SocialShareScene scene) {
    }

    public static void shareWithBitmap(Context context, SocialShareScene scene, boolean mergeTitleDesc) {
    }

    /** Forgets the social accounts signed in through the SDK; the stand-in keeps none. */
    public static void logout(Context context) {
    }
}
