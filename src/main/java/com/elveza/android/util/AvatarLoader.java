package com.elveza.android.util;

import android.widget.ImageView;

/**
 * Loads user avatars: by user id through {@link AvatarUrlUtils}, or by url; rounded by a corner
 * radius in dp (0 keeps the square image).
 */
public class AvatarLoader {

    public static String getAvatarUrl(String uid) {
        return AvatarUrlUtils.getAvatarUrlByUid(uid);
    }

    /**
     * @param radiusDp   corner radius
     * @param defaultRes shown while loading and when there is no avatar
     * @param uid        the user whose avatar is shown
     * @param vLevel     the user's verified level; kept on the view as its tag
     * @param size       the avatar size asked from the server, 0 for the default size
     */
    public static void loadAvatar(ImageView view, int radiusDp, int defaultRes, String uid, int vLevel, int size) {
        String url = size > 0 ? AvatarUrlUtils.getAvatarUrlBySize(uid, String.valueOf(size))
                : AvatarUrlUtils.getAvatarUrlByUid(uid);
        loadAvatarFromUrl(url, view, radiusDp, defaultRes, vLevel);
    }

    public static void loadAvatarFromUrl(String url, ImageView view, int radiusDp, int defaultRes, int vLevel) {
        if (view == null) {
            return;
        }
        view.setTag(vLevel);
        if (StringUtil.isBlank(url)) {
            view.setImageResource(defaultRes);
        } else if (radiusDp > 0) {
            ImageLoader2.loadRounded(url, view, defaultRes, DensityUtil.dpToPx(view.getContext(), radiusDp), 0, 0);
        } else {
            ImageLoader2.loadUrl(url, view, defaultRes, defaultRes);
        }
    }
}
