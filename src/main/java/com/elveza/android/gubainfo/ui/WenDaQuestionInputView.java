/*
 * Builds the toolbar under a question editor: stock, at and face rows plus a bounty control, with
 * a face panel and a keyboard-height spacer below them. init inflates the layout into this
 * LinearLayout and sends all four clicks through one internal listener, which forwards each to the
 * callback the host set for it. The host drives the rest through the show and hide methods:
 * showFace and showBounty each hide the spacer as they switch button drawables. The bounty
 * control's look and visibility follow QAConfig.isContainReward and whether the normal or the
 * private layout is in use.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.KeyboardUtil;
import com.elveza.config.QAConfig;

import skin.lib.SkinManager;

public class WenDaQuestionInputView extends LinearLayout {
	private Context context;
	private RelativeLayout rlInputStock, rlInputAt, rlInputFace, rlBounty;
	private View mKeyboardBack;
	private FaceView mFaceView;
	private InputMethodManager inputMethodManager;
	private TextView tvInputFace, tvInputBounty, textBounty;
	/**
	 * Host callbacks filled by the setOnBtn...ClickListener methods; the internal onClickListener
	 * calls them directly, so each must be set before its control can be clicked.
	 */
	private OnClickListener btnStockListener, btnAtListener, btnFaceListener, btnBountyListener;
	
	public WenDaQuestionInputView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public WenDaQuestionInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WenDaQuestionInputView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}
	
	/**
	 * Called from every constructor; the layout is inflated with this view as parent, so the
	 * findViewById lookups below only find children after the inflate line.
	 */
	private void init(){
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View.inflate(context, R.layout.ui_wenda_question_input_view, this);
		rlInputStock = (RelativeLayout) findViewById(R.id.rl_input_stock);
		rlInputAt = (RelativeLayout) findViewById(R.id.rl_input_at);
		rlInputFace = (RelativeLayout) findViewById(R.id.rl_input_face);
		rlInputStock.setOnClickListener(onClickListener);
		rlInputAt.setOnClickListener(onClickListener);
		rlInputFace.setOnClickListener(onClickListener);
		mFaceView = (FaceView) findViewById(R.id.faceView);
		mKeyboardBack = findViewById(R.id.viewKeyboardBack);
		tvInputFace = (TextView) findViewById(R.id.btn_input_face);
		tvInputBounty = (TextView) findViewById(R.id.btn_input_bounty);
		rlBounty = (RelativeLayout) findViewById(R.id.rl_bounty);
		textBounty = (TextView) findViewById(R.id.textBounty);
		// The bounty text, not its row, receives the click, so disabling the text in
		// showTextBounty also stops bounty clicks.
		textBounty.setOnClickListener(onClickListener);
	}
	
	public void setOnBtnStockClickListener(OnClickListener listener){
		btnStockListener = listener;
	}
	
	public void setOnBtnAtClickListener(OnClickListener listener){
		btnAtListener = listener;
	}
	
	public void setOnBtnFaceClickListener(OnClickListener listener){
		btnFaceListener = listener;
	}
	
	public void setOnBtnBountyClickListener(OnClickListener listener){
		btnBountyListener = listener;
	}
	
	/**
	 * Passed straight to the face panel; face item clicks do not go through the internal
	 * onClickListener.
	 */
	public void setOnItemFaceClickListener(FaceView.OnItemFaceClickListener listener){
		mFaceView.setOnItemFaceClickListener(listener);
	}
	
	/**
	 * The requested height goes through KeyboardUtil.clampKeyboardHeight before it becomes the
	 * spacer's layout height; setLayoutParams is called again so the changed height is applied in
	 * a relayout.
	 */
	public void setKeyboardBackHeight(int keyboardHeight){
		int height = KeyboardUtil.clampKeyboardHeight(getContext(), keyboardHeight);
		ViewGroup.LayoutParams params = mKeyboardBack.getLayoutParams();
		params.height = height;
		mKeyboardBack.setLayoutParams(params);
	}
	
	public void setFaceViewHeight(int faceHeight){
		mFaceView.setContentHeight(faceHeight);
	}
	
	public boolean isFaceShowing(){
		return mFaceView.getVisibility() == VISIBLE;
	}
	
	public void showKeyBoardBack(){
		mKeyboardBack.setVisibility(VISIBLE);
	}
	
	/**
	 * Swaps the spacer for the face panel and gives the face button the keyboard drawable; the
	 * bounty button's selector is restored only when rewards are enabled, undoing the keyboard
	 * drawable that showBounty puts on it.
	 */
	public void showFace(){
		mKeyboardBack.setVisibility(GONE);
		mFaceView.setVisibility(VISIBLE);
		tvInputFace.setBackgroundResource(R.drawable.gubainfo_keyboard);
		if(QAConfig.isContainReward.get()){
			tvInputBounty.setBackgroundResource(R.drawable.wenda_bounty_selector);
		}
	}
	
	public boolean isBottomShowing(){
		return isFaceShowing() || mKeyboardBack.getVisibility() == VISIBLE;
	}
	
	/**
	 * Does nothing unless the face panel is visible, so a spacer shown alone through
	 * showKeyBoardBack stays visible; when it acts, both panels go and the face button gets
	 * gubainfo_xiaolian_selector back.
	 */
	public void hideBottom(){
		if(mFaceView.getVisibility() == VISIBLE){
			mKeyboardBack.setVisibility(GONE);
			mFaceView.setVisibility(GONE);
			tvInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
		}
	}
	
	public void setNormalLayoutBtnEnable(boolean enable){
		rlInputStock.setEnabled(enable);
		rlInputAt.setEnabled(enable);
		rlInputFace.setEnabled(enable);
	}
	
	/**
	 * The at row is left alone here because setQAPrivateShow hides it.
	 */
	public void setPrivateLayoutBtnEnable(boolean enable){
		rlInputStock.setEnabled(enable);
		rlInputFace.setEnabled(enable);
	}
	
	/**
	 * With rewards off the bounty row is INVISIBLE rather than GONE, so it still takes up its
	 * space in the layout.
	 */
	public void setQANormalShow(){
		rlInputStock.setVisibility(VISIBLE);
		rlInputAt.setVisibility(VISIBLE);
		rlInputFace.setVisibility(VISIBLE);
		if(QAConfig.isContainReward.get()){
			rlBounty.setVisibility(VISIBLE);
			showBtnBounty();
		}else{
			rlBounty.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Private mode shows the bounty as disabled plain text that cannot be clicked, whatever the
	 * reward flag says.
	 */
	public void setQAPrivateShow(){
		rlInputStock.setVisibility(VISIBLE);
		rlInputFace.setVisibility(VISIBLE);
		rlInputAt.setVisibility(GONE);
		showTextBounty();
	}
	
	public void showPrivateBountyAmount(String pbty){
		rlBounty.setVisibility(VISIBLE);
		textBounty.setText(pbty);
	}
	
	/**
	 * The mirror of showFace: hides both bottom panels, marks the bounty button with the keyboard
	 * drawable and resets the face button.
	 */
	public void showBounty(){
		mKeyboardBack.setVisibility(GONE);
		mFaceView.setVisibility(GONE);
		tvInputBounty.setBackgroundResource(R.drawable.gubainfo_keyboard);
		tvInputFace.setBackgroundResource(R.drawable.gubainfo_xiaolian_selector);
	}
	
	public void hideBounty(){
		
	}
	
	/**
	 * With rewards on, the control is first restyled as an enabled button, then shows the amount
	 * string between fixed prefix and suffix text; with rewards off the amount is ignored.
	 */
	public void showBountyAmount(String amount){
		if(QAConfig.isContainReward.get()){
			showBtnBounty();
			textBounty.setText("赏金"+amount +"元");
		}else{
			rlBounty.setVisibility(INVISIBLE);
		}
	}
	
	/**
	 * Each call builds a new rounded background filled with the current skin theme's
	 * em_skin_color_3, so a skin change shows only after the next call; the 5f radius is in
	 * pixels.
	 */
	public void showBtnBounty(){
		rlBounty.setVisibility(VISIBLE);
		textBounty.setEnabled(true);
		textBounty.setTextColor(Color.WHITE);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_3));
		gd.setCornerRadius(5f);
		textBounty.setBackgroundDrawable(gd);
	}
	
	/**
	 * Disabled look with em_skin_color_24 text and no background, undoing what showBtnBounty sets.
	 */
	public void showTextBounty(){
		rlBounty.setVisibility(VISIBLE);
		textBounty.setEnabled(false);
		textBounty.setTextColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_24));
		textBounty.setBackgroundDrawable(null);
	}
	
	/**
	 * Shared by the three input rows and the bounty text; dispatches on view id, and any other id
	 * is ignored.
	 */
	private android.view.View.OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.rl_input_stock){
				btnStockListener.onClick(v);
			}else if(id == R.id.rl_input_at){
				btnAtListener.onClick(v);
			}else if(id == R.id.rl_input_face){
				btnFaceListener.onClick(v);
			}else if(id == R.id.textBounty){
				btnBountyListener.onClick(v);
			}
		}
	};
}
