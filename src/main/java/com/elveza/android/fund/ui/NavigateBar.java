/*
 * A horizontal tab bar of weighted text buttons laid over a sliding highlight view that marks the
 * selected one. setButtonCount builds the buttons and setButtonText labels them; a pre-draw
 * listener sizes the highlight to the first button once layout has measured it. A tap starts a 200
 * ms slide of the highlight: its start posts the tapped index to a Handler that recolors labels,
 * and its end stores the new offset and reports the index to the listener. onClick, the animation
 * listener and setSelectIndex share the offset fields.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DeviceUtil;

public class NavigateBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Receives the index of the tapped button once the highlight has finished sliding to it.
     */
    public interface OnNavigateClickedListener {
        void onNavigate(int index);
    }

    private final int padding = 5;

    private Context context;
    private RelativeLayout root;

    private LinearLayout buttonContainer;
    private TextView indicator;

    private String[] buttonTexts;

    /**
     * Drawable behind the buttons, while pressedBg is drawn on the sliding highlight; both fall
     * back to btn_blue_bg when no XML attribute gives them.
     */
    private int defaultBg = R.drawable.btn_blue_bg;
    private int pressedBg = R.drawable.btn_blue_bg;

    /**
     * textColor colors unselected labels when the buttons are built, normalTextColor is what later
     * recoloring uses for unselected labels, and selectTextColor marks the selected one.
     */
    private int textColor = Color.WHITE;
    private int selectTextColor = Color.WHITE;
    private int normalTextColor = Color.WHITE;
    /**
     * Off by default, so taps move only the highlight and leave label colors as they were.
     */
    private boolean shouldChangeTextAppearance;

    private int buttonCount = 0;

    /**
     * Holds the highlight's x translation in pixels: -1 until the first pre-draw, 0 after it, then
     * each finished slide copies targetOffset here so the next slide starts where the last one
     * ended.
     */
    private int currentIndex = -1;
    /**
     * Pixel distance from selectedOffset to the tapped button's left edge, set in onClick.
     */
    private int targetOffset;
    private int clickedIndex;
    /**
     * Left edge of the button chosen by setSelectIndex, where the highlight rests through its left
     * margin; slides are measured from this edge.
     */
    private int selectedOffset = 0;

    /**
     * When set, the last button gets weight 2 against 1 for the others.
     */
    private boolean lastButtonWeighted;

    private TextView[] buttons;
    private OnNavigateClickedListener listener;

    public NavigateBar(Context context) {
        super(context);
        this.context = context;
        root = this;
        setupLayout();
    }

    public NavigateBar(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        this.context = context;
        root = this;
        // Without an attribute set the field defaults above stay in place.
        if (attributeset != null) {
            TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.NavigateBar);
            defaultBg = typedarray.getResourceId(R.styleable.NavigateBar_defaultbg, R.drawable.btn_blue_bg);
            pressedBg = typedarray.getResourceId(R.styleable.NavigateBar_pressedbg, R.drawable.btn_blue_bg);
            textColor = typedarray.getColor(R.styleable.NavigateBar_textColor, Color.WHITE);
            // Copying the XML color here keeps unselected labels in that color after recoloring.
            normalTextColor = textColor;
            selectTextColor = typedarray.getColor(R.styleable.NavigateBar_selecttextColor, Color.WHITE);
            typedarray.recycle();
        }
        setupLayout();
    }

    /**
     * Simulates a tap, so the highlight slides and the listener fires; an index past the last
     * button is ignored, but buttons must exist and i must not be negative.
     */
    public void doClick(int i) {
        if (buttons.length > i) {
            buttons[i].performClick();
        }
    }

    private void setupLayout() {
        root.setBackgroundResource(defaultBg);
        root.setPadding(5, 5, 5, 5);
        // Added before the button row, so the highlight draws behind the buttons.
        indicator = new TextView(context);
        indicator.setBackgroundResource(pressedBg);
        root.addView(indicator);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        layoutparams.addRule(CENTER_VERTICAL);
        indicator.setLayoutParams(layoutparams);
        buttonContainer = new LinearLayout(context);
        buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
        buttonContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        root.addView(buttonContainer);
        layoutparams = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
        // -1 is MATCH_PARENT, so the row fills the bar inside its 5 px padding.
        layoutparams.width = -1;
        layoutparams.height = -1;
        layoutparams.addRule(CENTER_VERTICAL);
        buttonContainer.setLayoutParams(layoutparams);
    }

    /**
     * Drops the bar's padding and lets the button row wrap its content instead of filling the
     * width.
     */
    public void resetButtonLayout() {
        root.setPadding(0, 0, 0, 0);
        RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) buttonContainer.getLayoutParams();
        layoutparams.width = -2;
        buttonContainer.setLayoutParams(layoutparams);
    }

    /**
     * Rebuilds the row from buttonCount, buttonTexts and lastButtonWeighted, with the first button
     * in the selected color; a count of zero or less leaves the bar unchanged.
     */
    private void createButtons() {
        if (buttonCount <= 0) {
            return;
        }
        buttonContainer.removeAllViews();
        buttons = new TextView[buttonCount];
        for (int i = 0; i < buttonCount; i++) {
            TextView textview = new TextView(context);
            textview.setSingleLine();
            buttons[i] = textview;
            buttonContainer.addView(textview);
            if (i == 0) {
                textview.setTextColor(selectTextColor);
            } else {
                textview.setTextColor(textColor);
            }
            textview.setTag(i);
            textview.setGravity(Gravity.CENTER);
            textview.setClickable(true);
            textview.setOnClickListener(this);
            // Labels are 16 sp when the first screen metric exceeds 640, else 12 sp.
            if (DeviceUtil.getScreenMetrics(context)[0] > 640.0F) {
                textview.setTextSize(16.0F);
            } else {
                textview.setTextSize(12.0F);
            }
            LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) textview.getLayoutParams();
            layoutparams.height = -1;
            // Zero width plus weight shares the row by weight: with lastButtonWeighted and 3
            // buttons on a 400 px row the widths come out 100, 100 and 200.
            layoutparams.width = 0;
            layoutparams.weight = 1.0F;
            if (lastButtonWeighted && i == buttonCount - 1) {
                layoutparams.weight = 2.0F;
            }
            textview.setLayoutParams(layoutparams);
            // Texts given before the buttons existed are applied here; the array needs at least
            // buttonCount entries.
            if (buttonTexts != null && buttonTexts[i] != null) {
                textview.setText(buttonTexts[i]);
            }
        }

        // set indicator
        ViewTreeObserver viewtreeobserver = buttons[0].getViewTreeObserver();
        // Button sizes are unknown until layout runs, so the highlight is fitted in the first draw
        // pass where the first button has a size; returning false skips that frame, and the
        // listener removes itself once it succeeds.
        viewtreeobserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = buttons[0].getWidth();
                int height = buttons[0].getHeight();
                if (width == 0 || height == 0) {
                    return false;
                }
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                layoutparams.width = width;
                layoutparams.height = height;
                indicator.setLayoutParams(layoutparams);
                TextView First = buttons[0];
                First.getViewTreeObserver().removeOnPreDrawListener(this);
                // Places the highlight on the first button at once instead of waiting for another
                // layout pass.
                indicator.layout(First.getLeft(), First.getTop(), First.getRight(), First.getBottom());
                currentIndex = 0;
                return true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The tag holds the index set in createButtons.
        clickedIndex = ((Integer) view.getTag()).intValue();
        targetOffset = view.getLeft() - selectedOffset;
        // Type 0 is ABSOLUTE and 2 is RELATIVE_TO_PARENT: x slides from the previous offset to the
        // new one in pixels, y stays at 0. Example: selectedOffset 100 and a tapped left edge of
        // 300 give targetOffset 200.
        TranslateAnimation translateanimation = new TranslateAnimation(0, (float) currentIndex, 0, (float) targetOffset, 2,
                0.0F, 2, 0.0F);
        // Fill after keeps the highlight drawn at the end position, since the view itself is not
        // moved.
        translateanimation.setFillAfter(true);
        translateanimation.setFillBefore(true);
        translateanimation.setDuration(200L);
        translateanimation.setAnimationListener(animationListener);
        indicator.startAnimation(translateanimation);
    }

    /**
     * Moves the highlight to index without animation on the next draw by setting its left margin
     * to that button's left edge; later taps slide relative to this edge.
     */
    public void setSelectIndex(final int index) {
        ViewTreeObserver viewtreeobserver = buttons[0].getViewTreeObserver();
        viewtreeobserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int width = buttons[0].getWidth();
                int height = buttons[0].getHeight();
                selectedOffset = buttons[index].getLeft();
                if (width == 0 || height == 0) {
                    return false;
                }
                RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
                layoutparams.width = width;
                layoutparams.height = height;
                layoutparams.leftMargin = selectedOffset;
                indicator.setLayoutParams(layoutparams);
                TextView First = buttons[0];
                First.getViewTreeObserver().removeOnPreDrawListener(this);
                indicator.layout(First.getLeft(), First.getTop(), First.getRight(), First.getBottom());
                currentIndex = 0;
                return true;
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops the notifications, as onAnimationEnd checks for
     * it.
     */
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
     * Keeps the current lastButtonWeighted setting and rebuilds the buttons.
     */
    public void setButtonCount(int i) {
        buttonCount = i;
        createButtons();
    }
    
    /**
     * set navigate bar's button count
     * @param i count
     * @param isFixedOffset whether the last button gets double weight
     */
    public void setButtonCount(int i,boolean isFixedOffset) {
        lastButtonWeighted =isFixedOffset;
        buttonCount = i;
        createButtons();
    }

    /**
     * Stores the texts for later builds and labels existing buttons; tabStr must be no longer than
     * the button array. With recoloring on, every button but the first is reset to the unselected
     * color.
     */
    public void setButtonText(String[] tabStr) {
        buttonTexts = tabStr;
        if (buttons == null)
            return;
        for (int j = 0; j < buttonTexts.length; j++) {
            if (buttons[j] != null) {
                buttons[j].setText(buttonTexts[j]);
                if (shouldChangeTextAppearance && j != 0)
                    buttons[j].setTextColor(normalTextColor);
            }
        }
    }

    public TextView[] getmButtons() {
        return buttons;
    }

    /**
     * The start of each tap's slide recolors labels through the handler; the end records the new
     * offset and notifies the listener.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            // Posting defers the recoloring until this callback returns, on the handler's thread.
            handler.sendEmptyMessage(clickedIndex);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            currentIndex = targetOffset;
            if (listener != null) {
                listener.onNavigate(clickedIndex);
            }
        }
    };

    /**
     * Built while the view is constructed, so it runs on that thread's looper; msg.what carries
     * the tapped index.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (shouldChangeTextAppearance) {
                int length = buttons.length;
                for (int i = 0; i < length; i++) {
                    if (i == what) {
                        buttons[i].setTextColor(selectTextColor);
                    } else {
                        buttons[i].setTextColor(normalTextColor);
                    }
                }
            }
        }
    };

    /**
     * resId1 replaces the bar background and resId2 the highlight's.
     */
    public void changeAppearance(int resId1, int resId2) {
        root.setBackgroundResource(resId1);
        indicator.setBackgroundResource(resId2);
    }

    public void setShouldChangeTextAppearance(boolean shouldchange) {
        this.shouldChangeTextAppearance = shouldchange;
    }

}
