/*
 * Weex Lottie adapter that plays animations only from static-path JSON files. loadAnimation drops
 * requests with a missing view, missing layout params, an empty name, or a path that is not static
 * or does not end in ".json". loadJsonAnimation then reads the file on a new worker thread and
 * sets the parsed composition on the view.
 */
package com.teldatro.weex.lib.extend.image.adapter.impl;

import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.teldatro.weex.lib.extend.thread.WXThreadFactory;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.taobao.weex.adapter.IWXLottieAdapter;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class LottieAnimationAdapter implements IWXLottieAdapter<LottieAnimationView>
{
    @Override
    public void loadAnimation(String anim, LottieAnimationView view)
    {
        if(view == null
                || view.getLayoutParams() == null
                || TextUtils.isEmpty(anim))
        {
            return;
        }

        if(MiniProgramRegistry.isStaticPath(anim) && anim.endsWith(".json"))
        {
            loadJsonAnimation(anim, view);
        }
    }



    public void loadJsonAnimation(final String jsonPath, final LottieAnimationView view)
    {
        WXThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run()
            {
                try {
                    // The path goes through toRootedStaticPath here, not resolveStaticPath as in
                    // the image loaders. A missing file only prints a stack trace and leaves the
                    // view unchanged.
                    FileInputStream fis = new FileInputStream(MiniProgramRegistry.toRootedStaticPath(jsonPath));
                    LottieCompositionFactory.fromJsonInputStream(fis, null)
                            .addListener(new LottieListener<LottieComposition>() {
                                @Override
                                public void onResult(LottieComposition composition)
                                {
                                    // Runs only when parsing succeeds; no failure listener is
                                    // added, so after a parse error the view stays as it was.
                                    view.setComposition(composition);
                                }
                            });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
