/*
 * Shows a full-screen experience-gold popup over the activity's rl_root. It holds a still picture
 * that plays a one-shot GIF when tapped; when the GIF ends, the popup closes, opens the bean's
 * link and notifies the listener. showPopup fills the picture and GIF from a type-46 JSON bean, or
 * from the URLs last stored in preferences when the JSON is missing or of another type. A GIF URL
 * that differs from the stored one is downloaded on a new thread. Results and the animation's end
 * reach the views as MSG_GIF_READY and MSG_CLOSE through messageHandler and are handled in
 * obtainMsg. preloadTyjGif and downloadGif fetch the GIF ahead of time, so showPopup later finds
 * the stored URL unchanged.
 */
package com.elveza.android.fund.centralis.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.funduser.activity.Bean.FundHomeTYJBean;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.MessageCallback;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.SharedPrefsHelper;
import com.elveza.android.fund.util.fundmanager.HomeConfigManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TyjPopupManager implements MessageCallback, AnimationListener {

    private Activity activity;

    /**
     * Message codes for obtainMsg: READY shows the popup with the current gifDrawable, and CLOSE
     * ends it after the GIF has played.
     */
    private static final int MSG_GIF_READY = 1000;
    private static final int MSG_CLOSE = 1002;

    private TyjPopupView popupView;

    /**
     * Written by loadGif and by the download thread, and read when MSG_GIF_READY is handled. When
     * it is null, the popup shows only the picture and a tap opens the link directly.
     */
    private GifDrawable gifDrawable;
    private Drawable drawable;
    private FundHomeTYJBean tyjBean;

    private HandlerManager.MessageHandler messageHandler;
    private ImageLoader2 imageLoader;

    private TyjDismissListener listener;

    /**
     * When true, the next showGif taps the picture itself, so the GIF starts without user input.
     */
    boolean autoOpen = false;

    public TyjPopupManager(Activity activity) {
        this.activity = activity;
        messageHandler = HandlerManager.getInstance().getMessageHandler(this);
        imageLoader = new ImageLoader2();

    }

    public void showPopup(final String json, boolean autoOpen) {
        this.autoOpen = autoOpen;
        // Must run before loadPicture, which writes into popupView.pngContent.
        ensurePopupView();
        final String picUrl = SharedPrefsHelper.getPreferences(activity).getString("TYJPicUrl", "");
        final String gifUrl = SharedPrefsHelper.getPreferences(activity).getString("TYJGifUrl", "");

        // parseTyjBean also stores the bean in tyjBean; the download thread and the later link
        // opening both read that field.
        if (!DisplayFormatUtil.isEmptyValue(json) && parseTyjBean(json) != null) {
            if (!DisplayFormatUtil.isEmptyValue(tyjBean.getTyjUrl()))
                loadPicture(tyjBean.getTyjUrl());
            // A GIF URL that differs from the stored one is fetched in the background, and the
            // stored URL is passed along as the fallback if the download fails. An equal URL loads
            // the local file at once and posts READY.
            if (!gifUrl.equals(tyjBean.getTyjGifUrl())) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        downloadGifToPopup(tyjBean.getTyjGifUrl(), gifUrl);
                    }
                }).start();
            } else {
                loadGif(gifUrl);
                messageHandler.sendEmptyMessage(MSG_GIF_READY);
            }
            // Only the picture URL is saved here. The GIF URL is saved by the download after it
            // succeeds, so a failed download is tried again on the next call.
            if (!DisplayFormatUtil.isEmptyValue(tyjBean.getTyjUrl()) && !picUrl.equals(tyjBean.getTyjUrl())) {
                SharedPrefsHelper.getPreferences(activity).edit().putString("TYJPicUrl", tyjBean.getTyjUrl()).apply();
            }
        } else {
            // Fallback when the JSON is empty or not type 46: uses the last stored URLs, or the
            // bundled f_home_sytyj picture when no picture URL was stored.
            if (popupView != null && popupView.pngContent != null) {      //图片对象和控件同时存在
                if (DisplayFormatUtil.isEmptyValue(picUrl)) {
                    drawable = activity.getResources().getDrawable(R.drawable.f_home_sytyj);
                    popupView.pngContent.setImageDrawable(drawable);
                } else {
                    loadPicture(picUrl);
                }
                if (!DisplayFormatUtil.isEmptyValue(gifUrl)) {
                    loadGif(gifUrl);
                }
                // An empty bean keeps tyjBean non-null for the link lookups after a tap or when
                // the GIF ends.
                if (tyjBean == null)
                    tyjBean = new FundHomeTYJBean();
                messageHandler.sendEmptyMessage(MSG_GIF_READY);
            }
        }
    }


    /**
     * Passes a null stream to ImageLoader2.saveStream and decodes the returned File, if any. If no
     * file comes back or decoding fails, gifDrawable keeps its previous value. One loop makes
     * onAnimationCompleted fire once, after the single play.
     */
    private void loadGif(String url) {
        File file = ImageLoader2.saveStream((Context) activity, url, (InputStream) null);
        if (file != null) {
            try {
                gifDrawable = new GifDrawable(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (gifDrawable != null) {
            gifDrawable.setLoopCount(1);
            gifDrawable.addAnimationListener(this);
        }
    }

    private void loadPicture(String url) {
        // The listener sets the picture when the image arrives later. The return value is used
        // right away below.
        drawable = imageLoader.loadWithListener(activity, url, false, true, new ImageLoader2.ImageLoadListener() {
            @Override
            public void imageLoaded(Drawable d, String bitmapUrl,
                                    String localPath) {
                popupView.pngContent.setImageDrawable(d);
            }
        });
        if (drawable != null) {  //本地有缓存,设置图片
            popupView.pngContent.setImageDrawable(drawable);
        } else {//第一次加载,设置默认点睛点图片
            popupView.pngContent.setImageDrawable(activity.getResources().getDrawable(R.drawable.f_home_sytyj));
        }

    }

    /**
     * Returns the bean only when its module type is 46, but tyjBean is overwritten either way. A
     * bean of another type therefore stays in the field after a null return.
     */
    private FundHomeTYJBean parseTyjBean(String json) {
        if (json == null) {
            return null;
        }
        tyjBean = JsonUtil.fromJson(json, FundHomeTYJBean.class);
        if (tyjBean == null) {
            return null;
        }

        if (tyjBean.getModuldType() == 46) {
            return tyjBean;
        } else {
            return null;
        }
    }

    public FundHomeTYJBean getTyjBean() {
        return tyjBean;
    }


    /**
     * Runs on a worker thread. Reads the whole body into memory and saves it through ImageLoader2.
     * It records the URL as TYJGifUrl before decoding the same bytes into the GIF.
     */
    private void downloadGifToPopup(String url, String gifUrl) {
        boolean ready = false;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        HttpURLConnection conn = null;
        try {
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

            // Only a 200 response counts. Any other code, like an IOException, leaves ready false.
            // The finally block then loads the previously stored GIF URL and still posts READY, so
            // a 404 shows the popup with the old GIF.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = conn.getInputStream();
                if (inputStream != null) {
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        stream.write(buffer, 0, len);
                    }
                    stream.flush();
                    ImageLoader2.saveStream(activity, url, new ByteArrayInputStream(stream.toByteArray()));
                    inputStream.close();
                    SharedPrefsHelper.getPreferences(activity).edit().putString("TYJGifUrl", url).apply();
                }
                stream.close();
                gifDrawable = new GifDrawable(stream.toByteArray());
                gifDrawable.setLoopCount(1);
                gifDrawable.addAnimationListener(this);
                Message message = Message.obtain();
                message.what = MSG_GIF_READY;
                message.obj = gifDrawable;
                messageHandler.sendMessage(message);
                ready = true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            // 下载失败时退回到已缓存的 GIF
            if (!ready) {
                loadGif(gifUrl);
                messageHandler.sendEmptyMessage(MSG_GIF_READY);
            }
        }
    }

    @Override
    public void obtainMsg(Message msg) {
        switch (msg.what) {
            case MSG_GIF_READY:
                popupView.showGif(gifDrawable);
                break;
            // Clears both images and drops the drawables before opening the link, then notifies
            // the listener. This is reached only after the GIF's single loop has completed.
            case MSG_CLOSE:
                popupView.setVisibility(View.GONE);
                popupView.gifContent.setImageDrawable(null);
                popupView.pngContent.setImageDrawable(null);
                popupView.pngContent.setVisibility(View.GONE);
                popupView.gifContent.setVisibility(View.GONE);
                drawable = null;
                gifDrawable = null;
                LinkRouter.open(activity, tyjBean.getLink());
                if (listener != null) {
                    listener.onDismiss();
                }

                break;
        }
    }

    /**
     * Builds the popup once and adds it full-screen to rl_root, which must be a RelativeLayout in
     * the activity's layout. Later calls reuse it.
     */
    private void ensurePopupView() {
        if (null == popupView) {
            popupView = new TyjPopupView(activity);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popupView.setLayoutParams(params);
            ((RelativeLayout) activity.findViewById(R.id.rl_root)).addView(popupView);
        }
    }

    public boolean isShowing() {
        if (popupView != null && popupView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void onAnimationCompleted(int loopNumber) {
        messageHandler.sendEmptyMessage(MSG_CLOSE);
    }

    private class TyjPopupView extends LinearLayout {
        ImageView closeButton;
        GifImageView pngContent;
        GifImageView gifContent;
        LinearLayout closeLayout;

        Context context;

        public TyjPopupView(Context context) {
            this(context, null);
        }

        public TyjPopupView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public TyjPopupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            this.context = context;
            initViews();
        }

        private void initViews() {
            LayoutInflater.from(context).inflate(R.layout.f_layout_experiencegoldview, this);
            this.setClickable(true);//防止点穿
            pngContent = (GifImageView) findViewById(R.id.pngImageViewContent);
            gifContent = (GifImageView) findViewById(R.id.gifImageViewContent);
            closeLayout = (LinearLayout) findViewById(R.id.ex_llclose);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pngContent.getLayoutParams();
            // Width is 70% of the first value from DeviceUtil.getScreenMetrics, centred
            // horizontally; 1080 gives 756.
            params.width = (int) (DeviceUtil.getScreenMetrics(activity)[0] * 0.7);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            gifContent.setLayoutParams(params);

            // After the previous setLayoutParams call, gifContent holds the same params object as
            // pngContent. These lines therefore adjust that shared object, and both views get the
            // same width.
            FrameLayout.LayoutParams params_g = (FrameLayout.LayoutParams) gifContent.getLayoutParams();
            params_g.width = (int) (DeviceUtil.getScreenMetrics(activity)[0] * 0.7);
            params_g.gravity = Gravity.CENTER_HORIZONTAL;
            gifContent.setLayoutParams(params_g);
            closeButton = (ImageView) findViewById(R.id.ex_ivClose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The close button hides the popup and notifies the listener, without opening
                    // the link or clearing the images.
                    EventLogger.logClick(activity, "tyj.popup.close");
                    setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            });


        }

        public void showGif(GifDrawable gif) {
            // Each call makes the popup visible, logs the impression, and writes the current
            // date-hour to dateTYJ with a synchronous commit.
            setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);
            pngContent.setVisibility(VISIBLE);
            EventLogger.logClick(activity, "tyj.popup");
            SharedPrefsHelper.getPreferences(activity).edit().putString("dateTYJ", DisplayFormatUtil.currentDateHour()).commit();


            // The GIF is attached frozen and hidden, so only the picture shows until the user taps
            // it.
            if (gif != null) {
                gifContent.setFreezesAnimation(true);
                gifContent.setImageDrawable(gif);
                gifContent.setVisibility(GONE);
            }

            pngContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isRapidClick()) {
                        return;
                    }
                    closeLayout.setVisibility(View.GONE);
                    EventLogger.logClick(activity, "tyj.popup.open");
                    // Without a GIF, a tap finishes at once: it clears and hides the popup, opens
                    // the link if one is set, and notifies the listener. With a GIF, it reveals
                    // and unfreezes it, and the close happens when the animation completes.
                    if (gif == null) {
                        pngContent.setImageDrawable(null);
                        drawable = null;
                        pngContent.setVisibility(GONE);
                        setVisibility(GONE);
                        if (tyjBean.getLink() != null) {
                            LinkRouter.open(activity, tyjBean.getLink());
                        }
                        if (listener != null) {
                            listener.onDismiss();
                        }
                    } else {
                        gifContent.setVisibility(VISIBLE);
                        gifContent.setFreezesAnimation(false);
                    }
                }
            });
            // Cleared before performClick, so the tap handler runs once for this show and later
            // shows wait for the user.
            if (autoOpen) {
                autoOpen = false;
                pngContent.performClick();
            }

        }


        public void saveBackTarget() {
            Bundle bundle = new Bundle();
            bundle.putString("back2", this.getClass().getName());
            ActivityBackStack.pushRecord(bundle);
        }
    }

    /**
     * Called when the popup is closed by the button, by a tap with no GIF, or after the GIF ends.
     */
    public interface TyjDismissListener {
        void onDismiss();
    }

    public void setListener(TyjDismissListener listener) {
        this.listener = listener;
    }

    // 预加载图片
    public static void preloadTyjGif(final Context context) {
        // Reads module 46's template from HomeConfigManager and downloads only when its TyjGifUrl
        // differs from the stored TYJGifUrl. A null context, missing template, unparsable JSON or
        // empty URL returns without doing anything.
        if (context == null) {
            return;
        }
        final String template = HomeConfigManager.getInstance().getSpecialModuleText(context, 46);
        String gifUrl = "";
        if (DisplayFormatUtil.isEmptyValue(template)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(template);
            gifUrl = json.optString("TyjGifUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (DisplayFormatUtil.isEmptyValue(gifUrl)) {
            return;
        }
        final String gifUrl_old = SharedPrefsHelper.getPreferences(context).getString("TYJGifUrl", "");
        if (!gifUrl_old.equals(gifUrl)) {
            final String url = gifUrl;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadGif(context, url);
                }
            }).start();
        }
    }


    /**
     * Blocking network call, so it must run off the main thread, as preloadTyjGif does. On a 200
     * response it saves the bytes through ImageLoader2 and stores TYJGifUrl and the preloadTyjGif
     * flag. Failures are caught and only logged.
     */
    public static void downloadGif(Context context, String url) {
        if (context == null) {
            return;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        HttpURLConnection conn = null;
        try {
            URL getUrl = new URL(url);
            conn = (HttpURLConnection) getUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream inputStream = conn.getInputStream();
                if (inputStream != null) {
                    int len = 0;
                    while ((len = inputStream.read(buffer)) != -1) {
                        stream.write(buffer, 0, len);
                    }
                    stream.flush();
                    ImageLoader2.saveStream(context, url, new ByteArrayInputStream(stream.toByteArray()));
                    inputStream.close();
                    SharedPrefsHelper.getPreferences(context).edit().putString("TYJGifUrl", url).apply();
                    SharedPrefsHelper.getPreferences(context).edit().putBoolean("preloadTyjGif",true).apply();
                }
                stream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
