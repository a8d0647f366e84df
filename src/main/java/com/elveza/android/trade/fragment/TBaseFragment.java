/*
 * Base fragment that adds a background polling thread, shortcuts to the child fragment manager, a
 * key/value parameter map and page event reporting. startLooper replaces any running LoopWorker;
 * the worker calls onBeforeLoop then onLoop every loopIntervalMs, but only while isActive() holds,
 * and onDestroy stops it. Resume, pause and hidden changes are forwarded to a PageEventTracker.
 * The fragment helpers rely on onAttach having set fragmentManager first.
 */
package com.elveza.android.trade.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.elveza.android.logevent.PageEventTracker;
import com.elveza.android.util.FragmentUtils;

import java.util.HashMap;
import java.util.Map;

import skin.lib.BaseSkinFragment;

public abstract class TBaseFragment extends BaseSkinFragment {
	private static final String TAG = "TBaseFragment";
	private PageEventTracker pageEvent;
	/**
	 * Plain HashMap used without locking, so parameters should be set and read from one thread.
	 */
	private Map<String, Object> parameters = new HashMap();
	private FragmentManager fragmentManager;
	/**
	 * Manual switch, true by default, combined with the lifecycle checks in isActive(); volatile
	 * because the loop thread reads it.
	 */
	private volatile boolean isActive;
	private volatile TBaseFragment.LoopWorker looper;
	/**
	 * Read by the loop thread before each sleep, so a new interval applies from the next pass.
	 */
	private volatile long loopIntervalMs;
	protected final Handler uiThreadHandler;
	protected static final long DEFAULT_LOOP_INTERVAL_MS = 5000L;

	protected TBaseFragment() {
		super();
		this.pageEvent = new PageEventTracker(this, null);
		this.uiThreadHandler = new Handler(Looper.getMainLooper());
		this.isActive = true;
		this.loopIntervalMs = 5000L;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onDestroy() {
		super.onDestroy();
		this.stopLooper();
	}

	protected void setLoopIntervelMs(long milliSeconds) {
		// Values under 5000 ms are raised to 5000: 1000 becomes 5000, while 8000 stays 8000.
		this.loopIntervalMs = milliSeconds < 5000L ? 5000L : milliSeconds;
	}

	protected long getLoopIntervalMs() {
		return this.loopIntervalMs;
	}

	/**
	 * Synchronized with stopLooper, so concurrent starts run one after another and each stops the
	 * worker left by the previous one; an old worker's current pass may still finish.
	 */
	protected final synchronized void startLooper(String name) {
		this.stopLooper();
		this.looper = new TBaseFragment.LoopWorker(name);
		this.looper.start();
	}

	protected final void startLooper() {
		// Names the thread after this fragment's toString().
		this.startLooper(this.toString());
	}

	protected final synchronized void stopLooper() {
		if(this.looper != null) {
			// Does not wait for the thread to end, so an onLoop already running completes.
			this.looper.stopLoop();
		}

	}

	public void setActive(boolean active) {
		this.isActive = active;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Child manager, so the helper methods below place and find fragments nested in this one.
		this.fragmentManager = this.getChildFragmentManager();
	}

	// Active only when attached, shown, resumed and actually visible on screen
	public boolean isActive() {
		View view = this.getView();
		// Also called from the loop thread on each pass, so these checks read fragment state off
		// the main thread.
		return !this.isDetached() && !this.isHidden()?(this.isActive && this.isVisible() && this.isResumed()?(view != null && view.isShown()?view.getGlobalVisibleRect(new Rect()):false):false):false;
	}

	public Fragment showOrCreateFragment(int containerId, Class<? extends Fragment> clazz, String tag) {
		return FragmentUtils.showFragment(this.fragmentManager, containerId, clazz, tag);
	}

	public Fragment showFragment(String tag) {
		return FragmentUtils.showFragmentByTag(this.fragmentManager, tag);
	}

	public Fragment showFragment(int containerId, String tag) {
		return FragmentUtils.showFragmentInContainer(this.fragmentManager, containerId, tag);
	}

	public Fragment hideFragment(String tag) {
		return FragmentUtils.hideFragmentByTag(this.fragmentManager, tag);
	}

	public Fragment hideFragment(int containerId, String tag) {
		return FragmentUtils.hideFragment(this.fragmentManager, containerId, tag);
	}

	public Fragment seekFragment(String tag) {
		return FragmentUtils.findFragmentByTag(this.fragmentManager, tag);
	}

	public boolean hasFragment(String tag) {
		return this.seekFragment(tag) != null;
	}

	public Fragment seekFragment(int containerId, String tag) {
		return FragmentUtils.findFragment(this.fragmentManager, containerId, tag);
	}

	public boolean hasFragment(int containerId, String tag) {
		return this.seekFragment(containerId, tag) != null;
	}

	public final void setParameter(String key, Object value) {
		// The hook runs after the new value is stored and gets the previous one, null when the key
		// was absent or held null.
		Object last = this.parameters.get(key);
		this.parameters.put(key, value);
		this.onParameterChanged(key, value, last);

	}

	public final void clearParameter() {
		this.parameters.clear();
	}

	public final <T> T getParameter(String key) {
		return this.getParameter(key, (T) null);
	}

	public final <T> T getParameter(String key, T defaultValue) {
		Object value = null;

		try {
			value = this.parameters.get(key);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// A stored null and a missing key both give defaultValue; the cast to T is unchecked, so a
		// wrong type fails with ClassCastException where the caller uses the result.
		return value == null?defaultValue:(T)value;
	}

	public void onResume() {
		super.onResume();
		this.pageEvent.onResume();
	}

	public void onPause() {
		super.onPause();
		this.pageEvent.onPause();
	}

	public final void runOnUiThread(Runnable action) {
		// Queued on the main looper, so the action runs later even when called from the main
		// thread.
		this.uiThreadHandler.post(action);
	}

	public final void runOnUiThreadDelayed(Runnable r, long delayMillis) {
		this.uiThreadHandler.postDelayed(r, delayMillis);
	}

	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.pageEvent.onHiddenChanged(hidden);
	}

	/**
	 * Both hooks run on the LoopWorker thread, not the main thread; view changes should go through
	 * runOnUiThread.
	 */
	protected void onBeforeLoop() {
	}

	protected void onLoop() {
	}

	protected void onParameterChanged(String key, Object value, Object lastValue) {
	}

	/**
	 * Each worker runs once; startLooper builds a new one instead of restarting an old one.
	 */
	private class LoopWorker extends Thread {
		private volatile boolean running;

		public LoopWorker(String name) {
			super("LoopWorker: " + name);
		}

		public synchronized void start() {
			// Set before super.start() so run() sees true on its first check.
			this.running = true;
			super.start();
		}

		public void run() {
			while(this.running) {
				try {
					// An inactive fragment skips the work but keeps sleeping, so the thread lives
					// on until stopLoop.
					if(TBaseFragment.this.isActive()) {
						TBaseFragment.this.onBeforeLoop();
						TBaseFragment.this.onLoop();
					}

					// The sleep starts after onLoop returns, so passes are spaced by the work time
					// plus the interval.
					sleep(TBaseFragment.this.loopIntervalMs);
				} catch (InterruptedException e) {
					// woken up early, e.g. by stopLoop()
				}
			}

		}

		public void stopLoop() {
			// running is cleared before the interrupt, so the loop exits as soon as the
			// interrupted sleep returns.
			this.running = false;
			this.interrupt();
		}
	}
}
