/*
 * Builds a title bar by inflating one layout into this LinearLayout and offering setters that
 * show, hide, relabel and wire its parts: a back button and a special left button, a single-line
 * or two-line title, a two-option selector, right-side buttons and two refresh indicators. Each
 * constructor runs init, which inflates the layout. InitViews then caches the child views and
 * hides the special left button, the second right button and the logo. Every right-button listener
 * set here goes on the wrapper layout, not on the text view. The isProgressInCenter flag, set by
 * setProgressBarInTitle, decides which progress views startTitleProgress, closeTitleProgress and
 * isProgressBarInvisible touch, so choose the mode first.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DensityUtil2;

/**
 * 
 * 标题栏类
 */
public class GTitleBar extends LinearLayout {
	private TextView titleName, titleName2;

	public ImageView logo;
	public TextView leftButton;
	public TextView leftSpecialBtn;
	public TextView mRightButton;
	public LinearLayout mRightButtonLayout;
	public TextView mSecondToRightButton;
	private ImageView mImageJumpUp;
	private ImageView mImageJumpDown;
	/**
	 * These are the positions setBtnSelected compares against mBtnSelect: 0 is the left option and
	 * 1 is the right.
	 */
	public static  int BTN_LEFT = 0;
	public static  int BTN_RIGHT = 1; 
	/**
	 * Starts at BTN_LEFT, so a first call to setBtnSelected(BTN_LEFT) returns false and changes no
	 * backgrounds.
	 */
	private int mBtnSelect = BTN_LEFT;
	private LinearLayout llSelect2in1;
	private Button btnSelectLeft;
	private Button btnSelectRight;
	public LinearLayout mSecondToRightButtonLayout;
	private ImageView imgSelectLeft;
	private ImageView imgSelectRight;
	private RelativeLayout btnSelectLeftLayout;
	private RelativeLayout btnSelectRightLayout;
	private LinearLayout llTitile2Line;
	private TextView txtTitleNameUp;
	private TextView txtTitleNameDown;
	private RelativeLayout rl_title_refresh_2Line;
	private RelativeLayout title_right_refresh_2Line;
	private ProgressBar title_progress_bar_2Line;
	private ImageView imgTitleUpArrow;
	LinearLayout titleProgressLayout;
	private RelativeLayout rl_title_refresh;
	private RelativeLayout title_right_refresh;
	private ProgressBar title_progress_bar;
	private LinearLayout rlTitle;
	/**
	 * 自选按钮
	 */
	private TextView btnSelfSelect;
	
	private LinearLayout lltitlecontent;
	private LinearLayout llRight;
	
	/**
	 * False until setProgressBarInTitle(true) switches the bar to the centered refresh icon and
	 * progress bar pair.
	 */
	private boolean isProgressInCenter =false;
	
	/**
	 * Field initializers run after the LinearLayout constructor and before init, so getContext
	 * already returns the constructor's context here.
	 */
	private WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

	/**
	 * Display width in pixels, read once when the bar is built and not refreshed afterwards.
	 */
	private int width = wm.getDefaultDisplay().getWidth();
	
	/**
	 * textLeft and textRight hold the labels last passed to setBtnSelectLeftRight; setBtnTextDim
	 * reads textRight to pick a text size.
	 */
	String textLeft = "";
	String textRight = "";

	public GTitleBar(Context context) {
		super(context);
		init(context);
	}

	public GTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setMeasuredDimension(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) getResources().getDimension(R.dimen.titlebar_height));
		setGravity(Gravity.CENTER_VERTICAL);
		setWeightSum(1f);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this bar as the root attaches the layout's children to the bar, which
		// findViewById in InitViews relies on; run before inflation, every lookup would return
		// null.
		inflater.inflate(R.layout.ui_gubainfo_gtitlebar, this);
		InitViews();
	}

	/**
	 * 初始化控件
	 */
	private void InitViews() {
		titleName = (TextView) findViewById(R.id.titleName);
		titleName2 = (TextView) findViewById(R.id.titleName2);
		mRightButton = (TextView) findViewById(R.id.query);
		mRightButtonLayout = (LinearLayout) findViewById(R.id.query_layout);
		leftButton = (TextView) findViewById(R.id.leftButton);
		logo = (ImageView) findViewById(R.id.logo);
		leftSpecialBtn = (TextView) findViewById(R.id.leftSpecialBtn);
		// Hidden by default; setActivity or setLeftSpecialButton make it visible again.
		leftSpecialBtn.setVisibility(GONE);
		mSecondToRightButton = (TextView) findViewById(R.id.second_to_right);
		mSecondToRightButtonLayout = (LinearLayout) findViewById(R.id.second_to_right_layout);
		mSecondToRightButtonLayout.setVisibility(GONE);
		mSecondToRightButton.setVisibility(GONE);
		mImageJumpUp = ((ImageView) findViewById(R.id.arrow_jump_up));
		mImageJumpDown = ((ImageView) findViewById(R.id.arrow_jump_down));
		llSelect2in1 = (LinearLayout) findViewById(R.id.llSelect2In1);
		btnSelectLeft = (Button) findViewById(R.id.btnSelectLeft);
		imgSelectLeft = ((ImageView) findViewById(R.id.imgSelectLeft));
		imgSelectRight = ((ImageView) findViewById(R.id.imgSelectRight));
		btnSelectLeftLayout = ((RelativeLayout) findViewById(R.id.btnSelectLeftLayout));
		btnSelectRightLayout = ((RelativeLayout) findViewById(R.id.btnSelectRightLayout));
		btnSelectRight = (Button) findViewById(R.id.btnSelectRight);
		llTitile2Line = (LinearLayout) findViewById(R.id.llTitile2Line);
		txtTitleNameUp = (TextView) findViewById(R.id.txt_titlename_up);
		txtTitleNameDown = (TextView) findViewById(R.id.txt_titlename_down);
		rl_title_refresh_2Line = (RelativeLayout) findViewById(R.id.rl_title_refresh_2Line);
		title_right_refresh_2Line = (RelativeLayout) findViewById(R.id.title_right_refresh_2Line);
		title_progress_bar_2Line = (ProgressBar) findViewById(R.id.title_progress_bar_2Line);
		imgTitleUpArrow = (ImageView) findViewById(R.id.img_title_up_arrow);
		// Starts GONE and takes no space, unlike setLogoInVisible, which uses INVISIBLE and keeps
		// its room.
		logo.setVisibility(GONE);
		
		titleProgressLayout=(LinearLayout) findViewById(R.id.progress_bar_layout);
		rl_title_refresh = (RelativeLayout) findViewById(R.id.rl_title_refresh);
		title_right_refresh = (RelativeLayout) findViewById(R.id.title_right_refresh);
		title_progress_bar = (ProgressBar) findViewById(R.id.title_progress_bar);
		rlTitle = (LinearLayout) findViewById(R.id.rlTitle);
		btnSelfSelect = (TextView) findViewById(R.id.btnSelfSelect);
		lltitlecontent = (LinearLayout) findViewById(R.id.lltitlecontent);
		llRight = (LinearLayout) findViewById(R.id.llRight);
	}

	/**
	 * 隐藏logo（保留占位）
	 */
	public void setLogoInVisible() {
		logo.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Returns the right side to its default: the single right button visible with no listener, and
	 * the second button and both jump arrows hidden.
	 */
	public void reset(){
		mRightButton.setVisibility(View.VISIBLE);
		mRightButtonLayout.setVisibility(View.VISIBLE);
		mSecondToRightButton.setVisibility(View.GONE);
		mSecondToRightButtonLayout.setVisibility(View.GONE);
		setJumpArrowVisibility(View.GONE);
		// Clears the listener on the wrapper layout, where the right-button setters attach it.
		mRightButtonLayout.setOnClickListener(null);
	}

	public void setJumpUpOnClickListener(OnClickListener onClickListener) {
		mImageJumpUp.setOnClickListener(onClickListener);
	}

	public void setJumpDownClickListener(OnClickListener onClickListener) {
		mImageJumpDown.setOnClickListener(onClickListener);
	}

	/**
	 * Shows or hides both arrows together with one View visibility constant.
	 */
	public void setJumpArrowVisibility(int visibility) {
		mImageJumpDown.setVisibility(visibility);
		mImageJumpUp.setVisibility(visibility);
	}

	/*
	 * 设置可点的右边标题外观,单个按钮模式
	 */
	public void setCustomRightButtonAppearence(int drawable, String drawableTip,int marginRight ) {
		mRightButton.setBackgroundResource(drawable);
		mRightButton.setText(drawableTip);
		((MarginLayoutParams) mRightButton.getLayoutParams()).rightMargin = marginRight;
	}
	
	/*
	 * 设置可点的右边标题监听
	 */
	public void setCustomRightButtonListener(OnClickListener llistener) {
		// Forces both the layout and the text view visible, undoing hideQueryStock or
		// setRightButtonVisibility(GONE).
		mRightButtonLayout.setVisibility(View.VISIBLE);
		mRightButton.setVisibility(View.VISIBLE);
		mRightButtonLayout.setOnClickListener(llistener);
	}

	/*
	 * 设置可点的第二个右边标题外观
	 */
	public void setSecondToRightButtonAppearence(int drawable, String text, int marginRight) {
		mSecondToRightButton.setBackgroundResource(drawable);
		mSecondToRightButton.setText(text);
		MarginLayoutParams llp = (MarginLayoutParams) mSecondToRightButton
				.getLayoutParams();
		llp.rightMargin = marginRight;
	}
	
	
	/*
	 * 设置可点的第二个右边标题外观
	 */
	public void setSecondToRightButtonAppearence(int drawable, OnClickListener listener, int height) {
		mSecondToRightButton.setBackgroundResource(drawable);
		// The height argument goes straight to setVisibility, so callers pass VISIBLE, INVISIBLE
		// or GONE.
		mSecondToRightButton.setVisibility(height);
		mSecondToRightButtonLayout.setVisibility(height);
		setSecondToRightButtonListener(listener);
	}
	
	/*
	 * 设置可点的第二个右边标题外观
	 */
	public void setSecondToRightButtonAppearence(int drawable, int height) {
		mSecondToRightButton.setBackgroundResource(drawable);
		// As in the three-argument version, height is used as a visibility constant for both the
		// button and its layout.
		mSecondToRightButton.setVisibility( height);
		mSecondToRightButtonLayout.setVisibility( height);
	}

	/*
	 * 设置可点的第二个右边标题
	 */
	public void setSecondToRightButtonListener( OnClickListener llistener) {
		// Showing the pair here means attaching a listener always reveals the second button.
		mSecondToRightButton.setVisibility(View.VISIBLE);
		mSecondToRightButtonLayout.setVisibility(View.VISIBLE);
		mSecondToRightButtonLayout.setOnClickListener(llistener);
	}
	
	public void setSecondToRightButtonClickable(boolean flag)
	{
		mSecondToRightButton.setClickable(flag);
		mSecondToRightButtonLayout.setClickable(flag);
	}
	
	public void setLeftSpecialButton(String btnText,	OnClickListener listener, int visibility) {
		// Passing 0 as bgId makes the four-argument version fall back to the default back-button
		// drawable.
		setLeftSpecialButton(btnText,  0, listener,visibility);
	}
	
	public void setLeftSpecialButton(String btnText,int bgId, OnClickListener listener, int visibility) {
		leftSpecialBtn.setText(btnText);
		
		// An id of zero or below means no background was given, so the default back drawable is
		// used.
		if(bgId <= 0) {
			bgId = R.drawable.guba_btn_bg_back_xml;
		}
		leftSpecialBtn.setBackgroundResource(bgId);
		leftSpecialBtn.setVisibility(visibility);
		leftSpecialBtn.setOnClickListener(listener);
	}
	
	public void setLeftSpecialButtonClickListener(OnClickListener listener){
		leftSpecialBtn.setOnClickListener(listener);
	}

	/**
	 * 隐藏个股查询功能
	 */
	public void hideQueryStock() {
		mRightButton.setVisibility(View.GONE);
		mRightButtonLayout.setVisibility(View.GONE);
	}

	public void setBtnSelectLeftRight(String left, String right,
			OnClickListener listener, OnClickListener listener1) {
		textLeft = left;
		textRight = right;
		btnSelectLeft.setText(left);
		btnSelectRight.setText(right);
		// Runs before the listeners are attached, so both labels get a size chosen from the new
		// right label.
		setBtnTextDim();
		btnSelectLeft.setOnClickListener(listener);
		btnSelectRight.setOnClickListener(listener1);
		// Shows the selector; hide2in1Title and show2in1Title toggle it later without changing the
		// labels or listeners.
		llSelect2in1.setVisibility(View.VISIBLE);
	}

	/**
	 * smallSize comes from 14 and largeSize from 15, so a right label longer than
	 * five characters gets the smaller size. Only textRight is measured; with the default empty
	 * text the larger size applies. setTextSize(float) takes sp.
	 */
	private void setBtnTextDim() {
		int smallSize = DensityUtil.pxToSp(GTitleBar.this.getContext(), DensityUtil.dpToPx(GTitleBar.this.getContext(), 14));
		int largeSize = DensityUtil.pxToSp(GTitleBar.this.getContext(), DensityUtil.dpToPx(GTitleBar.this.getContext(), 15));
		
		if (textRight.length() > 5){
			btnSelectLeft.setTextSize(smallSize);
			btnSelectRight.setTextSize(smallSize);
		} 
		else 
		{
			btnSelectLeft.setTextSize(largeSize);
			btnSelectRight.setTextSize(largeSize);
		}	
		
		DensityUtil2.dpToPx(largeSize);
		// Each text-size refresh also resets both buttons and their wrappers to 80 dp wide.
		setTitleBarButtonWidth();
	}
	
	public void setTitleBarButtonWidth() {
		btnSelectLeft.setWidth(DensityUtil2.dpToPx(80));
		btnSelectRight.setWidth(DensityUtil2.dpToPx(80));
		
		// Both wrappers share this one LayoutParams object, so changing it later changes both.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams( 
				DensityUtil2.dpToPx(80),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		btnSelectLeftLayout.setLayoutParams(ll);
		btnSelectRightLayout.setLayoutParams(ll);
			
	}

	public void hide2in1Title() {
		llSelect2in1.setVisibility(View.GONE);
	}

	public void show2in1Title() {
		llSelect2in1.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns true only when the selection changes. Both buttons first go back to their normal
	 * backgrounds, then the chosen side gets the pressed one. Any value other than BTN_LEFT, for
	 * example 5, shows the right side as pressed while mBtnSelect stores 5.
	 */
	public boolean setBtnSelected(int position) {
		if (position != mBtnSelect) {
			mBtnSelect = position;

			btnSelectLeft
					.setBackgroundResource(R.drawable.gubainfo_btn_title_left_normal);
			btnSelectRight
					.setBackgroundResource(R.drawable.gubainfo_btn_title_right_normal);
			if (mBtnSelect == BTN_LEFT) {
				btnSelectLeft
						.setBackgroundResource(R.drawable.gubainfo_btn_title_left_pressed);
			} else {
				btnSelectRight
						.setBackgroundResource(R.drawable.gubainfo_btn_title_right_pressed);
			}
			
			setBtnTextDim();
			return true;
		}
		return false;
	}

	/**
	 * Hides the single-line title in favour of the two-line block; setTitleName does not switch
	 * back, so titleName stays GONE until its visibility is restored.
	 */
	public void setTitleName2Line(String up, String down) {
		txtTitleNameUp.setText(up);
		txtTitleNameDown.setText(down);
		llTitile2Line.setVisibility(View.VISIBLE);
		titleName.setVisibility(View.GONE);
	}
	
	public void setImgTitleUpArrow(int resId) {
		imgTitleUpArrow.setVisibility(View.VISIBLE);
		imgTitleUpArrow.setImageResource(resId);
	}

	public LinearLayout getTitile2Line() {
		return llTitile2Line;
	}

	public RelativeLayout getTitleRefresh2Line() {
		return rl_title_refresh_2Line;
	}

	public TextView getTitleNameUp() {
		return txtTitleNameUp;
	}

	public TextView getTitleNameDown() {
		return txtTitleNameDown;
	}

	public void setTitleDownText(String text) {
		txtTitleNameDown.setText(text);
	}
	
	public void setRightButtonVisibility(int visibility) {
		mRightButton.setVisibility(visibility);
		mRightButtonLayout.setVisibility(visibility);
	}
	
	public void setLeftButtonVisibility(int visibility) {
		leftButton.setVisibility(visibility);
	}

	/**
	 * 设置标题名称
	 * 
	 * @param name
	 */
	public void setTitleName(String name) {
		setTitleNameCenter(name);
	}

	public void setTitleNameCenter(String name) {
		titleName.setText(name);
		// Clearing titleName2 stops an older secondary title from showing beside the new name.
		titleName2.setText("");
	}

	public String getTitleName(){
		return titleName.getText().toString();
	}
	
	public void setNameSize(float size) {
		titleName.setTextSize(size);
	}

	/*
	 * 设置可点的右边标题
	 */
	public void setCustomRightButton(int drawable, String txt,
			OnClickListener listener) {
		mRightButton.setBackgroundResource(drawable);
		mRightButton.setGravity(Gravity.CENTER);
		mRightButton.setText(txt);
		mRightButtonLayout.setOnClickListener(listener);

	}
	
	public void setCustomRightText(int color, String text, int textSize,
			OnClickListener listener){
		
		mRightButton.setBackgroundResource(R.color.transparent);
		// color is a color-state-list resource id, not an ARGB value; setTextSize(float) reads
		// textSize as sp.
		mRightButton.setTextColor(getResources().getColorStateList(color));
		mRightButton.setTextSize(textSize);
		mRightButton.setGravity(Gravity.CENTER);
		mRightButton.setText(text);
		mRightButtonLayout.setOnClickListener(listener);
		
	}

	public void setCustomRightButtonENable(boolean enable) {
		mRightButton.setEnabled(enable);
		mRightButtonLayout.setEnabled(enable);
	}
	
	public void setCustomRightButton(String txt,
			OnClickListener listener) {
		mRightButtonLayout.setOnClickListener(listener);
		mRightButton.setText(txt);

	}
	
	/**
	 * Each call runs whatever listener is set on that view, so a listener set on both the text
	 * view and the layout runs twice.
	 */
	public void performClickRightButton() {
		mRightButton.performClick();	
		mRightButtonLayout.performClick();
	}
	
	public void setDropDownSwitchVisibility(int visibility)
	{
	}
	
	/*
	 * 设置标题栏搜索按钮监听事件
	 */
	public void setSearchButtonListener( OnClickListener llistener) {
		mRightButtonLayout.setOnClickListener(llistener);
	}
	
	public void setActivity(final Activity activity) {
		// Turns the special left button into a back button that finishes the given activity, and
		// hides the right query button.
		leftSpecialBtn.setVisibility(View.VISIBLE);
		hideQueryStock();
		leftSpecialBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		
	}

	/*
	 * 打开进度条
	 */
	public void startTitleProgress() {

		// Center mode swaps the refresh icon for the progress bar; the other mode hides the second
		// right button and shows the separate progress layout in its place.
		if (isProgressInCenter) {
			if (title_progress_bar.getVisibility() != View.VISIBLE) {
				title_right_refresh.setVisibility(View.GONE);
				title_progress_bar.setVisibility(View.VISIBLE);
			}

		} else {
			if (titleProgressLayout == null)
				return;
			// The visibility check makes repeated start calls do nothing.
			if (titleProgressLayout.getVisibility() != View.VISIBLE) {
				setSecondToRightButtonVisibility(GONE);
				titleProgressLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/*
	 * 关闭进度条
	 */
	public void closeTitleProgress() {

		if (isProgressInCenter) {
			if (title_progress_bar.getVisibility() != View.GONE) {
				title_right_refresh.setVisibility(View.VISIBLE);
				title_progress_bar.setVisibility(View.GONE);
			}
		} else {
			if (titleProgressLayout == null)
				return;
			if (titleProgressLayout.getVisibility() != View.GONE) {
				// Brings back the second right button that startTitleProgress hid; it reappears
				// even if it was hidden before the progress started.
				setSecondToRightButtonVisibility(VISIBLE);
				titleProgressLayout.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * Returns true when the progress view for the current mode is not VISIBLE.
	 */
	public boolean isProgressBarInvisible(){
		if (isProgressInCenter) {
			return (title_progress_bar.getVisibility() != View.VISIBLE);
		} 
		
		return (titleProgressLayout.getVisibility() != View.VISIBLE);
	}
	
	public void setTitleBarProgressVisibility(int visibility) {
		rl_title_refresh.setVisibility(visibility);
	}
	
	public TextView getSelfSelectButton(){
		return btnSelfSelect;
	}
	
	/**
	 * 用于调整详情页的布局
	 */
	public void adjustTitleLayoutInDetail()
	{
		// getLeft, getRight and getWidth return 0 until the views have been laid out, so this must
		// run after layout.
		int left = llRight.getLeft();
		int leftWidth = leftButton.getRight();
		int titleWidth = rlTitle.getWidth();
		
		// Centers the title in the gap between the left button and llRight. For example, llRight
		// at left 600 px, leftButton right at 100 and a title 200 wide give a margin of
		// (600-100-200)/2 = 150; with an 80 px leftButton, leftMargin becomes 230.
		int margin = (left - leftWidth - titleWidth) / 2;
		int leftMargin = margin + leftButton.getWidth();
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
		param.leftMargin = leftMargin;
		// Removing CENTER_IN_PARENT lets leftMargin place the title; rlTitle's params must be
		// RelativeLayout.LayoutParams for the cast.
		param.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
		rlTitle.setLayoutParams(param);
	}
	
	/**
	 * 两个进度条的布局情况
	 */
	public void setProgressBarInTitle(boolean isProgressInCenter){
		// In center mode, taps on the refresh icon and on the title content are passed to the
		// second right button and its layout. performClick runs a listener even on GONE views, so
		// the hidden button's listener still handles the refresh.
		this.isProgressInCenter = isProgressInCenter;
		if (this.isProgressInCenter) {
			titleProgressLayout.setVisibility(GONE);
			setSecondToRightButtonVisibility(GONE);
			title_right_refresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mSecondToRightButton.performClick();
					mSecondToRightButtonLayout.performClick();
				}
			});
			
			/**
			 * 点击标题栏的事件一起放在这里。
			 */
			lltitlecontent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					mSecondToRightButton.performClick();
					mSecondToRightButtonLayout.performClick();
				}
			});
			
			// Starts in the idle state, with the refresh icon shown and the bar hidden, which is
			// the state closeTitleProgress restores.
			rl_title_refresh.setVisibility(View.VISIBLE);
			title_right_refresh.setVisibility(View.VISIBLE);
			title_progress_bar.setVisibility(View.GONE);

		} else {
			// Non-center mode hides every center-mode view and shows the second right button
			// again; listeners set by an earlier true call stay on title_right_refresh and
			// lltitlecontent.
			setSecondToRightButtonVisibility(VISIBLE);
			titleProgressLayout.setVisibility(View.GONE);
			rl_title_refresh.setVisibility(View.GONE);
			title_right_refresh.setVisibility(GONE);
			title_progress_bar.setVisibility(View.GONE);
		}
	}
	
	public void setSecondToRightButtonVisibility(int visibility) {
		mSecondToRightButton.setVisibility(visibility);
		mSecondToRightButtonLayout.setVisibility(visibility);
	}
	
	public void setLeftSpecialButtonVisibility(int visibility) {
		leftSpecialBtn.setVisibility(visibility);
	}

	/*
	 * 显示二行按钮的刷新进度
	 */
	public void showProgress2Line() {
		rl_title_refresh_2Line.setVisibility(View.VISIBLE);
	}

	/*
	 * 隐藏二行按钮的刷新进度
	 */
	public void hideProgress2Line() {
		rl_title_refresh_2Line.setVisibility(View.GONE);
	}

	/*
	 * 打开二行按钮进度条
	 */
	public void startProgress2Line() {
		// In both start and close the container stays visible; only the icon and the bar swap
		// places.
		rl_title_refresh_2Line.setVisibility(View.VISIBLE);
		title_right_refresh_2Line.setVisibility(View.GONE);
		title_progress_bar_2Line.setVisibility(View.VISIBLE);
	}

	/*
	 * 关闭二行按钮进度条
	 */
	public void closeProgress2Line() {
		rl_title_refresh_2Line.setVisibility(View.VISIBLE);
		title_right_refresh_2Line.setVisibility(View.VISIBLE);
		title_progress_bar_2Line.setVisibility(View.GONE);
	}
	
	public void setLeftImgVisible(boolean bVisible) {
		imgSelectLeft.setVisibility(bVisible? VISIBLE : GONE);
	}
	
	public Boolean getLeftImgVisible() {
		// Returns false when the view is missing; the result is a boxed Boolean.
		if (imgSelectLeft != null)
			return (imgSelectLeft.getVisibility() == VISIBLE);
		return false;
	}
	public void setRightImgVisible(boolean bVisible) {
		imgSelectRight.setVisibility(bVisible? VISIBLE : GONE);
	}	
	
	public Boolean getRightImgVisible() {
		if (imgSelectRight != null)
			return (imgSelectRight.getVisibility() == VISIBLE);
		return false;
	}
}
