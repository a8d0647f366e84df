// Stand-in for the Weex engine's Lottie animation adapter hook (the engine build the app used
// takes one through InitConfig; not served by any registry): plays a Lottie animation file, named
// by the page, in a view (a com.airbnb.lottie.LottieAnimationView).
package com.taobao.weex.adapter;

import android.view.View;

public interface IWXLottieAdapter<V extends View> {

    void loadAnimation(String anim, V view);
}
