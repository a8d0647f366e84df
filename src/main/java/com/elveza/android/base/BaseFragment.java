/*
 * Base fragment that gives each instance a unique negative ID and keeps a per-fragment map of
 * temporary parameters with a change callback. It adds helpers that show, hide and look up
 * fragments through the child FragmentManager. It logs page resume, pause and hidden-state changes
 * through LogEventHelper, and can post work to the main thread. The child manager is only assigned
 * in onAttach, so the fragment helpers need the fragment to be attached first.
 */
package com.elveza.android.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.logevent.LogEventHelper;
import com.elveza.android.util.FragmentUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import skin.lib.BaseSkinFragment;

public abstract class BaseFragment extends BaseSkinFragment {
    private static final String TAG = "BaseFragment";
    /**
     * decrementAndGet is atomic and shared by every instance, so IDs are unique across threads:
     * the first fragment gets -1, the next -2, and so on.
     */
    private static final AtomicLong ID = new AtomicLong(0L); //ID产生器。用来产生每个BaseFragment的唯一ID（负数）
    /**
     * Assigned only in onAttach, so fragment helpers called before attachment pass a null manager
     * to FragmentUtil.
     */
    private FragmentManager fragmentManager; // 用来管理Fragment的FragmentManager，请注意必须是Child
    private LogEventHelper pageEvent = new LogEventHelper(this, null); // 页面事件记录Helper
    // 该Fragment临时参数的的存放。临时参数只有在关闭之前有效。
    private Map<String, Object> parameters = new HashMap<String, Object>();
    protected final Handler uiThreadHandler = new Handler(Looper
            .getMainLooper());
    /**
     * Fixed at construction, so the ID never changes across lifecycle callbacks.
     */
    private final long fragmentId = ID.decrementAndGet(); // Fragment的ID，是每个Fragment的唯一标识
    /**
     * Only one of several conditions checked by isActive(), so setting it true does not by itself
     * make the fragment report active.
     */
    private volatile boolean isActive = true; // fragment是否激活

    protected static final long DEFAULT_LOOP_INTERVAL_MS = 5 * 1000;
    protected BaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void setActive(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // 初始化 FragmentManager
        fragmentManager = getChildFragmentManager();
    }

    /**
     * Returns true only if the fragment is attached, not hidden, flagged active, visible, resumed
     * and has a shown view. Even then, getGlobalVisibleRect returns false when the view is fully
     * clipped off screen.
     */
    public boolean isActive() {
        // isShown() should be true if fragment is visible to user or not
        if ((!isDetached()) && (!isHidden())
                && isActive && isVisible()
                && isResumed()
                && getView() != null && getView().isShown()) {
            return getView().getGlobalVisibleRect(new Rect());
        } else {
            return false;
        }
    }

    public final long getFragmentId() {
        return fragmentId;
    }

    /**
     * 显示Fragment，找到该Fragment会显示，找不到就会在指定容器containerViewId创建
     *
     * @param containerViewId
     * @param fragmentClass
     * @param tag
     */
    public Fragment showOrCreateFragment(int containerViewId, Class<? extends Fragment> fragmentClass, String tag) {
        // Every fragment helper below delegates to FragmentUtil with the child manager, so it acts
        // on fragments nested inside this one.
        return FragmentUtil.showFragment(fragmentManager, containerViewId, fragmentClass, tag);
    }

    /**
     * 显示存在的Fragment
     *
     * @param tag
     */
    public Fragment showFragment(String tag) {
        return FragmentUtil.showFragmentByTag(fragmentManager, tag);
    }

    /**
     * 在指定容器中显示一个Fragment
     *
     * @param containerViewId
     * @param tag
     * @return
     */
    public Fragment showFragment(int containerViewId, String tag) {
        return FragmentUtil.showFragmentInContainer(fragmentManager,
                containerViewId, tag);
    }

    /**
     * 隐藏这个Fragment
     *
     * @param tag
     * @return
     */
    public Fragment hideFragment(String tag) {
        return FragmentUtil.hideFragmentByTag(fragmentManager, tag);
    }

    /**
     * 隐藏存在的Fragment
     *
     * @param containerViewId
     * @param tag
     * @return
     */
    public Fragment hideFragment(int containerViewId, String tag) {
        return FragmentUtil.hideFragmentInContainer(fragmentManager,
                containerViewId, tag);
    }

    /**
     * 查看对应tag是否有Fragment。
     *
     * @param tag
     * @return
     */
    public Fragment seekFragment(String tag) {
        return FragmentUtil.findFragmentByTag(fragmentManager, tag);
    }

    /**
     * 查看是否有Fragment
     *
     * @param tag
     * @return
     */
    public boolean hasFragment(String tag) {
        // A tag with no fragment makes seekFragment return null, which gives false here.
        return seekFragment(tag) != null;
    }

    /**
     * 查看对应containerViewId 和tag是否有Fragment。
     *
     * @param containerViewId
     * @param tag
     * @return
     */
    public Fragment seekFragment(int containerViewId, String tag) {
        return FragmentUtil.findFragmentInContainer(fragmentManager,
                containerViewId, tag);

    }

    /**
     * 查看是否有Fragment
     *
     * @param tag
     * @return
     */
    public boolean hasFragment(int containerViewId, String tag) {
        return seekFragment(containerViewId, tag) != null;
    }

    /**
     * 当设置的Parameter发生变化的时候回调这个方法
     *
     * @param key       参数Key
     * @param newValue  新值
     * @param prevValue 旧值
     */
    protected void onParameterChanged(String key, Object newValue,
                                      Object prevValue) {
    }

    /**
     * 设置临时的Parameter（临时存储参数的功能）
     * <p>
     * 对于一个已经在堆栈里对象，可以自己临时存储一些自己的参数。
     * 关闭以后将无法获取存储的参数。
     *
     * @param key   key值
     * @param value 值
     */
    public final void setParameter(String key, Object value) {
        // The old value is read before the put, so the callback receives it; for a new key it is
        // null.
        Object prevValue = parameters.get(key);
        parameters.put(key, value);
        // The callback fires on every call, even when the new value equals the old one.
        onParameterChanged(key, value, prevValue);
    }

    /**
     * 清除所有的临时参数
     */
    public final void clearParameter() {
        // Unlike setParameter, clearing does not call onParameterChanged for the removed keys.
        parameters.clear();
    }

    /**
     * 获取临时参数的方法。
     * <p>
     * 如果通过key不能获取值，就返回NULL。
     *
     * @param key 参数Key
     * @param <T> 自定义泛型
     * @return 和key对应的值
     */
    public final <T> T getParameter(String key) {
        // Passing null as the default makes a missing key return null.
        return getParameter(key, null);
    }

    /**
     * 获取临时参数，支持默认值
     *
     * @param key          参数Key
     * @param defaultValue 找不到的时候返回这个值
     * @param <T>          自定义泛型
     * @return 找到的参数或默认值
     */
    public final <T> T getParameter(String key, T defaultValue) {
        Object result = null;
        try {
            result = parameters.get(key);
        } catch (Exception cce) {
            cce.printStackTrace();
        }
        // A key stored with a null value and a missing key both yield defaultValue; for example,
        // getParameter("k", 5) returns 5 in either case.
        return result != null ? (T) result : defaultValue;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-resume logging runs after the superclass has resumed.
        pageEvent.onPageResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageEvent.onPagePause();
    }

    /**
     * 在UI线程中执行该线程。
     * 在后台线程要向UI线程抛自定义事件时调用。
     *
     * @param runnable 要执行的线程
     */
    public final void runOnUiThread(Runnable runnable) {
        // The runnable is always queued on the main looper, so even a call made on the main thread
        // runs it later, not inline.
        uiThreadHandler.post(runnable);
    }

    public final void runOnUiThreadDelayed(Runnable runnable, long delay) {
        // delay is in milliseconds, as taken by Handler.postDelayed.
        uiThreadHandler.postDelayed(runnable, delay);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The hidden state is passed on so page logging can treat hide and show like pause and
        // resume.
        pageEvent.onPageHiddenChanged(hidden);
    }

}
