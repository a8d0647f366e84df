/*
 * Shows a rotating set of advertisement images. setAD stores the list, shows or hides the whole
 * view and displays the first entry; tapping the change area steps to the next ad with
 * wrap-around, and tapping the image reports the current ad to the PicClickListener. changeAD
 * loads each image through a lazily created ImageLoader2, cross-fades from the current picture,
 * sizes it to screen width and posts a delayed CLEAR_ANIM_MSG that obtainMsg handles. That message
 * clears the rotation on the load icon, and the change click is ignored while the rotation is
 * attached, so one change finishes before the next starts.
 */
package com.elveza.android.fund.cashpalm.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.bean.FundCashAdBean;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.HandlerManager;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.MessageCallback;

import java.util.ArrayList;
import java.util.List;

public class FundCashHomeAdView extends LinearLayout implements MessageCallback {
    private Context context;
    private LayoutInflater inflater;
    private LinearLayout rootLayout;
    private List<FundCashAdBean> adList = new ArrayList<FundCashAdBean>();
    private ImageView adImage, adLoadImage;
    private View adText;
    private RelativeLayout changeAdLayout;
    private Animation rotateAnim;

    private ImageLoader2 asyncImageLoader;

    /**
     * Message code for clearing the change animation. It is sent 600 ms after a new image is set,
     * just after the 500 ms cross-fade ends.
     */
    private static final int CLEAR_ANIM_MSG = 5800;
    protected HandlerManager.MessageHandler handler;
    private PicClickListener picListener;
    /**
     * Index into adList of the ad on screen. setAD resets it to 0, and the change click advances
     * it.
     */
    private int currentIndex;

    public FundCashHomeAdView(Context context) {
        super(context);
        initView(context);
    }

    public FundCashHomeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FundCashHomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.handler = HandlerManager.getInstance().obtainHandler(this);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootLayout = (LinearLayout) inflater.inflate(R.layout.fund_cash_home_adview, null);
        adImage = (ImageView) rootLayout.findViewById(R.id.ad);
        adLoadImage = (ImageView) rootLayout.findViewById(R.id.ad_load);
        adText = rootLayout.findViewById(R.id.ad_txt);

        changeAdLayout = (RelativeLayout) rootLayout.findViewById(R.id.changeAD);
        changeAdLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A non-null animation means an earlier change is still running, so further taps
                // are dropped until obtainMsg clears it.
                if (adLoadImage.getAnimation() == null) {
                    if (adList != null && adList.size() > 0) {
                        currentIndex++;
                        // Wraps past the last ad: with three ads, index 2 becomes 3 and is reset
                        // to 0.
                        if (currentIndex >= adList.size())
                            currentIndex = 0;
                        adLoadImage.startAnimation(getRotateAnim());
                        changeAD(currentIndex);
                        EventLogger.logClick(context, "hqb.adv.change");
                    }
                }
            }
        });
        adImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (picListener != null)
                    picListener.onPicClick(adList.get(currentIndex));
            }
        });
        // rootLayout was inflated without a parent, so it is added here. The view stays hidden
        // until setAD receives a non-empty list.
        addView(rootLayout);
        setVisibility(View.GONE);
    }

    public void setAD(ArrayList<FundCashAdBean> list) {
        this.adList = list;
        currentIndex = 0;
        if (adList != null && adList.size() > 0) {
            setVisibility(View.VISIBLE);
            changeAD(currentIndex);
            // With a single ad there is nothing to switch to, so the change icon and its text are
            // hidden.
            if (adList.size() == 1) {
                adLoadImage.setClickable(false);
                adLoadImage.setVisibility(View.GONE);
                adText.setVisibility(View.GONE);
            } else {
                adLoadImage.setClickable(true);
                adLoadImage.setVisibility(View.VISIBLE);
                adText.setVisibility(View.VISIBLE);

            }

        } else {
            setVisibility(View.GONE);
        }

    }

    public void changeAD(int x) {
        // The loader may hand back a drawable at once or call the listener later. Both paths apply
        // the same cross-fade, resize and delayed animation clear.
        Drawable drawable = getAsyncImageLoader().loadWithListener(context, adList.get(x).getImage(), true, true, new ImageLoader2.ImageLoadListener() {

            @Override
            public void imageLoaded(Drawable drawable, String mImageUrl, String arg2) {
                if (drawable != null) {
                    // Layers the picture currently shown under the new one, so the old image fades
                    // out while the new one fades in.
                    TransitionDrawable td = new TransitionDrawable(new Drawable[]{adImage.getDrawable(), drawable});
                    td.setCrossFadeEnabled(true);
                    td.startTransition(500);
                    adImage.setImageDrawable(td);
                    setImageHeight(adImage, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    handler.sendEmptyMessageDelayed(CLEAR_ANIM_MSG, 600);
                }
            }
        });

        if (drawable != null) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[]{adImage.getDrawable(), drawable});
            td.setCrossFadeEnabled(true);
            td.startTransition(500);
            adImage.setImageDrawable(td);
            setImageHeight(adImage, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            handler.sendEmptyMessageDelayed(CLEAR_ANIM_MSG, 600);
        }
    }

    private void setImageHeight(View child, int mWidth, int mHeight) {
        if(mWidth > 0) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            // Keeps the aspect ratio at full screen width. For example, a 750x300 image on a 1080
            // px screen gets 300 * 1080 / 750 = 432 px.
            params.height = mHeight * DeviceUtil.getScreenWidth(context) / mWidth;
            child.setLayoutParams(params);
        } else {
        	ViewGroup.LayoutParams params = child.getLayoutParams();
        	// Without a positive intrinsic width, the height falls back to 39% of screen width:
        	// 1080 * 0.39 = 421 px after the cast.
        	params.height = (int)(DeviceInfoUtil.getScreenWidth(context) * 0.39);
        	child.setLayoutParams(params);
        }
    }

    private Animation getRotateAnim() {
        if (rotateAnim == null) {
            rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
        }
        return rotateAnim;
    }

    private ImageLoader2 getAsyncImageLoader() {
        if (asyncImageLoader == null) {
            asyncImageLoader = new ImageLoader2();
        }
        return asyncImageLoader;
    }

    @Override
    public void obtainMsg(Message msg) {
        if (msg.what == CLEAR_ANIM_MSG) {
            adLoadImage.clearAnimation();
        }
    }

    public interface PicClickListener {
        void onPicClick(FundCashAdBean bean);
    }

    public void setOnPicListener(PicClickListener listener) {
        picListener = listener;
    }
}
