/*
 * Hosts a screen inside a sliding menu whose behind view is an empty transparent full-screen view.
 * When a swipe fully opens the menu, onOpened finishes the activity, which gives a
 * swipe-to-go-back gesture. SlidingHelper must be created and given onCreate before
 * super.onCreate. Content setting, post-create, state saving, view lookup and key-up all pass
 * through the helper.
 */
package com.elveza.android.fund.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.slidingback.SlidingMenu;
import com.elveza.android.slidingback.app.SlidingHelper;

public class FundSlidingActivity extends BaseActivity implements SlidingMenu.OnOpenedListener{

	private SlidingHelper slidingHelper;

	private SlidingMenu slidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		// Created before super.onCreate so the helper is ready for any setContentView call that
		// follows.
		slidingHelper = new SlidingHelper(this);
		slidingHelper.onCreate(savedInstanceState);
		View bView = new View(this);
		bView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		bView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
		setBehindContentView(bView);
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidth(10);
		slidingMenu.setShadowDrawable(R.drawable.slide_shadow);
		// An offset of 0 lets the content slide all the way aside before the menu counts as open.
		slidingMenu.setBehindOffset(0);
		slidingMenu.setFadeDegree(0.3f);
		// This activity is its own open listener, so completing the slide triggers onOpened.
		slidingMenu.setOnOpenedListener(this);
		slidingMenu.setMode(0);
		slidingMenu.setTouchModeAbove(0);
		
		super.onCreate(savedInstanceState);
	}
	
	public void setSlidingEnabled(boolean enable){
		slidingMenu.setSlidingEnabled(enable);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState){
		super.onPostCreate(savedInstanceState);
		slidingHelper.onPostCreate(savedInstanceState);
	}

	@Override
	public View findViewById(int id){
		// Views in the content tree are found first; ids found only in the behind view are looked
		// up through the helper.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return slidingHelper.findBehindViewById(id);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		slidingHelper.onSaveInstanceState(outState);
	}

	@Override
	public void setContentView(int id){
		// Each setContentView overload ends in the two-argument form, so the helper sees every
		// content view, with full-screen params by default.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v){
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, ViewGroup.LayoutParams params){
		super.setContentView(v, params);
		slidingHelper.onSetContentView(v, params);
	}

	public void setBehindContentViewById(int id){
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	public void setBehindContentView(View v){
		addBehindView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void addBehindView(View v, ViewGroup.LayoutParams params){
		slidingHelper.addBehindView(v, params);
	}

	public SlidingMenu getSlidingMenu(){
		return slidingHelper.getSlidingMenu();
	}

	public void toggle(){
		slidingHelper.toggle();
	}

	public void showContent(){
		slidingHelper.showContent();
	}

	public void showMenu(){
		slidingHelper.showMenu();
	}

	public void showSecondaryMenu(){
		slidingHelper.showSecondaryMenu();
	}

	public void setTouchEnabled(boolean b){
		slidingHelper.setTouchEnabled(b);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// If the helper consumes the key-up, the default handling is skipped.
		boolean b = slidingHelper.handleKeyUp(keyCode, event);
		return (b) ? b : super.onKeyUp(keyCode, event);
	}

	
	@Override
	public void onOpened(){
		finish();
	}

	@Override
	public void finish(){
		super.finish();
		// The slide-out animation is applied only while sliding is enabled; otherwise no exit
		// transition is overridden.
		if(slidingMenu.isSlidingEnabled()){
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}
}
