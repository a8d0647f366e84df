/*
 * Chooses one of four travel-mode icons for a distance by comparing it against fixed thresholds.
 */
package com.elveza.emlive.common.helper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.elveza.emlive.R;

public class DistanceIcons {

    public static boolean enabled = false;

    //返回距离的时候就根据距离显示不同的图标
    public static Drawable getDistanceIcon(Context mContext, double distance) {
        Drawable drawable = null;
        // Upper bounds are inclusive: exactly 10 gives the bike, 300 gives the car, and 1000 gives
        // the train. Anything above 1000, for example 1000.5, gives the plane.
        if (distance <= 10) {//10m 骑车
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_information_bike);
        } else if (distance > 10 && distance <= 300) {//300m 驱车
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_information_car);
        } else if (distance > 300 && distance <= 1000) {//1000m 火车
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_information_train);
        } else {//1000m 飞机
            drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_information_air);
        }
        return drawable;
    }
}
