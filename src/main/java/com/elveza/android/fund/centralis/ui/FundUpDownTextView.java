/*
 * Two stacked text views that swap roles to show a new value with a vertical slide. The view now
 * showing slides up and hides, while the other view, holding the new text, slides in from below.
 * currentIndex records which view is showing, and setTextScroll flips it on each call. The methods
 * without animation always act on the view that currentIndex names.
 */
package com.elveza.android.fund.centralis.ui;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.centralis.R;

public class FundUpDownTextView extends RelativeLayout {
	private TextView upText;
	private TextView downText;
	private TranslateAnimation upAnimation, downAnimation;
	/**
	 * 1 means upText is the shown view; 2 means downText is.
	 */
	private int currentIndex = 1;
	private Context context;
	
	public FundUpDownTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public FundUpDownTextView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	private void initViews() {
		LayoutInflater.from(context).inflate(R.layout.f_tv_updown, this);
		upText = (TextView) findViewById(R.id.una);
		downText = (TextView) findViewById(R.id.dos);
	}
	
	/**
	 * Both animations are rebuilt on each call and move by absolute pixels: the outgoing view goes
	 * from 0 to -50 and the incoming view from 50 to 0, each over 500 ms. The index flips before
	 * the animations start, so getText called right after already returns the new text.
	 */
	public void setTextScroll(String text, int color) {
		upAnimation = new TranslateAnimation(0, 0, 0, -50);
		upAnimation.setDuration(500);
		downAnimation = new TranslateAnimation(0, 0, 50, 0);
		downAnimation.setDuration(500);
		if (currentIndex == 1) {
			currentIndex = 2;
			upAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					upText.clearAnimation();
					// Hidden after sliding out so it does not stay drawn over the incoming text.
					upText.setVisibility(View.INVISIBLE);
				}
			});
			upText.startAnimation(upAnimation);
			downText.setText(text);
			
			// In this branch a color of 0 keeps downText's previous color.
			if (color != 0) {
				downText.setTextColor(color);
			}
			downAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					downText.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					downText.clearAnimation();
				}
			});
			downText.startAnimation(downAnimation);
		} else {
			currentIndex = 1;

			// Same animations with the roles swapped; this branch applies the color as given, 0
			// included.
			upAnimation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					downText.clearAnimation();
					downText.setVisibility(View.INVISIBLE);
				}
			});
			downText.startAnimation(upAnimation);
			upText.setText(text);

			upText.setTextColor(color);
			downAnimation.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					upText.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					upText.clearAnimation();
				}
			});
			upText.startAnimation(downAnimation);
		}

	}
	
	/**
	 * Replaces the shown view's text and color at once, with no animation and no change to
	 * currentIndex.
	 */
	public void setTextNoScroll(String text, int color) {
		if (currentIndex == 1) {
			upText.setText(text);
			upText.setTextColor(color);
		} else {
			downText.setText(text);
			downText.setTextColor(color);
		}
	}
	
	public void setTextColor(int color) {
		if (currentIndex == 1) {
			upText.setTextColor(color);
		} else {
			downText.setTextColor(color);
		}
	}
	
	public String getText(){
		if(currentIndex == 1){
			return upText.getText().toString();
		}else{
			return downText.getText().toString();
		}
	}
	
	public TextPaint getPaint(){
		if(currentIndex == 1){
			return upText.getPaint();
		}else{
			return downText.getPaint();
		}
	}
	
	public int getIndex(){
		return currentIndex;
	}
	public void onResume() {
		
	}
}
