package com.vellebex.android.socialsdk.share;

import com.vellebex.android.socialsdk.model.SocialShareScene;

/**
 * The share under way: the scene the picker handed to a share app, read when that app answers.
 */
public class ShareState {
    public static SocialShareScene scene;
}
