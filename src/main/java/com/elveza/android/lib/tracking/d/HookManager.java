/*
 * Attaches tracking hooks to a window's view hierarchy through reflection and the framework's
 * delegate and listener APIs, and does nothing while TrackingConfig reports uploads disabled.
 * hookViewTree walks the tree depth first and wraps the accessibility delegate of qualifying
 * views. It also hooks scrolling on list containers so that they post a debounced message to the
 * supplied Handler. clearDelegates walks the same tree and resets those delegates. Each hook first
 * checks for its own wrapper or a view tag, so walking a tree again does not wrap a view twice.
 */
package com.elveza.android.lib.tracking.d;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elveza.android.lib.tracking.R;
import com.elveza.android.lib.tracking.TrackingConfig;
import com.elveza.android.lib.tracking.e.AccessibilityDelegateWrapper;
import com.elveza.android.lib.tracking.e.ClickCallback;
import com.elveza.android.lib.tracking.e.ClickListenerWrapper;
import com.elveza.android.lib.tracking.e.ScrollCallback;
import com.elveza.android.lib.tracking.e.ScrollListenerWrapper;
import com.elveza.android.lib.tracking.e.ViewTrackContext;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射挂钩View的点击、滚动及无障碍代理
 */
public class HookManager {
    private static final String TAG = "HookManager";

    private static HookManager instance;

    public static HookManager getInstance() {
        if (instance == null) {
            instance = new HookManager();
        }
        return instance;
    }

    /**
     * Children are handled before the container itself. Leaf views go straight to
     * hookAccessibility, and each ViewGroup reaches it at the end of its own call.
     */
    public void hookViewTree(ViewGroup decor, final ViewTrackContext context, final Handler handler, Field delegateTag) {
        if (!TrackingConfig.isUploadEnabled())
            return;
        if (decor == null)
            return;

        int count = decor.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = decor.getChildAt(i);
            if (v instanceof ViewGroup) {
                hookViewTree((ViewGroup) v, context, handler, delegateTag);
            } else {
                hookAccessibility(v, context, delegateTag);
            }
        }

        // Each scroll change reported through the wrapper removes any pending message 2 and
        // reposts it 50 ms later, so a burst of scroll events yields one message 50 ms after the
        // last one.
        if (decor instanceof AbsListView) {
            hookScroll((AbsListView) decor, new ScrollCallback() {
                @Override
                public void onScrollChanged(AbsListView view, int scrollState) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 50);
                }
            });
        }
        if (decor instanceof RecyclerView) {
            // A scroll listener is added here instead of replaced. The tag_recycler_hook tag stops
            // a second walk from adding another one.
            if (decor.getTag(R.id.tag_recycler_hook) == null) {
                ((RecyclerView) decor).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        handler.removeMessages(2);
                        handler.sendEmptyMessageDelayed(2, 50);
                    }
                });
                decor.setTag(R.id.tag_recycler_hook, true);
            }
        }
        hookAccessibility(decor, context, delegateTag);
    }

    /**
     * Uses the same traversal and filter as hookViewTree. Setting the delegate to null also drops
     * whatever delegate the wrapper was holding.
     */
    public void clearDelegates(ViewGroup decor) {
        if (!TrackingConfig.isUploadEnabled())
            return;
        if (decor == null)
            return;
        int count = decor.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = decor.getChildAt(i);
            if (v instanceof ViewGroup) {
                clearDelegates((ViewGroup) v);
            } else {
                clearAccessibility(v);
            }
        }
        clearAccessibility(decor);
    }

    private void hookClicks(ViewGroup decor, boolean isHacked, ClickCallback callback) {
        if (!TrackingConfig.isUploadEnabled())
            return;
        if (decor == null)
            return;
        int count = decor.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = decor.getChildAt(i);
            if (v instanceof ViewGroup) {
                hookClicks((ViewGroup) v, isHacked, callback);
            } else {
                hookClick(v, isHacked, callback);
            }
        }
        hookClick(decor, isHacked, callback);
    }


    private void hookClick(View view, boolean isHacked, ClickCallback callback) {
        if (!TrackingConfig.isUploadEnabled())
            return;
        if (!view.isClickable()) {
            Log.d(TAG, "isClickable name = " + view.getClass().getSimpleName());
            return;
        }
        // Without isHacked, the tag_onClick tag alone decides whether a view is done. With
        // isHacked, the tag is ignored and the installed listener is checked for a wrapper
        // instead.
        if (!isHacked && view.getTag(R.id.tag_onClick) != null)
            return;

        try {
            //获取View中ListenerInfo对象
            Class<?> viewClazz = Class.forName("android.view.View");
            // ListenerInfo and its mOnClickListener field are reached by reflection. A failure
            // before the set call leaves the view's listener as it was.
            Method getListenerInfoMethod = viewClazz.getDeclaredMethod("getListenerInfo");
            getListenerInfoMethod.setAccessible(true);
            Object listenerInfoObj = getListenerInfoMethod.invoke(view);

            //获取mOnClickListener对象
            Class<?> listenerInfoClazz = Class.forName("android.view.View$ListenerInfo");
            Field mOnClickListenerField = listenerInfoClazz.getDeclaredField("mOnClickListener");
            mOnClickListenerField.setAccessible(true);

            View.OnClickListener onClickListerObj = (View.OnClickListener) mOnClickListenerField.get(listenerInfoObj);
            Log.d(TAG, "onClickListerObj = " + onClickListerObj);
            //已挂钩的对象不再重复挂钩
            if (isHacked) {
                if (onClickListerObj instanceof ClickListenerWrapper) {
                    return;
                }
            }

            //原先的OnClickListener全部替换
            ClickListenerWrapper wrapper = new ClickListenerWrapper(onClickListerObj, callback);
            mOnClickListenerField.set(listenerInfoObj, wrapper);

            // The tag is set even when isHacked is true, so a later call without isHacked skips
            // this view.
            markHooked(view, R.id.tag_onClick);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Exception:" + e.getMessage());
        }

    }

    private void markHooked(View view, int viewHook) {
        view.setTag(viewHook, true);
    }

    private void hookAccessibility(View view, ViewTrackContext context, Field delegateTag) {

        if (!TrackingConfig.isUploadEnabled())
            return;
        // A view passes if it is clickable, is a direct child of an AdapterView, or is itself an
        // AbsListView. For example, a non-clickable item view inside a ListView passes because its
        // parent is an AdapterView.
        if (view == null || (!view.isClickable() && ((view.getParent() == null || !(view.getParent() instanceof AdapterView)) && !(view instanceof AbsListView)))) {
            return;
        }

        try {
            // delegateTag is read on the view and cast to AccessibilityDelegate. Any exception
            // from this read is caught below, and the view keeps its delegate.
            View.AccessibilityDelegate oldDelegate = (View.AccessibilityDelegate) delegateTag.get(view);
            if (oldDelegate instanceof AccessibilityDelegateWrapper) {
                return;
            }

            AccessibilityDelegateWrapper delegateWrapper = new AccessibilityDelegateWrapper(oldDelegate, context);
            view.setAccessibilityDelegate(delegateWrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAccessibility(View view) {
        if (!TrackingConfig.isUploadEnabled())
            return;
        // Applies the same filter as hookAccessibility, so only views it could have wrapped are
        // reset.
        if (!view.isClickable() && (view.getParent() == null || !(view.getParent() instanceof AdapterView)) && !(view instanceof AbsListView))
            return;
        view.setAccessibilityDelegate(null);
    }

    public void hookScroll(AbsListView view, ScrollCallback scrollCallback) {
        try {
            if (!TrackingConfig.isUploadEnabled())
                return;
            // mOnScrollListener is read and replaced by reflection. The wrapper check makes
            // repeated calls on the same list harmless.
            Class<?> absViewClazz = Class.forName("android.widget.AbsListView");
            Field mOnScrollListenerField = absViewClazz.getDeclaredField("mOnScrollListener");
            mOnScrollListenerField.setAccessible(true);
            AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) mOnScrollListenerField.get(
                    view);
            if (listener instanceof ScrollListenerWrapper) {
                return;
            }
            // The old listener, possibly null, is kept inside the wrapper rather than discarded.
            ScrollListenerWrapper wrapper = new ScrollListenerWrapper(listener, scrollCallback);
            mOnScrollListenerField.set(view, wrapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
