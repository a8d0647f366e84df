/*
 * Full-screen overlay for a first-use guide that walks through an array of target views, one per
 * tap. showRootGuide darkens the screen with a ShadeView, cuts a hole over the target at
 * currentIndex, and places an arrow, a button image and a hint above it. onClick advances
 * currentIndex and either shows the next target or, past the last one, hides the overlay and calls
 * onGuideHide. The first target uses the first set of drawables and every later target the second
 * set.
 */
package com.elveza.android.fund.centralis.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.android.fund.busi.titlebar.guide.GuideListener;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.ui.ShadeView;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.log.FundLogger;

public class GuideView extends FrameLayout implements View.OnClickListener {
    /**
     * Groups the paired drawables: index 0 holds the set showRootGuide applies for the first
     * target, and index 1 the set for every later target.
     */
    public static class GuideIconIds {
        int[] arrowIcons = {
                R.drawable.f_newuserguide_arror_1, R.drawable.f_newuserguide_arror_2
        };
        int[] buttonIcons = {
                R.drawable.f_newuserguide_btn_1, R.drawable.f_newuserguide_btn_2
        };
        int[] hintIcons = {
                R.drawable.f_newuserguide_hint_1, R.drawable.f_newuserguide_hint_2
        };
    }

    private static final int STEP_ONE = 0x01;
    private static final int STEP_THREE = 0x03;
    private static final int STEP_FOUR = 0x04;
    private static final int STEP_FIVE = 0x05;
    private static final int STEP_SEVEN = 0x07;
    private static final int STEP_EIGHT = 0x08;

    private ShadeView shadeView;
    private Animation fadeInAnimation;
    private int currentIndex = 0;
    private View[] extraViews;
    private int guideState;
    private GuideListener guideListener;
    /**
     * Set only from the first non-null array given to showRootGuide. onClick keeps stepping
     * through that array even if later calls pass a different one.
     */
    View[] targetViews;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The software layer and automatic layout transition are set only on API 11 and up, where
        // these calls exist.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            setLayoutTransition(new LayoutTransition());
        }
        shadeView = new ShadeView(getContext());
        addView(shadeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setClickable(true);//拦截打底触摸事件，一定要重写自身的clickable方法，否则会穿透到父layout,xml中不配置clickable可以
        fadeInAnimation = new AlphaAnimation(0, 1);
        fadeInAnimation.setDuration(500);

        LayoutInflater.from(context).inflate(R.layout.f_layout_guide_home, this, true);
        setOnClickListener(this);
    }

    /**
     * Returns without showing anything for a null or empty array. Otherwise the target shown is
     * the one at currentIndex, so a call from outside onClick shows whatever step the guide has
     * reached.
     */
    public void showRootGuide(View[] targetView) {
        if(targetViews == null){
            targetViews = targetView;
        }
        if (targetView == null || targetView.length == 0) {
            return;
        }
        View firstView = targetView[currentIndex];
        // onClick reacts only to this state, so taps on the overlay do nothing until a guide has
        // been shown.
        guideState = STEP_EIGHT;
        setVisibility(View.VISIBLE);
        shadeView.setAnimation(fadeInAnimation);
        shadeView.setVisibility(View.VISIBLE);

        getResources().getDimensionPixelSize(R.dimen.dip_8);
        getResources().getDimensionPixelSize(R.dimen.titlebar_height);

        shadeView.hollow(firstView, 2, 0, 0, 0);
        if (currentIndex == 0) {

            shadeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()

            {
                @Override
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {// 在初始化时，hollowRect.height为0，需要监听下动态获取
                    shadeView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                    final ImageView toastView = (ImageView) findViewById(R.id.guide_arror);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)toastView.getLayoutParams();
                    // Raises the arrow above the bottom edge by the hole's height plus 10 dp. For
                    // a 120 px hole on a screen where 10 dp is 30 px, the margin is 150 px.
                    lp.bottomMargin = (int)(shadeView.getHollowRect().height()+ DisplayFormatUtil.dpToPx(getContext(), 10.0f));
                    // Passing 0 as the anchor removes any RIGHT_OF rule left over from an earlier
                    // step.
                    lp.addRule(RelativeLayout.RIGHT_OF, 0);
                    toastView.setLayoutParams(lp);

                    FundLogger.debug("shade height" + shadeView.getHeight());
                    ImageView guideBtn = (ImageView) findViewById(R.id.guide_btn);
                    ImageView guideHint = (ImageView) findViewById(R.id.guide_hint);
                    guideBtn.setBackgroundResource(R.drawable.f_newuserguide_btn_1);
                    toastView.setImageResource(R.drawable.f_newuserguide_arror_1);
                    guideHint.setImageResource(R.drawable.f_newuserguide_hint_1);

                    View toastContainer = findViewById(R.id.newbie_guide_self_container);
                    toastContainer.setAnimation(fadeInAnimation);
                    toastContainer.setVisibility(View.VISIBLE);

                }
            });
        } else {
            // For later steps the hole height is read straight away instead of after a layout
            // pass.
            ImageView arrowView = (ImageView) findViewById(R.id.guide_arror);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)arrowView.getLayoutParams();
            lp.bottomMargin = (int)(shadeView.getHollowRect().height()+ DisplayFormatUtil.dpToPx(getContext(), 10.0f));
            arrowView.setLayoutParams(lp);
            // Later steps anchor the arrow to the right of the button image.
            lp.addRule(RelativeLayout.RIGHT_OF,R.id.guide_btn);
            FundLogger.debug("shade height" + shadeView.getHeight());
            ImageView guideBtn = (ImageView) findViewById(R.id.guide_btn);
            ImageView guideHint = (ImageView) findViewById(R.id.guide_hint);
            guideBtn.setImageResource(R.drawable.f_newuserguide_btn_2);
            arrowView.setImageResource(R.drawable.f_newuserguide_arror_2);
            guideHint.setImageResource(R.drawable.f_newuserguide_hint_2);

            View toastContainer = findViewById(R.id.newbie_guide_self_container);
            toastContainer.setAnimation(fadeInAnimation);
            toastContainer.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View view) {
        view.getId();
        // Each tap advances one step. With three targets, taps move the index from 0 to 1 to 2,
        // and the third tap resets it to 0 and hides everything.
        if (guideState == STEP_EIGHT) {
            currentIndex++;
            if(currentIndex > targetViews.length - 1){
                currentIndex = 0;
                findViewById(R.id.newbie_guide_self_container).setVisibility(View.GONE);
                shadeView.setHollowShape(1);
                shadeView.setVisibility(View.GONE);
                setVisibility(View.GONE);
                // The listener is told only after the shade and the overlay are hidden.
                if (guideListener != null) {
                    guideListener.onGuideHide(this);
                }
            }else{
                showRootGuide(targetViews);
            }
        }
    }

    @SuppressWarnings({
        "rawtypes", "unchecked"
    })
    public void setGuideListener(final GuideListener guideListener) {
        this.guideListener = guideListener;
    }
}
