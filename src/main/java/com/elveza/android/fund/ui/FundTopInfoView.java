/*
 * Shows a banner of tips above a sibling view inside a RelativeLayout and hides it when its close
 * button is tapped. showTopTips defers the work with post: it inflates one row per tip, then a
 * one-shot pre-draw listener reads the measured height and passes it to showAnimated. If the
 * height is not positive or the API level is below 11, showAnimated anchors viewBelow beneath this
 * view; otherwise it animates viewBelow's top margin from 0 to that height. setViewBelow and
 * setCloseTipListner must be called first, since both paths dereference viewBelow and the close
 * click calls the listener.
 */
package com.elveza.android.fund.ui;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.log.FundLogger;

import java.util.ArrayList;

public class FundTopInfoView extends LinearLayout {

    private ImageView closeButton;
    private View viewBelow;
    private OnCloseTipListener closeTipListener;
    private Activity activity;
    /**
     * Duration in milliseconds for both the expand and the collapse margin animations.
     */
    private final int animationDuration = 500;
    private final long shortDelay = 8000;
    private final long longDelay = 15000;

    private ArrayList<String> tips = new ArrayList<String>();

    public interface ViewProvider {
        public View getView();
    }

    public FundTopInfoView(Context context) {
        super((context));
        init();

    }

    public FundTopInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundColor(0xfffff7bc);
        setOrientation(VERTICAL);
        // INVISIBLE rather than GONE keeps the view in layout, so it is measured and the pre-draw
        // listener gets a real height before the banner is shown.
        setVisibility(View.INVISIBLE);
    }

    public void setViewBelow(View v) {
        viewBelow = v;
    }

    public void showTopTips(final ArrayList<String> tips, final boolean showCloseButton,
            final boolean isGrayTheme) {
        this.post(new Runnable() {
            @Override
            public void run() {
                showTips(tips, showCloseButton, isGrayTheme);
                // The listener is registered after the rows are added, so the height read in
                // onPreDraw includes them.
                FundTopInfoView.this.getViewTreeObserver().addOnPreDrawListener(getListener());
            }
        });

    }

    private ViewTreeObserver.OnPreDrawListener getListener() {
        return new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removes itself first so the show runs once per showTopTips call; returning true
                // lets the pending frame draw.
                FundTopInfoView.this.getViewTreeObserver().removeOnPreDrawListener(this);
                int height = getMeasuredHeight();
                FundLogger.debug("FundTopTipView", "height = " + height);
                showAnimated(height);
                return true;
            }
        };
    }

    private void showTips(final ArrayList<String> tips, boolean showCloseButton, boolean isGrayTheme) {
        // Null or empty lists return early, but the pre-draw listener is still added and shows
        // whatever rows are already present.
        if (tips == null || tips.size() <= 0)
            return;

        this.removeAllViews();
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.dip_3);
        for (int i = 0; i < tips.size(); i++) {
            View child = LayoutInflater.from(getContext()).inflate(R.layout.f_view_top_info2, null);
            ((TextView) child.findViewById(R.id.info)).setText(tips.get(i));
            // 关闭按钮显示控制
            closeButton = (ImageView) child.findViewById(R.id.close);
            closeButton.setVisibility(showCloseButton ? VISIBLE : GONE);

            // The gray theme swaps the icon and close images, hides the row divider and recolours
            // the tip text.
            if (isGrayTheme) {
                ((ImageView) child.findViewById(R.id.icon)).setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.f_announce_grey));
                ((ImageView) child.findViewById(R.id.close)).setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.f_qt_006));
                child.findViewById(R.id.top_tip_divider).setVisibility(View.GONE);
                ((TextView) child.findViewById(R.id.info)).setTextColor(getResources().getColor(
                        R.color.f_C6C0CE));
            }
            addView(child);
        }
    }

    private void showAnimated(final int height) {

        this.post(new Runnable() {
            @Override
            public void run() {
                if (height <= 0 || Build.VERSION.SDK_INT < 11) {
                    ViewGroup.LayoutParams vl = viewBelow.getLayoutParams();
                    if (vl instanceof RelativeLayout.LayoutParams) {
                        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vl;
                        // Saved so the click handler can restore viewBelow's previous BELOW anchor
                        // when the banner is closed.
                        final int originalBelow = params.getRules()[RelativeLayout.BELOW];
                        params.addRule(RelativeLayout.BELOW, getId());
                        viewBelow.setLayoutParams(params);
                        // Clears this view's own top margin; setTopMargin does nothing unless the
                        // params are RelativeLayout ones.
                        setTopMargin(FundTopInfoView.this, 0);
                        FundTopInfoView.this.setVisibility(View.VISIBLE);
                        closeButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FundTopInfoView.this.setVisibility(View.INVISIBLE);
                                params.addRule(RelativeLayout.BELOW, originalBelow);
                                viewBelow.setLayoutParams(params);
                                closeTipListener.onClose();
                            }
                        });
                    }
                } else {
                    setVisibility(View.VISIBLE);
                    animateExpand(height);
                    closeButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            animateCollapse(height);
                            closeTipListener.onClose();
                        }
                    });
                }
            }
        });

    }

    private void setTopMargin(final View v, final int margin) {
        final ViewGroup.LayoutParams vl = v.getLayoutParams();
        // Replaces all four margins, so any left, right or bottom margin on v becomes 0.
        if (vl != null && vl instanceof RelativeLayout.LayoutParams) {
            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vl;
            lp.setMargins(0, margin, 0, 0);
            v.setLayoutParams(lp);
        }
    }

    public void setCloseTipListner(OnCloseTipListener closeTipListener) {
        this.closeTipListener = closeTipListener;
    }

    @TargetApi(11)
    private void animateExpand(final int height) {
        ValueAnimator va = ValueAnimator.ofInt(0, height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int h = (Integer) animation.getAnimatedValue();
                setTopMargin(viewBelow, h);
            }
        });
        va.setDuration(animationDuration);
        va.start();
    }

    @TargetApi(11)
    private void animateCollapse(final int height) {
        // The animator runs from 0 to height but applies height - h, so the margin shrinks. For
        // example, height 120 and h 30 give a margin of 90, ending at 0.
        ValueAnimator va = ValueAnimator.ofInt(0, height);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final int h = (Integer) animation.getAnimatedValue();
                setTopMargin(viewBelow, height - h);
            }
        });
        va.setDuration(animationDuration);
        va.start();
    }

    public interface OnCloseTipListener {
        public void onClose();
    }

    public void addTip(String string) {
        tips.add(string);
    }
}
