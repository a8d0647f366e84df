/*
 * A compound search box inflated from a layout: an EditText, a hint label laid over it and a clear
 * button. Text changes switch the hint and the clear button between shown and hidden. Focus
 * changes and emptied text move the hint between a centered spot and margin 0, animated on API 11+
 * when there is room. calculateCenterMargin must run after measurement, or the hint is never
 * treated as centered. The IME search action clears focus and notifies the hosting Context if it
 * implements OnSearchListener.
 */
package com.elveza.android.fund.ui.search;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.CommonUtils;

public class FundSearchEditText extends RelativeLayout implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener {
	

	private RelativeLayout container;
	private LinearLayout hintLayout;
	private EditText editText;
	private TextView hintText;

	private View.OnFocusChangeListener focusChangeListener;
	/**
	 * Left margin that centers the hint inside the container. It is only used while centered is
	 * true.
	 */
	private int centerMargin;
	private final int animationDuration = 300;
	private boolean centered = false;
	
	/**
	 * When true, animateHint and moveImmediately both return at once, so the hint stays where it
	 * is instead of only skipping the animation.
	 */
	private boolean animationBanned = false;
	/** 设置是否禁止hint动画 */
	public void bannedAnimation(boolean b) {
		animationBanned = b;
	}
	private ImageView clearButton;
	public FundSearchEditText(Context context) {
		super(context);
		init();
	}

	public FundSearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FundSearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	public void setOnFocusChangeListener(OnFocusChangeListener l) {
		// The listener is stored rather than attached to this layout. onFocusChange forwards the
		// inner EditText's focus changes to it.
		this.focusChangeListener = l;
	}

	private void init() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.f_search_edit_text, this);

		container = (RelativeLayout) findViewById(R.id.layout);
		hintLayout = (LinearLayout) findViewById(R.id.hintLayout);
		editText = (EditText) findViewById(R.id.edittext);
		hintText = (TextView) findViewById(R.id.textview);
		clearButton = (ImageView) findViewById(R.id.imageview);

		editText.addTextChangedListener(this);
		editText.setOnFocusChangeListener(this);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				if (i == EditorInfo.IME_ACTION_SEARCH) {
					editText.clearFocus();
					Context context = getContext();
					if (context instanceof OnSearchListener) {
						((OnSearchListener) context).onSearch(context);
					}
				}
				// Returning false lets the default editor-action handling still run after the
				// search callback.
				return false;
			}
		});
		clearButton.setOnClickListener(this);
	}

	/** 计算container的宽度是否大于hint的宽度，并得出居中所需的左边距 */
	public void calculateCenterMargin() {
		// Both widths are zero before the first measure pass, which leaves centered false. For
		// example, a container of 600 and a hint of 200 give a margin of 400 and a centerMargin of
		// 200.
		int width = hintLayout.getMeasuredWidth();
		int containerWidth = container.getMeasuredWidth();
		if (width > 0) {
			int margin = containerWidth - width;
			if (margin > 0) {
				centered = true;
				centerMargin = margin / 2;
			} else {
				centered = false;
			}
		} else {
			centered = false;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
	}

	@Override
	public void afterTextChanged(Editable editable) {
		if (editable.length() == 0) {
			hintText.setVisibility(View.VISIBLE);
		} else {
			hintText.setVisibility(View.INVISIBLE);
		}
		// Empty text while focused snaps the hint to margin 0 with no animation. Empty text while
		// unfocused slides it back to the centered spot.
		if (editable.length() == 0) {
			clearButton.setVisibility(View.GONE);
			if (editText.hasFocus()) {
				moveImmediately(false);
			} else {
				slideHint(true);
			}
		} else {
			clearButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onFocusChange(View view, boolean focused) {
		// The external listener runs before the hint is moved.
		if (focusChangeListener != null) {
			focusChangeListener.onFocusChange(view, focused);
		}
		if(!focused){
			CommonUtils.hideSoftKeyboard(editText);
		}
		// With text present the hint is invisible, so it is left in place.
		if (editText.getText().length() == 0) {
			slideHint(!focused);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imageview) {
			if (clearClickListener != null) {
				if (clearClickListener.canClear()) {
					// The focus listener is detached while focus is requested. This keeps
					// onFocusChange, with its forwarded callback and hint slide, from firing for
					// this refocus.
					editText.setOnFocusChangeListener(null);
					editText.requestFocusFromTouch();
					editText.setOnFocusChangeListener(this);
					CommonUtils.showSoftKeyboard(editText);
				}
			} else {
				editText.setOnFocusChangeListener(null);
				editText.requestFocusFromTouch();
				editText.setOnFocusChangeListener(this);
				CommonUtils.showSoftKeyboard(editText);
			}
			// Clearing runs afterTextChanged with empty text, which hides the clear button and,
			// when focused, puts the hint at margin 0. The text is cleared even when canClear
			// returns false.
			editText.setText("");
			if (clearClickListener != null) {
				clearClickListener.onClear();
			}
		}
	}

	private OnClearClickListener clearClickListener;
	public void setOnClearClick(OnClearClickListener l) {
		this.clearClickListener = l;
	}
	/**
	 * hint动画，使用ValueAnimator API仅适用于Android 3.0及以上
	 */
	private void slideHint(boolean toLeft) {
		// Falls back to an instant move when the hint cannot be centered or below API 11, where
		// ValueAnimator is not available.
		if (centered && Build.VERSION.SDK_INT >= 11) {
			animateHint(toLeft);
		} else {
			moveImmediately(toLeft);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void animateHint(final boolean toLeft) {
		if(animationBanned)return;
		final RelativeLayout.LayoutParams params = (LayoutParams) hintLayout.getLayoutParams();
		if (params != null) {
			ValueAnimator animator = ValueAnimator.ofInt(0, centerMargin);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					int margin = (Integer) valueAnimator.getAnimatedValue();
					if (!toLeft) {
						// The animator always counts from 0 to centerMargin. Reversing here makes
						// false slide from centerMargin down to 0; a value of 50 of 200 gives a
						// margin of 150.
						margin = centerMargin - margin;
					}
					params.setMargins(margin, 0, 0, 0);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0); // remove this rule, make margin available.
					hintLayout.setLayoutParams(params);
				}
			});
			animator.setDuration(animationDuration);
			animator.start();
		}			
	}
	
	/** 立即将搜索框中的hint移动到目标位置 */
	public void moveImmediately(boolean toLeft){
		if(animationBanned)return;
		RelativeLayout.LayoutParams params = (LayoutParams) hintLayout.getLayoutParams();
		if (params == null) return;

		// toLeft true puts the hint at centerMargin, which is centered, and false puts it at 0.
		// Without room to center, the CENTER_HORIZONTAL rule is set with -1 or removed with 0
		// instead.
		if (centered) {
			int margin = 0;
			if (toLeft) {
				margin = centerMargin;
			}
			params.setMargins(margin, 0, 0, 0);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
		} else {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, toLeft ? -1 : 0);
		}
		hintLayout.setLayoutParams(params);
		hintLayout.requestLayout();
	}
	
	public EditText getEditText() {
		return editText;
	}
	
	public void setHint(CharSequence hint){
		hintText.setText(hint);
	}
	
	public String getHint(){
		return hintText.getText().toString(); 
	}

	public interface OnClearClickListener {
		void onClear();

		boolean canClear();
	}
	
	public interface OnSearchListener {
		void onSearch(Context context);
	}
}
