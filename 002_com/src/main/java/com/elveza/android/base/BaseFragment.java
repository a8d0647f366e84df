/*
 * Base fragment that adds visibility checks, child-fragment navigation, a key-value parameter map
 * and main-thread posting to the skinned fragment. Each instance takes a unique negative id from a
 * shared counter. onAttach caches the child fragment manager that the show, hide and seek helpers
 * pass to FragmentUtils. Resume, pause and hidden-state changes go to a PageEventTracker after the
 * superclass has handled them.
 */
package com.elveza.android.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.util.FragmentUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import skin.lib.BaseSkinFragment;

/**
 * Base fragment, able to provide basic methods
 * 
 */
public abstract class BaseFragment extends BaseSkinFragment {

	protected static final long DEFAULT_LOOP_INTERVAL_MS = 1000 * 5;

	private static final String TAG = "BaseFragment";
	/**
	 * Shared by every instance; decrementAndGet gives the first fragment -1, the second -2 and so
	 * on, so ids stay distinct and never reach zero.
	 */
	private static final AtomicLong ID = new AtomicLong(0l);

	/**
	 * Manual switch set by setActive; isActive() reports true only when this is true and every
	 * framework visibility check passes.
	 */
	private volatile boolean isActive = true;
	private PageEventTracker pageEvent = new PageEventTracker(
			this, null);
	protected final Handler uiThreadHandler = new Handler(
			Looper.getMainLooper());
	private final long fragmentId = ID.decrementAndGet();
	private FragmentManager fragmentManager;
	private Map<String, Object> parameters = new HashMap<String, Object>();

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

	public void setActive(boolean active) {
		this.isActive = active;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Until this runs, fragmentManager is null, and the navigation helpers below pass that
		// null on.
		fragmentManager = getChildFragmentManager();
	}

	/**
	 * Answer whether the fragment is onscreen
	 * 
	 * @return true if onscreen, otherwise false
	 */
	public boolean isActive() {
		// The checks run from cheapest to costliest. The final getGlobalVisibleRect returns false
		// when the view is laid out but wholly clipped, for example scrolled off screen.
		if (isDetached() || isHidden()) {
			return false;
		}

		if (!isActive || !isVisible() || !isResumed()) {
			return false;
		}

		if (getView() == null || !getView().isShown()) {
			return false;
		}

		return getView().getGlobalVisibleRect(new Rect());
	}

	public final long getFragmentId() {
		return fragmentId;
	}

	/**
	 * @param containerId
	 *            container layout's resource id
	 * @param classz
	 *            fragment class
	 * @param tag
	 *            fragment's tag
	 * @return child fragment
	 */
	public Fragment showOrCreateFragment(int containerId, Class<? extends Fragment> classz, String tag) {
		return FragmentUtils.showFragment(fragmentManager, containerId, classz, tag);
	}

	/**
	 * @param tag
	 *            fragment's tag
	 * @return child fragment
	 */
	public Fragment showFragment(String tag) {
		return FragmentUtils.showFragmentByTag(fragmentManager, tag);
	}

	/**
	 * @param containerId
	 *            container layout's resource id
	 * @param tag
	 *            fragment's tag
	 * @return child fragment
	 */
	public Fragment showFragment(int containerId, String tag) {
		return FragmentUtils.showFragmentInContainer(fragmentManager, containerId, tag);
	}

	public Fragment hideFragment(String tag) {
		return FragmentUtils.hideFragmentByTag(fragmentManager, tag);
	}

	/**
	 * @param containerId
	 *            container layout's resource id
	 * @param tag
	 *            fragment's tag
	 * @return child fragment
	 */
	public Fragment hideFragment(int containerId, String tag) {
		return FragmentUtils.hideFragment(fragmentManager, containerId, tag);
	}

	/**
	 * @param tag
	 *            fragment's tag
	 * @return child fragment
	 */
	public Fragment seekFragment(String tag) {
		return FragmentUtils.findFragmentByTag(fragmentManager, tag);
	}

	public boolean hasFragment(String tag) {
		return seekFragment(tag) != null;
	}

	public Fragment seekFragment(int containerId, String tag) {
		return FragmentUtils.findFragment(fragmentManager, containerId, tag);
	}

	public boolean hasFragment(int containerId, String tag) {
		return seekFragment(containerId, tag) != null;
	}

	public final void setParameter(String key, Object value) {
		// The old value is read before the put so that onParameterChanged receives both values;
		// for a new key oldValue is null.
		Object oldValue = parameters.get(key);
		parameters.put(key, value);
		onParameterChanged(key, value, oldValue);
	}

	protected void onParameterChanged(String key, Object newValue, Object oldValue) {
	}

	public final void clearParameter() {
		parameters.clear();
	}

	public final <T> T getParameter(String key) {
		return getParameter(key, null);
	}

	public final <T> T getParameter(String key, T defaultValue) {
		Object t = null;
		try {
			t = parameters.get(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A stored null and a missing key both yield defaultValue. For example, after
		// setParameter("n", 5), getParameter("n", 0) gives 5 and getParameter("m", 0) gives 0. The
		// cast is unchecked, so a type mismatch surfaces as a ClassCastException where the caller
		// uses the result.
		if (t == null) {
			return defaultValue;
		}
		return (T) t;
	}

	@Override
	public void onResume() {
		super.onResume();
		pageEvent.onPageResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		pageEvent.onPagePause();
	}

	public final void runOnUiThread(Runnable action) {
		// Always posts to the main looper, even when called on the main thread, so the action runs
		// after the current message instead of inline.
		uiThreadHandler.post(action);
	}

	public final void runOnUiThreadDelayed(Runnable action, long delayMillis) {
		uiThreadHandler.postDelayed(action, delayMillis);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		pageEvent.onPageHiddenChanged(hidden);
	}
}
