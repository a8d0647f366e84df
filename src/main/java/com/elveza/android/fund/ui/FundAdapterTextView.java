/*
 * A TextView that shrinks its font so the longest line of text set through setMyText fits the
 * width inside its padding. Width is still 0 before layout, so the resize runs in a one-shot
 * global layout listener. That listener measures the text with the current paint, scales the pixel
 * size and then removes itself.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

/**
 * 文字大小自适应可用宽度的TextView
 */
public class FundAdapterTextView extends TextView {


    public FundAdapterTextView(Context context) {
        this(context, null);
    }

    public FundAdapterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FundAdapterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
      }

    private void adjustTextSize() {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                float fontSize = 0;
                float newFontSize = 0;
                int length = getText().length();
                if (length >= 8) {
                    if (getText().toString().contains(".")) {
                    }
                }
                float checkRestartChar = getPaint().measureText(String.valueOf(getText()));
                int validSize = getWidth() - getPaddingLeft() - getPaddingRight();
                fontSize = getTextSize();
                if (validSize < checkRestartChar) {
                    newFontSize = fontSize * ((float) validSize / checkRestartChar);
                } else {
                    newFontSize = fontSize;
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    /**
     * Text set with plain setText is not resized; only this method schedules the fit, and each
     * call adds its own listener. The size is always taken from the current text size and only
     * ever shrinks, so after repeated calls the smaller size stays.
     */
    public void setMyText(CharSequence text) {
        this.setText(text);
        // getWidth() 在一开始的时候返回是0
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                // Any exception while measuring is swallowed and leaves the text size unchanged.
                try {
                    float fontSize = 0;
                    float newFontSize = 0;
                    fontSize = getTextSize();
                    String myLongestText = "";

                    String specialChar = getText().toString();
                    String[] myText = null;
                    // For multi-line text the chosen line is the one with the most characters, not
                    // the one that measures widest; single-line text leaves myLongestText empty,
                    // so the whole string is measured.
                    if (specialChar.contains("\n")) {
                        myText = specialChar.split("\n");
                        for (int i = 0; i < myText.length; i++) {
                            if (myText[i].length() > myLongestText.length()) {
                                myLongestText = myText[i];
                            }
                        }
                    }

                    float checkRestartChar = getPaint().measureText(myLongestText.equals("") ? specialChar : myLongestText);
                    int validSize = getWidth() - getPaddingLeft() - getPaddingRight();

                    // Skipped while the width is not yet positive. Example: 200 px available and
                    // text measuring 250 px at size 40 px give 200 / 250 * 40 * 0.96 = 30.72 px,
                    // where the 0.96 factor leaves a small margin.
                    if (validSize > 0 && validSize < checkRestartChar) {
                        newFontSize = (float) validSize / checkRestartChar * fontSize * 0.96f;
                    } else {
                        newFontSize = fontSize;
                    }
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, newFontSize);
                } catch (Exception e) {
                } finally {
                    // Runs in finally so the listener fires at most once, even after a failure.
                    try {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

}
