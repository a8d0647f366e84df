package com.elveza.emlive.view.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elveza.emlive.R;

import java.util.Random;

/**
 * The live room's like animation: each like adds a heart at the bottom centre that flies up along
 * a random Bezier path (InBazierEvalutor) and fades out. A heart's colour follows the light type
 * of the like, which the chat also shows beside the liker's message.
 */
public class PeriscopeLayout extends RelativeLayout {

    private static final int[] HEARTS = {
            R.drawable.live_heart_0, R.drawable.live_heart_1, R.drawable.live_heart_2,
            R.drawable.live_heart_3, R.drawable.live_heart_4};
    private static final long DURATION = 3000;

    private final Random random = new Random();

    public PeriscopeLayout(Context context) {
        super(context);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PeriscopeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The heart of a light type; a type out of range wraps round the hearts. */
    public static int getResId(int lightType) {
        return HEARTS[Math.abs(lightType) % HEARTS.length];
    }

    /** A heart of a random light type. */
    public void addHeart() {
        addHeart(random.nextInt(HEARTS.length));
    }

    public void addHeart(int lightType) {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(getResId(lightType));
        int size = (int) (getResources().getDisplayMetrics().density * 30);
        addView(heart, new LayoutParams(size, size));
        InBazierEvalutor evaluator = new InBazierEvalutor(getHeight() - size, random.nextBoolean(), this, size);
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, new PointF(), new PointF());
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                heart.setX(point.x);
                heart.setY(point.y);
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }
}
