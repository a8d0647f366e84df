package com.elveza.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * A user's avatar with the verified badge in its corner for a verified user (identify 1). The
 * picture is loaded from its address; none is loaded for an empty address.
 */
public class AvatarLevelViewFresco extends FrameLayout {

    private final ImageView avatar;
    private final ImageView badge;

    public AvatarLevelViewFresco(Context context) {
        this(context, null);
    }

    public AvatarLevelViewFresco(Context context, AttributeSet attrs) {
        super(context, attrs);
        avatar = new ImageView(context);
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(avatar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new ImageView(context);
        badge.setImageResource(android.R.drawable.presence_online);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
    }

    public void setAvatarUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(avatar);
        }
    }

    /** Shows a picture of the app's own, as a room does before its anchor is known. */
    public void setAvatarRes(int resId) {
        avatar.setImageResource(resId);
    }

    public void setIdentify(int identify) {
        badge.setVisibility(identify == 1 ? VISIBLE : GONE);
    }
}
