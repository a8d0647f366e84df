/*
 * Attaches click monitoring to an Android view hierarchy by replacing view accessibility delegates
 * with AccessibilityDelegateWrapper, which receives the original delegate and a ViewEventListener.
 * hookViewTree walks the tree depth first and wraps each qualifying view. For list and recycler
 * containers it also posts a delayed message 2 to the given Handler on scroll, so a burst of
 * scroll callbacks collapses into one message. The delegate Field passed in is read reflectively
 * and must be readable; otherwise the exception is printed and the view stays unwrapped. Every
 * hook and unhook method returns at once when ServerConfig.isEnabled() is false.
 */
package com.elveza.android.lib.tracking.hook;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.listener.AccessibilityDelegateWrapper;
import com.elveza.android.lib.tracking.listener.ScrollCallback;
import com.elveza.android.lib.tracking.listener.ScrollListenerProxy;
import com.elveza.android.lib.tracking.listener.ViewEventListener;

import java.lang.reflect.Field;

/**
 * 代理View的AccessibilityDelegate来监控View的事件
 */

public class ViewHooker {

    private static ViewHooker instance;

    public static ViewHooker getInstance() {
        if (instance == null) {
            instance = new ViewHooker();
        }
        return instance;
    }

    /**
     * 将ViewGroup下的子控件增加AccessibilityDelegateWrapper
     */
    public void hookViewTree(final ViewGroup root, final ViewEventListener viewEventListener, final Handler handler, final Field accessibilityDelegateField) {

        // The check runs on every recursive call, so disabling tracking during a walk skips the
        // subtrees that remain.
        if (!ServerConfig.isEnabled()) {
            return;
        }

        if (root == null) {
            return;
        }

        int childCount = root.getChildCount();
        // Children are hooked before their container, and nested ViewGroups recurse with the same
        // listener, handler and field.
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                hookViewTree((ViewGroup) child, viewEventListener, handler, accessibilityDelegateField);
            } else {
                hookView(child, viewEventListener, accessibilityDelegateField);
            }
        }

        // For an AbsListView, the existing scroll listener is wrapped so that each scroll state
        // change removes any pending message 2 and reposts it 50 ms later. Several changes within
        // 50 ms therefore produce one message.
        if (root instanceof AbsListView) {
            hookScrollListener((AbsListView) root, new ScrollCallback() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 50);

                }
            });
        }
        // A RecyclerView triggers the same remove-and-repost from onScrolled rather than from
        // state changes, so the message goes out 50 ms after the last scroll step.
        if (root instanceof RecyclerView) {
            ((RecyclerView) root).addOnScrollListener(new RecyclerView.OnScrollListener() {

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
        }

        // The root is checked too, so a qualifying container such as an AbsListView gets its own
        // wrapper.
        hookView(root, viewEventListener, accessibilityDelegateField);
    }

    public void unhookViewTree(ViewGroup root) {

        if (!ServerConfig.isEnabled()) {
            return;
        }

        if (root == null) {
            return;
        }

        // Visits the root and its direct children; deeper descendants are not reached by this
        // method.
        int childCount = root.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                unhookView(child);
            } else {
                unhookView(child);
            }
        }
        unhookView(root);
    }

    private void hookView(final View v, final ViewEventListener viewEventListener, Field accessibilityDelegateField) {

        if (!ServerConfig.isEnabled()) {
            return;
        }

        if (v == null) {
            return;
        }

        // A view qualifies when it is clickable, when it is a direct child of an AdapterView
        // whether or not it is clickable, or when it is itself an AbsListView.
        if (v.isClickable() || (v.getParent() != null && v.getParent() instanceof AdapterView)
                || (v instanceof AbsListView)) {
            try {
                View.AccessibilityDelegate accessibilityDelegate = (View.AccessibilityDelegate) accessibilityDelegateField.get(v);

                // A view that is already wrapped is skipped, so hooking the same tree again does
                // not stack wrappers.
                if (accessibilityDelegate instanceof AccessibilityDelegateWrapper) {
                    return;
                }

                // The previous delegate, which may be null, is handed to the wrapper along with
                // the listener.
                View.AccessibilityDelegate wrapper = new AccessibilityDelegateWrapper(accessibilityDelegate, viewEventListener);
                v.setAccessibilityDelegate(wrapper);
            } catch (Exception e) {
                // A reflection failure is printed and leaves only this view unwrapped; the walk
                // goes on.
                e.printStackTrace();
            }
        }
    }

    private void unhookView(View v) {

        if (!ServerConfig.isEnabled()) {
            return;
        }

        // This uses the same qualifying test as hookView, so only views that could have been
        // wrapped are touched, and their delegate is cleared to null.
        if (v.isClickable() || (v.getParent() != null && v.getParent() instanceof AdapterView)
                || (v instanceof AbsListView)) {

            v.setAccessibilityDelegate(null);
        }
    }

    public void hookScrollListener(AbsListView view, final ScrollCallback scrollCallback) {

        try {
            if (!ServerConfig.isEnabled()) {
                return;
            }

            // mOnScrollListener is a private AbsListView field that is read and written by
            // reflection. If it cannot be found or accessed, the exception is printed and no proxy
            // is installed.
            Class absListViewClass = Class.forName("android.widget.AbsListView");
            Field mOnScrollListenerField = absListViewClass.getDeclaredField("mOnScrollListener");
            mOnScrollListenerField.setAccessible(true);
            AbsListView.OnScrollListener onScrollListener = (AbsListView.OnScrollListener) mOnScrollListenerField.get(view);

            // A list that is already proxied is skipped, so repeated hooking keeps a single proxy.
            if (onScrollListener instanceof ScrollListenerProxy) {
                return;
            }

            // The proxy receives the app's current listener, which may be null, together with the
            // callback.
            ScrollListenerProxy proxy = new ScrollListenerProxy(onScrollListener, scrollCallback);
            mOnScrollListenerField.set(view, proxy);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
