/*
 * Couples a vertical NestedScrollView with one inner RecyclerView, registered through
 * setCurrentView, so that drags and flings pass between the two. When content moves upward, the
 * outer view scrolls to its end before the list moves. When content moves downward, the list
 * scrolls back to its top before the outer view follows. The nested pre-scroll and pre-fling hooks
 * make that choice for each event, while fling drives a private eased scroller frame by frame and
 * hands leftover downward speed to the list. Reflection reads the list's internal scroller so that
 * an upward list fling can carry on in the outer view, and two methods animate to the top or
 * bottom under a shared animating flag.
 */
package com.elveza.android.fund.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

import com.elveza.android.fund.util.log.FundLogger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class FundNestedScrollView extends android.support.v4.widget.NestedScrollView {

    /**
     * Own fling scroller, built in initScroller with an ease-out curve; fling drives it, and the
     * nested scroll hooks abort it so a new drag stops a running outer fling.
     */
    private ScrollerCompat scroller;

    /**
     * Length in milliseconds of both smooth scroll-to-end animations.
     */
    private final int  animDuration=250;
    /**
     * Zero-length array used only as the monitor that both smooth-scroll methods synchronize on.
     */
    private final int[] animLock=new int[0];
    /**
     * True from the moment a smooth scroll is requested until its animator ends or is cancelled;
     * while it is true, further smooth-scroll requests return without doing anything.
     */
    private boolean animating=false;

    /**
     * Shared by both smooth-scroll animators to keep the animating flag in step with the
     * animator's life; it clears the flag on cancel as well as on end, so a cancelled animation
     * does not block later requests.
     */
    private AnimatorListenerAdapter animatorListener=new AnimatorListenerAdapter(){
        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);

            animating=true;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            super.onAnimationCancel(animation);

            animating=false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);

            animating=false;
        }
    };

    /**
     * Receives the same four values that onScrollChanged gets, in the same order.
     */
    public interface OnScrollChangedListener {
        void onScrolled(int deltaX, int deltaY,int viewX,int viewY);
    }

    private OnScrollChangedListener scrollChangedListener;

    public FundNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initScroller();
    }

    public FundNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initScroller();
    }

    public FundNestedScrollView(Context context) {
        super(context);

        initScroller();
    }

    private void initScroller(){
        // Turns off edge glow and fading edges, so nothing is drawn when the scroll reaches either
        // end.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setFadingEdgeLength(0);
        // Ease-out curve f(v) = (v-1)^5 + 1, which gives f(0)=0, f(0.5)=0.96875 and f(1)=1, so the
        // fling covers most of its distance early and then slows.
        scroller= ScrollerCompat.create(getContext(), new Interpolator() {
            @Override
            public float getInterpolation(float v) {
                float t=v-1.0f;
                return t*t*t*t*t+1.0f;
            }
        });
    }

    /**
     * The four arguments follow View.onScrollChanged: new scroll x, new scroll y, old x, old y,
     * whatever the parameter names say.
     */
    @Override
    protected void onScrollChanged(int deltaX, int deltaY, int viewX, int viewY) {
        super.onScrollChanged(deltaX, deltaY, viewX, viewY);

        FundLogger.log("!!!!!scroll " + deltaY);

        // While the outer view sits at scrollY 0, the list's nested scrolling is off, so its drags
        // stay inside the list; once the outer view has scrolled down by any amount, nested
        // scrolling is on again and the hooks below share each drag.
        if(currentRecyclerView!=null){
            if(getScrollY()<=0){
                currentRecyclerView.setNestedScrollingEnabled(false);
            }else{
                currentRecyclerView.setNestedScrollingEnabled(true);
            }
        }

        if(scrollChangedListener!=null){
            scrollChangedListener.onScrolled(deltaX,deltaY,viewX,viewY);
        }
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener){
        scrollChangedListener=listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Checks the direct children first and returns the first RecyclerView among them; only after
     * that is each child ViewGroup searched recursively, in child order. Returns null when the
     * subtree holds none.
     */
    public RecyclerView findChildRecyclerView(ViewGroup viewGroup){
        ArrayList<ViewGroup> children=new ArrayList<>();
        for(int i=0;i<viewGroup.getChildCount();i++){
            View childView=viewGroup.getChildAt(i);
            if(childView instanceof RecyclerView){
                return (RecyclerView) childView;
            }else if(childView instanceof ViewGroup){
                children.add((ViewGroup) childView);
            }
        }

        for(ViewGroup child:children){
            RecyclerView recyclerView=findChildRecyclerView(child);
            if(recyclerView!=null){
                return recyclerView;
            }
        }

        return null;
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow) {

        try {
            // Runs as a nested child dispatching to its own parents. Upward movement (dy<0) while
            // the list can still scroll up goes wholly to the list, is marked consumed, and is
            // kept from the ancestors by returning true.
            if (dy < 0 && currentRecyclerView != null && currentRecyclerView.canScrollVertically(-1)) {
                if (consumed != null) {
                    consumed[1] = dy;
                    if (currentRecyclerView != null) {
                        currentRecyclerView.scrollBy(0, dy);
                    }
                }

                return true;
            } else if (dy > 0 && !canScrollVertically(1)) {
                if (consumed != null) {
                    consumed[1] = dy;
                    if (currentRecyclerView != null) {
                        currentRecyclerView.scrollBy(0, dy);
                    }
                }
            }
        }catch (Exception e){}

        return super.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow) {
        // A nested scroll step stops any fling that this view's own scroller is running.
        scroller.abortAnimation();
        return super.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Receives drags from the list before the list scrolls. For example, dy=-20 with the list
        // at its top makes this view scroll up 20 px and consume all of it; dy=+20 while this view
        // can still scroll down makes this view scroll first. In every other case consumed is left
        // untouched and the list takes the whole drag.
        scroller.abortAnimation();

        if(currentRecyclerView!=null&&dy<0&&!currentRecyclerView.canScrollVertically(-1)){
            scrollBy(0,dy);
            consumed[1]=dy;
        }else if(dy>0&& canScrollVertically(1)){
            scrollBy(0,dy);
            consumed[1]=dy;
        }
    }

    @RequiresApi(api = 16)
    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Same split as onNestedPreScroll, applied to flings: returning true takes the fling away
        // from the list and runs it in this view through the fling override.
        if(currentRecyclerView!=null&&velocityY<0&&!currentRecyclerView.canScrollVertically(-1)){
            fling((int)velocityY);
            return true;
        }else if(velocityY>0&& canScrollVertically(1)){
            fling((int)velocityY);
            return true;
        }

        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    /**
     * The list registered by setCurrentView; most scroll and fling decisions here read it, and
     * while it is null the list-related branches are skipped.
     */
    private RecyclerView currentRecyclerView;
    /**
     * setCurrentView fills at most one of this field and compatScroller per call; onNestedFling
     * reads compatScroller when it is non-null and this field otherwise.
     */
    private OverScroller overScroller;
    private android.support.v4.widget.ScrollerCompat compatScroller;

    /**
     * Looks for a declared field by name, starting at the object's own class and moving to each
     * superclass until one declares it. Returns null when no class below Object declares the field
     * or the read fails. The cast to T is unchecked.
     */
    private <T> T getPrivateField(Object obj, String fieldName)  {
        T result = null;
        Class cls = obj.getClass();
        Log.i("MyScrollView", "class="+cls.getName());
        while(cls != Object.class){
            try {
                Field f = cls.getDeclaredField(fieldName);
                f.setAccessible(true);
                try {
                    result = (T)f.get(obj);
                }catch (Exception e){}
                Log.i("MyScrollView", "f="+f.toString());
                break;
            } catch (NoSuchFieldException e) {
                cls = cls.getSuperclass();
            }
        }

        return result;
    }

    /**
     * recyclerView must not be null, because getPrivateField calls getClass on it. The previous
     * list's fling listener is cleared first. The list's mViewFlinger field and then that object's
     * mScroller field are read, and the result is stored by its type; if it is neither type, both
     * scroller fields keep their earlier values.
     */
    public void setCurrentView(RecyclerView recyclerView){
        if(currentRecyclerView!=null){
            currentRecyclerView.setOnFlingListener(null);
        }

        currentRecyclerView=recyclerView;

        Object obj = getPrivateField(recyclerView, "mViewFlinger");
        if (obj != null) {
            obj = getPrivateField(obj, "mScroller");
            if (obj instanceof ScrollerCompat) {
                compatScroller = (ScrollerCompat) obj;
            } else if (obj instanceof OverScroller) {
                overScroller = (OverScroller) obj;
            }
        }
    }

    @TargetApi(16)
    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // Acts only on upward flings when a list scroller was found. Each animation frame the
        // runnable reposts itself until the list's scroller has finished. Then, if the list is at
        // its top, it starts an outer fling with the scroller's speed negated, so the motion
        // continues upward in this view. The base handling runs in all cases.
        if(velocityY<0 && (compatScroller!=null || overScroller!=null) && currentRecyclerView!=null){
            currentRecyclerView.postOnAnimation(new Runnable() {
                @Override
                public void run() {
                    float currVelocityY;
                    if(compatScroller!=null){
                        currVelocityY=compatScroller.getCurrVelocity();
                    }else{
                        currVelocityY=overScroller.getCurrVelocity();
                    }
                    boolean bFinished;
                    if(compatScroller!=null){
                        bFinished = compatScroller.isFinished();
                    }else {
                        bFinished = overScroller.isFinished();
                    }
                    Log.i("MyScrollView", "bFinished=" + bFinished + ", currVelocity=" + currVelocityY + ", currY=" + (compatScroller != null ? compatScroller.getCurrY() : overScroller.getCurrY()));
                    if (bFinished) {
                        if (!currentRecyclerView.canScrollVertically(-1)) {
                            fling((int) -currVelocityY);
                        }
                    } else {
                        currentRecyclerView.postOnAnimation(this);
                    }
                }
            });
        }

        return super.onNestedFling(target, velocityX, velocityY, consumed);
    }

    /**
     * Runs the base NestedScrollView fling, skipping the hand-off logic of the override below.
     */
    public void superFling(int velocityY){
        super.fling(velocityY);
    }

    @RequiresApi(api = 16)
    @Override
    public void fling(final int velocityY) {
        // An upward fling goes to the list while the list can still scroll up, and this view does
        // not move.
        if(currentRecyclerView!=null&&velocityY<0&&currentRecyclerView.canScrollVertically(-1)){
            currentRecyclerView.fling(0,velocityY);
            return;
        }

        Log.i("MyScrollView", "velocityY:"+velocityY);

        // Scroll range of the single child: a 2000 px child in an 800 px view gives 1200, so the
        // fling is clamped to scrollY 0..1200. getChildAt(0) must exist.
        int range = getChildAt(0).getHeight() - getHeight();

        scroller.fling(0,getScrollY(),0,velocityY,0,0,0,range);
        // Each frame advances the scroller and scrolls to its position until it stops. The speed
        // is read before computeScrollOffset, so the value kept at the end comes from the last
        // running frame. If the fling was downward and stopped at this view's bottom, that
        // leftover speed is passed to the list.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                float currVelocityY=scroller.getCurrVelocity();
                if (scroller.computeScrollOffset()) {
                    scrollTo(0, scroller.getCurrY());
                    postOnAnimation(this);
                }else{
                    Log.i("MyScrollView", "final speed:" + currVelocityY);

                    if(currentRecyclerView!=null&&!canScrollVertically(1)&&velocityY>0&&currVelocityY>0) {
                        currentRecyclerView.fling(0, (int) currVelocityY);
                    }

                    scroller.abortAnimation();
                }
            }
        });
    }

    /**
     * Animates from the scrollY held at call time down to 0 over animDuration ms. It does nothing
     * if the view is already at the top or another smooth scroll is pending or running. animating
     * is set before the animator is posted, so a second call made in between also returns.
     */
    public void smoothScrollScrollToTop() {
        synchronized (animLock) {
            if (animating) {
                return;
            }
            final int startY = getScrollY();
            if (startY <= 0) {
                return;
            }

            animating = true;
            post(new Runnable() {
                @Override
                public void run() {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(startY, 0);
                    valueAnimator.setDuration(animDuration);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scrollTo(0, (int) animation.getAnimatedValue());
                        }
                    });
                    valueAnimator.addListener(animatorListener);
                    valueAnimator.start();
                }
            });
        }
    }

    /**
     * endY is the child height minus the view height, so 2000 and 800 give 1200; from scrollY 900
     * the offset is 300 and the view animates from 900 to 1200. Returns early when there is no
     * child, while animating, when the child fits the view (endY<=0), or when the view is already
     * at or past endY.
     */
    public void smoothScrollScrollToBottom() {
        synchronized (animLock) {
            if(getChildAt(0)==null||animating){
                return;
            }

            final int  endY= getChildAt(0).getHeight()-getHeight();
            int offset=endY-getScrollY();
            if (endY <= 0||offset<=0) {
                return;
            }

            animating = true;
            post(new Runnable() {
                @Override
                public void run() {
                    // The start value is read when the runnable runs, not when the method was
                    // called, unlike the top animation.
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(getScrollY(), endY);
                    valueAnimator.setDuration(animDuration);
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            scrollTo(0, (int) animation.getAnimatedValue());
                        }
                    });
                    valueAnimator.addListener(animatorListener);
                    valueAnimator.start();
                }
            });
        }
    }
}
