/*
 * Holds one generated code string and paints it itself: resetVerification picks the characters and
 * requests a redraw, onDraw lays them out across the view, and isCorrect compares input against
 * the same string.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * The picture verification code of the trade login: draws a random code of four letters and
 * digits; resetVerification draws a new one, isCorrect checks what the user typed (case ignored).
 */
public class AuthCodeView extends View {
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int LENGTH = 4;
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String code;

    public AuthCodeView(Context context) {
        this(context, null);
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetVerification();
    }

    public void resetVerification() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = sb.toString();
        invalidate();
    }

    public boolean isCorrect(String input) {
        // Null input returns false. Surrounding spaces are trimmed, so " aB3x " matches a code of
        // "Ab3X".
        return input != null && code != null && code.equalsIgnoreCase(input.trim());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0 || code == null) {
            return;
        }
        canvas.drawColor(Color.rgb(238, 238, 238));
        paint.setTextSize(h * 0.6f);
        // Splits the width into LENGTH + 1 slots. With a width of 250 the step is 50, so
        // characters start at x 25, 75, 125 and 175, with the baseline at 70% of the height.
        float step = w / (float) (LENGTH + 1);
        for (int i = 0; i < code.length(); i++) {
            // Colours are picked anew on every onDraw, so each redraw recolours the code. Channels
            // stay below 150, keeping the text dark against the light grey.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            canvas.drawText(String.valueOf(code.charAt(i)), step * (i + 0.5f), h * 0.7f, paint);
        }
    }
}
