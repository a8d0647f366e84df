/*
 * A tab bar of weighted text buttons on a grey background that marks the selected button by style
 * alone: white bold text with no background, while the rest get grey text on a transparent
 * background. setButtonCount builds the buttons with the first one selected, and setButtonText
 * labels them. A tap restyles every button and reports the index to the listener straight away;
 * setClickedButton restyles without notifying, and performClick goes through the tap path.
 * setQTText relabels the last button and, when the last button is weighted, rebalances the weights
 * by label length.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceUtil;

public class NavigateBarNoAnim extends RelativeLayout implements View.OnClickListener {

    public interface OnNavigateClickedListener {
        void onNavigate(int index);
    }

    private final int padding = 5;
    /**
     * Bar background; padding is 5 px left and right, with extraPadding top and bottom.
     */
    private final int backgroundColorRes = R.color.grey_333333;
    private final int extraPadding = 0;

    private Context context;
    private RelativeLayout root;

    private LinearLayout buttonContainer;

    private String[] buttonTexts;

    private int buttonCount = 0;

    private int lastSelectedIndex = -1;
    private int previousIndex;
    private int clickedIndex;
    
    private boolean lastButtonWeighted;

    private TextView[] buttons;
    private OnNavigateClickedListener listener;

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationEnd(Animation animation) {
            lastSelectedIndex = previousIndex;
            if (listener != null) {
                listener.onNavigate(clickedIndex);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };

    public NavigateBarNoAnim(Context context) {
        super(context);
        this.context = context;
        root = this;
        setupLayout();
    }

    public NavigateBarNoAnim(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.context = context;
        root = this;
        setupLayout();
    }

    /**
     * Gives the bar one child, a horizontal row filling it, to which createButtons adds the
     * buttons.
     */
    private void setupLayout() {
        root.setBackgroundResource(backgroundColorRes);
        root.setPadding(padding, 0 + extraPadding, padding, 0 + extraPadding);
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        root.addView(buttonContainer);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
        layoutparams.width = -1;
        layoutparams.height = -1;
        layoutparams.addRule(CENTER_VERTICAL);
        buttonContainer.setLayoutParams(layoutparams);
    }

    /**
     * Adds buttonCount buttons of weight 1 to the row and selects the first; a count of zero or
     * less does nothing. Texts set beforehand are shown only if the array has at least buttonCount
     * entries.
     */
    private void createButtons() {
        if (buttonCount <= 0) {
            return;
        }
        buttons = new TextView[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            TextView textview = new TextView(context);
            buttons[i] = textview;
            buttonContainer.addView(textview);
            textview.setTextColor(context.getResources().getColor(R.color.grey_cccccc));
            textview.setTag(i);
            textview.setGravity(Gravity.CENTER);
            textview.setClickable(true);
            textview.setOnClickListener(this);
            if (DeviceUtil.getScreenMetrics(context)[0] < 720.0F) {
                textview.setTextSize(16.0F);
            } else {
                textview.setTextSize(16.0F);
            }

            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) textview.getLayoutParams();
            layoutparams.height = -1;
            layoutparams.width = 0;
            layoutparams.weight = 1.0F;
            textview.setLayoutParams(layoutparams);
            if (buttonTexts != null && buttonTexts[i] != null) {
                textview.setText(buttonTexts[i]);
            }
        }
        // Resource id 0 removes the background; this is the same selected style onClick applies.
        buttons[0].setBackgroundResource(0);
        buttons[0].setTextColor(Color.WHITE);
        buttons[0].getPaint().setFakeBoldText(true);
    }
    
    /**
     * Index from the most recent tap, or 0 before any tap.
     */
    public int getClickButtonIndex(){
        return clickedIndex;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the index set in createButtons.
        clickedIndex = ((Integer) view.getTag()).intValue();
        // Every button is visited so the previous selection loses its style in the same pass.
        for (int i = 0; i < buttonCount; i++) {
            if (i == clickedIndex) {
                buttons[i].setBackgroundResource(0);
                buttons[i].setTextColor(Color.WHITE);
                buttons[i].getPaint().setFakeBoldText(true);
            } else {
                buttons[i].setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                buttons[i].setTextColor(context.getResources().getColor(R.color.grey_cccccc));
                buttons[i].getPaint().setFakeBoldText(false);
            }
        }

        // Called at once, with no slide animation.
        if (listener != null) {
            listener.onNavigate(clickedIndex);
        }
    }

    /**
     * Simulates a tap through onClick, so the listener fires; positions past the end are ignored,
     * negative ones are not checked.
     */
    public void performClick(int position) {
        if (position < buttons.length) {
            buttons[position].performClick();
        }
    }
    
    /**
     * Same styling as a tap, but the listener is not called; a position outside the range leaves
     * every button unselected.
     */
    public void setClickedButton(int position){
    	for (int i = 0; i < buttonCount; i++) {
            if (i == position) {
                buttons[i].setBackgroundResource(0);
                buttons[i].setTextColor(Color.WHITE);
                buttons[i].getPaint().setFakeBoldText(true);
            } else {
                buttons[i].setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                buttons[i].setTextColor(context.getResources().getColor(R.color.grey_cccccc));
                buttons[i].getPaint().setFakeBoldText(false);
            }
        }
    }

    public void setOnNavigateClickedListener(OnNavigateClickedListener onnavigateclickedlistener) {
        listener = onnavigateclickedlistener;
    }

    /** The older screens' listener: onNavigateClicked(index) for each tap on a button. */
    public interface OnNavigateClickListener {
        void onNavigateClicked(int index);
    }

    /**
     * Wraps the older listener type so it is reached through the same onNavigate call.
     */
    public void setOnNavigateClickedListener(final OnNavigateClickListener clickListener) {
        setOnNavigateClickedListener(new OnNavigateClickedListener() {
            @Override
            public void onNavigate(int index) {
                clickListener.onNavigateClicked(index);
            }
        });
    }

    /**
     * Adapts a NavigateClickListener, forwarding each index to its onNavigateClick.
     */
    public void setOnNavigateClickedListener(final NavigateClickListener clickListener) {
        setOnNavigateClickedListener(new OnNavigateClickedListener() {
            @Override
            public void onNavigate(int index) {
                clickListener.onNavigateClick(index);
            }
        });
    }

    public void setButtonCount(int i) {
        buttonCount = i;
        createButtons();
    }
    
    /**
     * Stores whether the last button is weighted; that flag changes weights only later, in
     * setQTText.
     */
    public void setButtonCount(int i, boolean last) {
    	lastButtonWeighted = last;
        buttonCount = i;
        createButtons();
    }

    /**
     * tabStr must be no longer than the button array; a null entry clears that label.
     */
    public void setButtonText(String[] tabStr) {
        buttonTexts = tabStr;
        if (buttons == null)
            return;
        for (int j = 0; j < buttonTexts.length; j++) {
            if (buttons[j] != null) {
                buttons[j].setText(buttonTexts[j]);
            }
        }
    }
    
    /**
     * Applies the given value as text size in sp to every button; setButtonText must have run
     * first, since the loop is bounded by its array.
     */
    public void setButtonTextSize(int index){
    	if (buttons == null)
            return;
        for (int j = 0; j < buttonTexts.length; j++) {
            if (buttons[j] != null) {
                buttons[j].setTextSize(index);
            }
        }
    }
    
    /**
     * Labels the last button; text must not be null, and the one label matched below is first
     * replaced by its shorter form.
     */
    public void setQTText(String text){
    	if(text.equals("固定收益类")){
    		text = "固定收益";
    	}
    	
    	if(buttonCount > 0){
    		buttons[buttonCount-1].setText(text);
    	}
    	
    	// With the weighted flag, a four-character label other than QDII gets weight 3 against 2
    	// for the others, otherwise all go back to 1. Example: 4 buttons with the shortened label
    	// give weights 2, 2, 2, 3, so the last takes 3/9 of the row.
    	if(lastButtonWeighted){
	        int length =text.length();
			if(length == 4 && !text.equals("QDII")){
				for(int i=0; i<buttonCount; i++){
			        LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
			        if(i == (buttonCount -1)){
			            layoutparams.weight = 3.0F;
					}else{
			            layoutparams.weight = 2.0F;
					}
					buttons[i].setLayoutParams(layoutparams);
				}
			}else{
				for(int i=0; i<buttonCount; i++){
			            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) buttons[i].getLayoutParams();
			            layoutparams.weight = 1.0F;
						buttons[i].setLayoutParams(layoutparams);
				}
			}
    	}
    }

}
