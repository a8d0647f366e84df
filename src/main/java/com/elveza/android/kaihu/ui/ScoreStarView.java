/*
 * Builds five star TextViews in a row; a click on a star sets the score to that star's 1-based
 * position and recolors the row. The score starts at 0 with every star gray.
 */
package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars for rating the opening service; tapping the n-th star gives a score of n.
 */
public class ScoreStarView extends LinearLayout {
    private static final int STARS = 5;
    private int score;

    public ScoreStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 1; i <= STARS; i++) {
            // A final copy of i for the click listener, because the loop variable itself keeps
            // changing.
            final int value = i;
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(28);
            star.setPadding(8, 0, 8, 0);
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setScore(value);
                }
            });
            addView(star);
        }
        // Starts with no star chosen: score 0, all five stars gray.
        setScore(0);
    }

    private void setScore(int value) {
        score = value;
        // Child i (0-based) is colored when i < value; e.g. tapping the third star gives value 3,
        // which colors children 0 to 2 orange and leaves 3 and 4 gray.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < value ? Color.rgb(0xF5, 0xA6, 0x23) : Color.LTGRAY);
        }
    }

    /**
     * 0 until a star is tapped, then 1 to 5.
     */
    public int getScore() {
        return score;
    }
}
