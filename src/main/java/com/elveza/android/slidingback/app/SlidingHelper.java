package com.elveza.android.slidingback.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.slidingback.SlidingMenu;

/**
 * Puts an activity's content into a SlidingMenu: the activity hands over its content and behind
 * views, and after onCreate the helper moves the content frame's views into the menu's upper
 * layer (an activity without content keeps its window as it is). Whether the menu was open is kept across a saved state; Back closes an open menu.
 */
public class SlidingHelper {

	private static final String KEY_OPEN = "SlidingHelper.open";

	private final Activity activity;
	private SlidingMenu slidingMenu;
	private View content;

	public SlidingHelper(Activity activity) {
		this.activity = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		slidingMenu = new SlidingMenu(activity);
	}

	public void onPostCreate(Bundle savedInstanceState) {
		if (content != null && content.getParent() instanceof ViewGroup) {
			ViewGroup frame = (ViewGroup) content.getParent();
			ViewGroup.LayoutParams params = content.getLayoutParams();
			frame.removeView(content);
			slidingMenu.setContent(content, params);
			frame.addView(slidingMenu, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_OPEN))
			slidingMenu.showMenu();
	}

	public View findBehindViewById(int id) {
		return slidingMenu.getMenu().findViewById(id);
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(KEY_OPEN, slidingMenu.isMenuShowing());
	}

	public void onSetContentView(View v, ViewGroup.LayoutParams params) {
		content = v;
	}

	public void addBehindView(View v, ViewGroup.LayoutParams params) {
		slidingMenu.setMenu(v, params);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}

	public void showContent() {
		slidingMenu.showContent();
	}

	public void showMenu() {
		slidingMenu.showMenu();
	}

	public void showSecondaryMenu() {
		slidingMenu.showSecondaryMenu();
	}

	public void setTouchEnabled(boolean b) {
		slidingMenu.setTouchEnabled(b);
	}

	/** Back closes an open menu and is consumed; any other key is left to the activity. */
	public boolean handleKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return false;
	}
}
