/*
 * Provides a reusable title bar that inflates a fixed layout into itself, binds its children once,
 * and then offers setters that change which controls show. Loading feedback follows one of two
 * modes held in progressInTitleMode. One is a right-side ProgressBar that takes the place of the
 * second right button; the other is a refresh icon spun by a RotateAnimation. startProgressbar,
 * stopProgressbar and isProgressBarInvisible all branch on that flag, so the mode should be chosen
 * through setProgressBarInTitle before loading starts. Navigation buttons exist only after
 * initNavigateBar, and the title narrows to 40% of screen width while the left special button is
 * visible.
 */
package com.elveza.android.fund.ui.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.ui.NavigateBar;
import com.elveza.android.fund.ui.title.PageIndicator;
import com.elveza.android.fund.util.DeviceUtil;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.DisplayFormatUtil;

/**
 * 自定义title
 * 
 */
public class GTitleBar extends LinearLayout {

	private TextView titleName;
	private TextView subTitleName;
	private TextView rightButton;

	private TextView leftButton;
	RelativeLayout flContainer;
	protected ImageView logoView;
	private PageIndicator pageIndicator;
	private TextView leftSpecialButton;

	private WebView webView;

	private View bottomDivider;
	/**
	 * titlebar右侧第二个button
	 * 其中一个功能是：请求数据的时候，在此处显示进度条
	 */
	private TextView secondRightButton;
	private ImageView arrowUp;
	private ImageView arrowDown;
	private ProgressBar progressBar;
	private NavigateBar navigateBar;
	private ProgressBar titleProgressBar;
	private RelativeLayout rightRefreshContainer;
	private RelativeLayout titleRefreshContainer;
	private LinearLayout titleContainer;
	private LinearLayout titleLayout;
	private RelativeLayout titleBarContainer;

	/**
	 * Display density read in init; setCustomRightButton uses it to turn 31dp into pixels.
	 */
	private float scale = 1.0f;
	/**
	 * Screen width in pixels from display metrics; the left special and custom right buttons get
	 * 20px side padding only when it exceeds 320.
	 */
	private int screenWidth = 480;
	/**
	 * Selects which indicator start, stop and isProgressBarInvisible act on; false means the
	 * right-side ProgressBar.
	 */
	private boolean progressInTitleMode = false;
	/**
	 * Replaced with a new instance each time startProgressbar runs in title mode.
	 */
	private RotateAnimation rotateAnimation;
	private ImageView rightRefreshIcon;

	public GTitleBar(Context context) {
		super(context);
		init(context);
	}

	public GTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Reads density and width before inflating so later sizing uses real metrics. The background
	 * and vertical centring apply to this outer layout. bindViews must follow inflate because it
	 * finds children by ID.
	 */
	private void init(Context context) {
		final Resources res = getResources();
		scale = res.getDisplayMetrics().density;
		screenWidth = res.getDisplayMetrics().widthPixels;
		float titleHeight = (res.getDimension(R.dimen.titlebar_height));
		setMeasuredDimension(LayoutParams.MATCH_PARENT, (int) titleHeight);
		setGravity(Gravity.CENTER_VERTICAL);
		int defaultTitleBackgroundColor = getResources().getColor(R.color.grey_f5f5f5);
		setBackgroundColor(defaultTitleBackgroundColor);
		this.setWeightSum(1f);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.gtitlebar, this);
		bindViews();
	}

	/**
	 * Mode 1 is one line at the single-line size, 2 allows two lines at the double-line size, and
	 * 3 is one line at the small size; any other value leaves the title unchanged.
	 */
	public void setTitleMode(int titleMode) {
		Resources res = getResources();
		if (titleMode == 1) {
			titleName.setMaxLines(1);
			titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.titlebar_textsize_singleLine));
		} else if (titleMode == 2) {
			titleName.setMaxLines(2);
			titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.titlebar_textsize_doubleLine));
		} else if (titleMode == 3) {
			titleName.setMaxLines(1);
			titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimension(R.dimen.titlebar_textsize_smalls));
		}
	}

	/**
	 * Text colour follows the enabled state: 333333 grey when enabled, 999999 grey when disabled.
	 */
	public void setRightButtonEnabled(boolean enabled) {
		getRightButton().setEnabled(enabled);
		getRightButton().setTextColor(
				enabled ? getContext().getResources().getColor(R.color.grey_333333) : getContext().getResources()
						.getColor(R.color.grey_999999));
	}

	/**
	 * Besides the lookups, this sets defaults: the left special button is gone, the second right
	 * button is invisible so it still holds its space, and the right ProgressBar is gone. reset
	 * and setSecondToRightButtonListener restore the same invisible state.
	 */
	private void bindViews() {
		titleName = (TextView) findViewById(R.id.titleName);
		subTitleName = (TextView) findViewById(R.id.subTitleName);
		rightButton = (TextView) findViewById(R.id.query);

		leftButton = (TextView) findViewById(R.id.leftButton);
		flContainer = (RelativeLayout) findViewById(R.id.fl);
		logoView = (ImageView) findViewById(R.id.logo);
		leftSpecialButton = (TextView) findViewById(R.id.leftSpecialBtn);
		leftSpecialButton.setVisibility(View.GONE);
		secondRightButton = (TextView) findViewById(R.id.second_to_right);
		secondRightButton.setVisibility(View.INVISIBLE);
		arrowUp = (ImageView) findViewById(R.id.arrow_jump_up);
		arrowDown = (ImageView) findViewById(R.id.arrow_jump_down);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		progressBar.setVisibility(View.GONE);
		rightRefreshContainer = (RelativeLayout) findViewById(R.id.title_right_refresh);
		titleProgressBar = (ProgressBar) findViewById(R.id.title_progress_bar);
		titleLayout = (LinearLayout) findViewById(R.id.llTitle);
		titleRefreshContainer = (RelativeLayout) findViewById(R.id.rl_title_refresh);
		titleContainer = (LinearLayout) findViewById(R.id.lltitle);
		rightRefreshIcon = (ImageView) findViewById(R.id.iv_right_refresh);
		titleBarContainer = (RelativeLayout) findViewById(R.id.rl_titlebar_container);
		bottomDivider = findViewById(R.id.titlebar_bottom_divider);
	}

	/**
	 * Replaces the centre title with the navigation bar: the title container is hidden and the bar
	 * gets two buttons with fixed labels. setSelectIndex has no null check and needs this to have
	 * run; the other navigation setters do nothing until then.
	 */
	public void initNavigateBar() {
		navigateBar = (NavigateBar) findViewById(R.id.navbarInTitle);
		navigateBar.resetButtonLayout();
		navigateBar.setVisibility(View.VISIBLE);
		navigateBar.changeAppearance(R.drawable.grey_frame_r, R.drawable.btn_blue_bg);
		navigateBar.setShouldChangeTextAppearance(true);
		titleContainer.setVisibility(View.GONE);
		setButtonCount(2);
		setButtonText(new String[] { "    取款/预约    ", "    预约计划    " });
	}

	public void setSelectIndex(int selectIndex) {
		navigateBar.setSelectIndex(selectIndex);
	}

	/**
	 * 设定导航按钮的数量
	 * 
	 * @param buttonCount
	 *            导航按钮的数量
	 */
	public void setButtonCount(int buttonCount) {
		if (navigateBar != null) {
			navigateBar.setButtonCount(buttonCount);
		}
	}

	/**
	 * 设定导航按钮的响应处理逻辑
	 * 
	 * @param listener
	 *            导航按钮的响应处理对象
	 */
	public void setOnNavigateClickedListener(NavigateBar.OnNavigateClickedListener listener) {
		if (navigateBar != null) {
			navigateBar.setOnNavigateClickedListener(listener);
		}
	}

	/**
	 * Overload for the other listener type. Both overloads forward to NavigateBar and do nothing
	 * before initNavigateBar.
	 */
	public void setOnNavigateClickedListener(NavigateBar.OnNavigateClickListener listener) {
		if (navigateBar != null) {
			navigateBar.setOnNavigateClickedListener(listener);
		}
	}

	public void setButtonText(String[] items) {
		if (navigateBar != null) {
			navigateBar.setButtonText(items);
		}
	}

	/**
	 * Enters title-progress mode with the second right button hidden. Tapping the title forwards a
	 * click to that hidden button, so the listener given to setSecondToRightButtonListener still
	 * acts as the refresh action.
	 */
	public void setProgressBarInTitle() {
		progressInTitleMode = true;
		progressBar.setVisibility(View.GONE);
		setSecondToRightButtonVisibility(View.GONE);
		titleLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				secondRightButton.performClick();
			}
		});
		titleRefreshContainer.setVisibility(View.VISIBLE);
		rightRefreshContainer.setVisibility(View.VISIBLE);
		titleProgressBar.setVisibility(View.GONE);
	}

	/**
	 * Same mode switch, but the second right button stays visible and title taps go to the given
	 * listener instead of that button.
	 */
	public void setProgressBarInTitle(OnClickListener titleClickListener) {
		progressInTitleMode = true;
		progressBar.setVisibility(View.GONE);
		setSecondToRightButtonVisibility(View.VISIBLE);
		titleLayout.setOnClickListener(titleClickListener);
		titleRefreshContainer.setVisibility(View.VISIBLE);
		rightRefreshContainer.setVisibility(View.VISIBLE);
		titleProgressBar.setVisibility(View.GONE);
	}

	/**
	 * false leaves title mode completely: both refresh containers are hidden and the second right
	 * button is shown. true delegates to the no-argument version.
	 */
	public void setProgressBarInTitle(boolean progressInTitle){
		progressInTitleMode = progressInTitle;
		if(progressInTitle){
			setProgressBarInTitle();
		}else {
			progressBar.setVisibility(View.GONE);
			setSecondToRightButtonVisibility(View.VISIBLE);
			titleRefreshContainer.setVisibility(View.GONE);
			rightRefreshContainer.setVisibility(View.GONE);
			titleProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the same views as the listener overload but leaves progressInTitleMode as it was, so
	 * start and stop keep using the previous mode.
	 */
	public void setProgressBarInTitleSelfund(OnClickListener titleClickListener) {
		progressBar.setVisibility(View.GONE);
		setSecondToRightButtonVisibility(View.VISIBLE);
		titleLayout.setOnClickListener(titleClickListener);
		titleRefreshContainer.setVisibility(View.VISIBLE);
		rightRefreshContainer.setVisibility(View.VISIBLE);
		titleProgressBar.setVisibility(View.GONE);
	}

	public void setLogoInVisible() {
		logoView.setVisibility(View.GONE);
	}

	/**
	 * Restores the right-side defaults: the jump arrows are hidden and the right button loses its
	 * click listener.
	 */
	public void reset() {
		rightButton.setVisibility(View.VISIBLE);
		secondRightButton.setVisibility(View.INVISIBLE);
		setJumpArrowVisibility(View.GONE);
		rightButton.setOnClickListener(null);
	}

	public void setJumpUpOnClickListener(OnClickListener clickListener) {
		arrowUp.setOnClickListener(clickListener);
	}

	public void setJumpDownClickListener(OnClickListener clickListener) {
		arrowDown.setOnClickListener(clickListener);
	}

	public void setJumpArrowVisibility(int visibility) {
		arrowDown.setVisibility(visibility);
		arrowUp.setVisibility(visibility);
	}

	public void setSecondToRightButtonAppearence(int resId, String text, int marginRight) {
		secondRightButton.setBackgroundResource(resId);
		secondRightButton.setText(text);
		// The cast requires the second right button's parent to be a RelativeLayout; any other
		// parent type throws ClassCastException.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) secondRightButton.getLayoutParams();
		params.rightMargin = marginRight;
	}

	public void setSecondToRightButtonRightMargin(int margin) {
		// Changes the right margin of flContainer rather than of the button itself; the cast
		// requires flContainer's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) flContainer.getLayoutParams();
		params.rightMargin = margin;
	}

	/**
	 * 设置titlebar右侧第二个按钮的点击事件，注意没有调用setSecondToRightButtonVisibility(View.VISIBLE)，
	 * 不会触发点击事件。
	 */
	public void setSecondToRightButtonListener(OnClickListener listener) {
		secondRightButton.setVisibility(View.INVISIBLE);
		secondRightButton.setOnClickListener(listener);
	}

	/**
	 * 设置titlebar右侧第二个按钮的可点击属性
	 */
	public void setSecondToRightButtonClickable(boolean isClickable) {
		secondRightButton.setClickable(isClickable);
	}

	/**
	 * In title mode this clears the refresh icon's animation, which is what isTitleProgressHidden
	 * checks, but only while titleProgressBar is not visible. In normal mode it hides the
	 * ProgressBar and shows the second right button again, and does this only if the bar was not
	 * already gone.
	 */
	public void stopProgressbar() {
		if (progressInTitleMode) {
			if (titleProgressBar.getVisibility() != View.VISIBLE) {
				rightRefreshContainer.setVisibility(View.VISIBLE);
				rightRefreshIcon.clearAnimation();
			}
		} else {
			if (progressBar.getVisibility() != View.GONE) {
				secondRightButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		}
	}

	public void stopProgressbarAndHideRightButtons() {
		stopProgressbar();
	}

	/**
	 * Reports on the indicator the current mode uses. In title mode, idle means no animation is
	 * attached to the refresh icon; otherwise idle means the ProgressBar is not VISIBLE.
	 */
	public boolean isProgressBarInvisible() {
		if (progressInTitleMode) {
			return isTitleProgressHidden();
		} else {
			return isLoadingBarHidden();
		}
	}

	private boolean isTitleProgressHidden() {
		return rightRefreshIcon.getAnimation() == null;
	}

	private boolean isLoadingBarHidden() {
		return progressBar.getVisibility() != View.VISIBLE;
	}

	/**
	 * Counterpart of stopProgressbar. In title mode it starts a full turn around the icon's
	 * centre, 600 ms per turn, at constant speed and repeating forever. In normal mode the second
	 * right button becomes INVISIBLE so the ProgressBar shows in its place, and the visibility
	 * guard makes repeated calls have no further effect.
	 */
	public void startProgressbar() {
		if (progressInTitleMode) {
			if (titleProgressBar.getVisibility() != View.VISIBLE) {
				rightRefreshContainer.setVisibility(View.VISIBLE);
				rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotateAnimation.setDuration(600);
				rotateAnimation.setInterpolator(new LinearInterpolator());
				rotateAnimation.setRepeatCount(Animation.INFINITE);
				// setAnimation stores the animation so getAnimation stays non-null until
				// clearAnimation in stopProgressbar; isTitleProgressHidden depends on this.
				rightRefreshIcon.setAnimation(rotateAnimation);
				rightRefreshIcon.startAnimation(rotateAnimation);
			}
		} else {
			if (progressBar.getVisibility() != View.VISIBLE) {
				secondRightButton.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 设置最左边的按钮
	 * 
	 * @param content
	 *            按钮内容
	 * @param listener
	 *            点击时候触发的事件
	 * @param visiable
	 *            按钮的可视情况 {@link View#VISIBLE}
	 */
	public void setLeftSpecialButton(String content, OnClickListener listener, int visiable) {
		// Passing 0 as resId to setBackgroundResource removes any background.
		setLeftSpecialButton(content, 0, listener, visiable);
	}

	/**
	 * 设置最左边的按钮
	 * 
	 * @param content
	 *            按钮内容
	 * @param resId
	 *            按钮的背景图片的资源ID
	 * @param listener
	 *            点击时候触发的事件
	 * @param visiable
	 *            按钮可视情况{@link View#VISIBLE}
	 */
	public void setLeftSpecialButton(String content, int resId, OnClickListener listener, int visiable) {
		leftSpecialButton.setText(content);
		leftSpecialButton.setBackgroundResource(resId);
		// The padding is in raw pixels, not dp, and applies only to screens wider than 320 px;
		// narrower screens keep the layout's own padding.
		if (screenWidth > 320) {
			leftSpecialButton.setPadding(20, 0, 20, 0);
		}
		leftSpecialButton.setVisibility(visiable);
		leftSpecialButton.setOnClickListener(listener);

	}

	/**
	 * 获得title中的右侧文字按钮
	 * 
	 * @return
	 */
	public TextView getRightButton() {

		return rightButton;
	}

	/**
	 * 获得title中的右侧倒数第二个文字按钮
	 * 
	 * @return
	 */
	public TextView getRightSecondButton() {

		return secondRightButton;
	}

	/**
	 * 设置secondToRightButton的可视情况
	 * 
	 * @param visiable
	 *            {@link View#VISIBLE}
	 */
	public void setSecondToRightButtonVisibility(int visiable) {
		secondRightButton.setVisibility(visiable);
	}

	/**
	 * 设置title的右侧文字按钮可视情况
	 * 
	 * @param visiable
	 */
	public void setRightButtonVisibility(int visiable) {
		rightButton.setVisibility(visiable);
	}

	/**
	 * 设置title的左侧文字按钮可视情况
	 * 
	 * @param visiable
	 */
	public void setLeftButtonVisibility(int visiable) {
		leftButton.setVisibility(visiable);
	}

	/**
	 * 获得title中的左侧文字按钮
	 * 
	 * @return
	 */
	public TextView getLeftButton() {

		return leftButton;
	}

	public RelativeLayout getTitleBarContainer() {
		return titleBarContainer;
	}

	public View getTitleBarBottomDivider() {
		return bottomDivider;
	}

	/**
	 * 设置title的名称
	 * 
	 * @param title
	 */
	public void setTitleName(String title) {
		// A null title is ignored and the current text stays. Width depends on the left special
		// button: 40% of screen width when it is visible, otherwise 60%. Call this after changing
		// that button's visibility.
		if (title == null)
			return;
		applyWideTitleWidth(title);
		if (leftSpecialButton.getVisibility() == View.VISIBLE) {
			applyNarrowTitleWidth(title);
		} else {
			applyWideTitleWidth(title);
		}

		titleName.setText(title);
	}

	/**
	 * Both parts come from DisplayFormatUtil.splitTextPairShort, called with the name first and
	 * the code second; element 0 goes to the main title and element 1 to the subtitle.
	 */
	public void setTitleFundName(String fcode, String fName) {
		subTitleName.setVisibility(View.VISIBLE);
		final String[] texts = DisplayFormatUtil.splitTextPairShort(fName, fcode);
		titleName.setText(texts[0]);
		subTitleName.setText(texts[1]);
	}

	/**
	 * The subtitle is made visible even when both arguments are null and nothing else changes. A
	 * null title alone is skipped by setTitleName, while the trimmed code is still shown.
	 */
	public void setTittleNameAndCode(String title, String bankCode) {
		subTitleName.setVisibility(View.VISIBLE);
		if (title == null && bankCode == null)
			return;
		setTitleName(title);
		if (bankCode != null) {
			subTitleName.setText(bankCode.trim());
		}
	}

	/**
	 * 设置title名称的点击事件
	 * 
	 * @param listener
	 */
	public void setTitleNameListener(OnClickListener listener) {
		titleName.setOnClickListener(listener);
	}

	/**
	 * 获得titlebar中间的名称
	 * 
	 * @return
	 */
	public String getTitleName() {

		return titleName.getText().toString();
	}

	/**
	 * 获得title中名称的TextView
	 * 
	 * @return
	 */
	public TextView getTitleNameView() {
		if (titleName == null) {
			titleName = (TextView) findViewById(R.id.titleName);
		}

		return titleName;
	}

	/** Puts the title back to its plain centred one-line look before a page sets its own. */
	public void resetTitleStyle() {
		titleName.setGravity(Gravity.CENTER);
		subTitleName.setVisibility(View.GONE);
	}

	public TextView getSubTitleNameView() {
		return subTitleName;
	}

	/**
	 * 设置title中名称的字体大小
	 * 
	 * @param size
	 */
	public void setNameSize(float size) {
		// The width helpers and setTitleMode pass pixels, but this uses the default unit of
		// setTextSize, which is scaled pixels.
		titleName.setTextSize(size);
	}

	/**
	 * 设置自定义按钮
	 * 
	 * @param drawableId
	 *            按钮背景资源id
	 * @param name
	 *            按钮显示文字
	 */
	public void setCustomRightButton(int drawableId, String name, OnClickListener listener) {
		rightButton.setBackgroundResource(drawableId);
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setText(name);
		// The cast requires the right button's parent to be a FrameLayout. Height is 31dp
		// converted with the density and rounded: at scale 2.0, 31 * 2 + 0.5 = 62.5, which
		// truncates to 62 px.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rightButton.getLayoutParams();

		layoutParams.height = (int) (31.0f * scale + 0.5f);
		rightButton.setGravity(Gravity.CENTER);
		rightButton.setLayoutParams(layoutParams);
		if (screenWidth > 320) {
			rightButton.setPadding(20, 0, 20, 0);

		}
		rightButton.setOnClickListener(listener);

	}
	
	public void setCustomRightButton(String name, OnClickListener listener) {
		rightButton.setText(name);
		rightButton.setOnClickListener(listener);

	}

	/**
	 * 执行点击右侧文字按钮
	 */
	public void performClickRightButton() {
		rightButton.performClick();
	}

	/**
	 * 设置多页展示时的页数
	 * 
	 * @param count
	 */
	public void setPageCount(int count) {
		// The indicator is created on the first call and reused after that. With a positive count
		// it gets a 2sp top margin and is added to the centre part. When that container already
		// has two or more children, the child at index 1 is removed first and the indicator is
		// appended. A zero or negative count only hides it.
		if (pageIndicator == null) {
			pageIndicator = new PageIndicator(getContext());
		}

		if (count > 0) {
			pageIndicator.setPageCount(count);
			pageIndicator.setVisibility(View.VISIBLE);
			LinearLayout llCenter = (LinearLayout) findViewById(R.id.center_part);
			RelativeLayout.LayoutParams LayoutParams = new RelativeLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			LayoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 2, getResources()
					.getDisplayMetrics());
			pageIndicator.setLayoutParams(LayoutParams);
			if (llCenter.getChildCount() <= 1) {
				llCenter.addView(pageIndicator);
			} else {
				llCenter.removeViewAt(1);
				llCenter.addView(pageIndicator);
			}

		} else {
			pageIndicator.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置当前页
	 */
	public void setCurrentPage(int currentPage) {
		// setPageCount must run first, because it creates pageIndicator.
		pageIndicator.setCurrentPage(currentPage);
	}

	/**
	 * 设置搜索按钮的监听方法
	 * 
	 * @param listener
	 */
	public void setSearchButtonListener(OnClickListener listener) {
		// Uses the same rightButton as setCustomRightButton and getQueryButton, so it replaces any
		// listener set through them.
		rightButton.setOnClickListener(listener);
	}

	/**
	 * 设置TitleName的长按事件
	 * 
	 * @param longClick
	 */
	public void setOnTitleLongClickListener(OnLongClickListener longClick) {
		titleName.setOnLongClickListener(longClick);
	}

	/**
	 * 获得titlebar中的搜索按钮
	 * 
	 * @return
	 */
	public TextView getQueryButton() {
		return rightButton;
	}

	/**
	 * 获得titlebar中倒数第二个按钮
	 * 
	 * @return
	 */
	public TextView getSecondRightBtn() {
		return secondRightButton;
	}

	/**
	 * 通过点击左侧文字按钮返回上一页面
	 * 
	 * @param activity
	 */
	public void setActivity(final Activity activity) {
		// Clears the button text and makes a tap go back from the given activity through
		// ActivityBackStack. The listener holds the activity reference for as long as the button
		// keeps it.
		leftButton.setText("");
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityBackStack.goBack(activity);
			}
		});
	}

	public void setDropDownSwitchVisibility(int gone) {

	}

	/**
	 * 隐藏titlebar
	 */
	public void disappear() {
		setVisibility(View.GONE);
	}

	/**
	 * 获得title最左侧特殊按钮的view
	 * 
	 * @return
	 */
	public TextView getLeftSpecialButton() {
		return leftSpecialButton;
	}

	public void setWebView(WebView wv) {
		// Stored only for goBackForWebView, which checks its history.
		webView = wv;
	}

	/**
	 * 用于界面中既有web界面，也有titlebar
	 */
	public void goBackForWebView() {
		// The left special button appears and the title narrows only when the WebView has back
		// history; otherwise nothing changes, including the button's visibility.
		if (webView != null && webView.canGoBack()) {
			leftSpecialButton.setVisibility(View.VISIBLE);

			applyNarrowTitleWidth(titleName.getText().toString());
		}
	}

	/**
	 * Forces a single-line marquee at the sp_19 dimension in pixels and sets the width to 60% of
	 * screen width, so a 1080 px screen gives 648 px. The width comes from DeviceUtil, not from
	 * the screenWidth field read in init.
	 */
	private void applyWideTitleWidth(String name) {
		titleName.setSingleLine(true);
		titleName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimensionPixelSize(R.dimen.sp_19)));
		int screenWidth = DeviceUtil.getScreenWidth(getContext());
		titleName.getLayoutParams().width = (int) (screenWidth * .6);

	}

	/**
	 * 当左侧特殊按钮返回出现的时候应用此方法
	 */
	private void applyNarrowTitleWidth(String name) {
		// Same as the wide variant but at 40%: a 1080 px screen gives 432 px, leaving room for the
		// left special button.
		titleName.setSingleLine(true);
		titleName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		titleName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (getResources().getDimensionPixelSize(R.dimen.sp_19)));
		int screenWidth = DeviceUtil.getScreenWidth(getContext());
		titleName.getLayoutParams().width = (int) (screenWidth * .4);
	}

}
