/*
 * Displays one ad banner at full screen width, with its height set by the picture's aspect ratio,
 * and opens the ad's link when tapped. setData parses JSON into a bean and starts loading its
 * image URL. loadImage applies a drawable returned directly and also one delivered later to its
 * listener. Each instance takes a sequence number from a static counter when it is built, used for
 * its default click event code, and clearIndex restarts that numbering at 1. Delayed loads run
 * through the Handler that getHandler returns, either injected or created lazily.
 */
package com.elveza.android.fund.fundmore.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.fundmore.R;
import com.elveza.android.fund.fundmore.bean.FundAccAdImageBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;

public class FundAccAdImageView extends AppCompatImageView implements
        View.OnClickListener {
    private ImageLoader2 asyncImageLoader;
    private Context context;
    private FundAccAdImageBean adBean;
    private Handler handler;
    /**
     * Position of this view among instances built since the last clearIndex; after a reset, three
     * new views get 1, 2 and 3.
     */
    private int index = 1;
    private String logEventKey;
    //循环index
    private static int indexCounter = 1;

    public FundAccAdImageView(Context context) {
        this(context, null);
    }

    public FundAccAdImageView(Context context, AttributeSet atts) {
        this(context, atts, 0);
    }

    public FundAccAdImageView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        this.context = context;
        initLayout();
        index = indexCounter++;
    }

    private void initLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setHeightByRatio later writes its computed height into the params set here.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_10);
        this.setLayoutParams(params);
        this.setOnClickListener(this);
    }

    public void setData(String json){
        // If parsing yields null, the bean is cleared and nothing loads; later taps are then
        // logged but open nothing.
        adBean = JsonUtil.fromJson(json,FundAccAdImageBean.class);
        if(adBean !=null) {
            loadImage(adBean.getUrl());
            this.setOnClickListener(this);
        }
    }

    public void loadImage(String url) {
        if (DisplayFormatUtil.isEmptyValue(url)) {
            return;
        }

        // A drawable returned directly and one passed to the listener are handled the same way, so
        // either path sets both the background and the height.
        Drawable ad = getAsyncImageLoader().loadWithListener(context,url,true,true,
                new ImageLoader2.ImageLoadListener() {
                    @Override
                    public void imageLoaded(Drawable drawable, String url,String path) {
                        if (drawable != null) {
                            setBackgroundDrawable(drawable);
                            setHeightByRatio(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
                        }
                    }
                });
        if(ad!=null){
            setBackgroundDrawable(ad);
            setHeightByRatio(ad.getIntrinsicWidth(),ad.getIntrinsicHeight());
        }
    }

    private void setHeightByRatio(int w,int h){
        if(w>0){
            // Integer math scales the image height to the screen width: a 750x300 image on a
            // 1080-pixel screen gives 300*1080/750 = 432. The w > 0 check skips drawables with no
            // intrinsic width and avoids dividing by zero.
            int height = h* DeviceUtil.getScreenWidth(context) /w;
            getLayoutParams().height=height;
        }
    }

    private ImageLoader2 getAsyncImageLoader() {
        if (null == asyncImageLoader) {
            asyncImageLoader = new ImageLoader2();
        }
        return asyncImageLoader;
    }

    public void loadImage(final String url,long delay) {
        // Posting goes through getHandler, so the delay uses the injected Handler or a lazily
        // created one rather than the view's attached handler.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImage(url);
            }
        }, delay);
    }

    public void loadImage(Handler handler,String s,long delay){
        this.handler = handler;
        loadImage(s,delay);
    }
    public void loadImage(Handler handler,String s){
        this.handler = handler;
        loadImage(s);
    }

    public void setHandler(Handler handler){
        this.handler = handler;
    }
    @Override
    public Handler getHandler(){
        if(handler==null){
            handler = new Handler();
        }
        return handler;
    }

    public static void clearIndex(){indexCounter=1;}

    public void setLogeventkey(String s){logEventKey = s;}
    @Override
    public void onClick(View v) {
        // Rapid repeat taps are ignored before any logging happens.
        if(CommonUtils.isRapidClick())
            return;
        Bundle data = new Bundle();
        // A non-empty custom key replaces the default code, "jjsy.code." plus this view's index,
        // both in the click log and in the code passed to the opened page.
        if(logEventKey!=null&&logEventKey.length()>0){
            EventLogger.logClick(context, logEventKey);
            data.putString("logsession_preeventcode", logEventKey);
        }else {
            EventLogger.logClick(context, "jjsy.code." + index);
            data.putString("logsession_preeventcode", "jjsy.code." + index);
        }
        // Without a bean the click is still logged, but nothing opens.
        if(adBean !=null)
            LinkRouter.open(context, adBean.getLink(), data);
    }
}
