package com.elveza.android.fund.fundmarket;

import com.elveza.android.fund.R;

/** The animations of the fund market pages. */
public class AnimRes {
	public static final int rotate_anim_180 = R.anim.rotate_anim_180;
	public static final int rotate_anim_ni_180 = R.anim.rotate_anim_ni_180;
}
