/*
 * Replaces a view's private scroller through reflection with one that ignores the durations
 * callers pass and eases out along a quintic curve. injectScroller builds the scroller, stores it
 * in the view's mScroller field and then sets the duration that every later startScroll uses.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 *
 * Scroller that always scrolls with a fixed duration; injected into a view's mScroller field.
 */
public class FixedDurationScroller extends Scroller {
	private int duration = 500;
	/**
	 * Quintic ease-out f(t) = (t-1)^5 + 1: f(0)=0, f(1)=1 and f(0.5)=0.96875, so most of the
	 * distance is covered early.
	 */
	private static final Interpolator OUT_QUINT_INTERPOLATOR = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1;
		}
	};

	public FixedDurationScroller(Context context, Interpolator interpolator) {
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, this.duration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, duration);
	}

	/**
	 * Set the duration used for every scroll.
	 * @param duration the new duration
	 */
	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * getDeclaredField searches only clazz itself, so clazz must be the class that declares
	 * mScroller; any failure is printed and the view keeps its own scroller.
	 */
	public static void injectScroller(Context context, Class clazz, View view, int duration) {
		try {
			Field scroller = clazz.getDeclaredField("mScroller");
			scroller.setAccessible(true);

			FixedDurationScroller fixedDurationScroller = new FixedDurationScroller(context, OUT_QUINT_INTERPOLATOR);
			scroller.set(view, fixedDurationScroller);
			fixedDurationScroller.setDuration(duration);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
