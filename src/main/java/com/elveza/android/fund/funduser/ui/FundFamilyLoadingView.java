/*
 * Displays a loading indicator of three dots whose enlarged dot moves every 400 ms, and can switch
 * to a failure state with tap-to-refresh. A background thread loops while the volatile run flag is
 * set and posts refreshDots to the UI thread through the hosting Activity. start sets the flag and
 * launches the thread. stop and detachment clear the flag, so the loop ends after its current
 * sleep.
 */
package com.elveza.android.fund.funduser.ui;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.funduser.R;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭账户loading页面
 */
public class FundFamilyLoadingView extends LinearLayout {
    private List<View> dots = new ArrayList<>();
    private ImageView defaultImage;
    private TextView hintView;
    private View dotsLayout;
    private Context context;

    private View.OnClickListener refreshListener;

    /**
     * Step counter; index % 3 selects the enlarged dot.
     */
    public int index;
    public volatile boolean run;

    public FundFamilyLoadingView(Context context) {
        this(context, null);
    }

    public FundFamilyLoadingView(Context context,
            @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundFamilyLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.f_family_loading, this);

        dots.add(findViewById(R.id.dot1));
        dots.add(findViewById(R.id.dot2));
        dots.add(findViewById(R.id.dot3));

        defaultImage = (ImageView) findViewById(R.id.iv_default);
        hintView = (TextView) findViewById(R.id.tvHint);
        dotsLayout = findViewById(R.id.llDots);
    }

    private final Runnable animTask = new Runnable() {
        @Override
        public void run() {
            // The context must be an Activity for the cast below. Each pass captures index % 3
            // before sleeping; for example, index 4 enlarges the second dot.
            while (run) {
                final int big = index % 3;
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        refreshDots(big);
                    }
                });
                try {
                    Thread.sleep(400);
                } catch (InterruptedException e) {
                }
                index++;
            }
        }
    };
    Thread animThread = new Thread(animTask);

    /**
     * The chosen dot gets radius 3dp in f_c8 and the others 2dp in f_c16. Size is twice the
     * radius, so 6dp versus 4dp.
     */
    public void refreshDots(int big) {
        FundLogger.debug("ffff", "big:" + big);
        for (int i = 0; i < dots.size(); i++) {
            if (i == big) {
                setDotStyle(DisplayFormatUtil.dpToPx(context, 3), R.color.f_c8, dots.get(i));
            } else {
                setDotStyle(DisplayFormatUtil.dpToPx(context, 2), R.color.f_c16, dots.get(i));
            }
        }
    }

    private void setDotStyle(int radius, int color, View view) {
        DisplayFormatUtil.setRoundedBackground(context, view, getResources().getColor(color), radius);
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = radius * 2;
        params.width = radius * 2;
        view.setLayoutParams(params);
    }

    public void start() {
        setVisibility(View.VISIBLE);
        if (!run) {
            run = true;
            // A Thread cannot be started twice, so a finished one is replaced. If the old thread
            // is still alive, such as mid-sleep right after stop, start throws and the exception
            // is swallowed. That old thread then keeps looping because run is true again.
            if (animThread.getState() == Thread.State.TERMINATED) {
                animThread = new Thread(animTask);
            }
            try {
                animThread.start();
            } catch (Exception ex) {
            }
        }
        // Removes any refresh listener that onError installed.
        setOnClickListener(null);
    }

    public boolean isRunning() {
        return run;
    }

    public void stop() {
        setVisibility(View.GONE);
        run = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the animation loop once the view leaves the window.
        run = false;
    }

    /**
     * Replaces the dots with the failure image and message, and makes the whole view a tap target
     * for the listener given to setOnRefreshListener.
     */
    public void onError() {
        setVisibility(View.VISIBLE);
        defaultImage.setImageResource(R.drawable.f_load_data_failed);
        dotsLayout.setVisibility(View.GONE);
        hintView.setText("数据加载失败");
        hintView.setTextColor(getResources().getColor(R.color.f_c7));

        setOnClickListener(refreshListener);
    }

    public void setOnRefreshListener(View.OnClickListener listener) {
        this.refreshListener = listener;
    }
}
