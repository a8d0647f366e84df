package com.elveza.lkvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.lkvideo.util.DeviceUtil;

import java.io.File;

/**
 * The electronic signature area of the video page: a pad the user signs on with a finger, a
 * button that wipes it (the listener's onSignReset) and one that saves it as a PNG in the app's
 * files and hands the path on (onSignSaved). An empty pad is not saved.
 */
public class SignArea extends LinearLayout {
    private final SignView signView;
    private OnSignViewListener listener;

    public SignArea(Context context) {
        this(context, null);
    }

    public SignArea(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        signView = new SignView(context);
        addView(signView, new LayoutParams(LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(300)));
        LinearLayout buttons = new LinearLayout(context);
        Button reset = new Button(context);
        reset.setText("重签");
        reset.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reSet();
                if (listener != null) {
                    listener.onSignReset();
                }
            }
        });
        Button save = new Button(context);
        save.setText("确定");
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        buttons.addView(reset, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(save, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSignViewListener(OnSignViewListener listener) {
        this.listener = listener;
    }

    /** The pad's size and the pen's width, in pixels. */
    public void setWidthAndHeight(int width, int height, int penWidth) {
        signView.setLayoutParams(new LayoutParams(width, height));
        signView.paint.setStrokeWidth(penWidth);
    }

    /** Wipes the signature. */
    public void reSet() {
        signView.path.reset();
        signView.signed = false;
        signView.invalidate();
    }

    /** The pad's width and height as drawn now. */
    public Pair<Integer, Integer> getSignViewWidthAndHeight() {
        return new Pair<>(signView.getWidth(), signView.getHeight());
    }

    public boolean isSigned() {
        return signView.signed;
    }

    /** Saves the pad as files/sign/TIME.png; nothing is saved before the user has signed. */
    void save() {
        if (!signView.signed || signView.getWidth() <= 0 || signView.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(signView.getWidth(), signView.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawPath(signView.path, signView.paint);
        String path = new File(getContext().getFilesDir(), "sign/" + System.currentTimeMillis() + ".png").getAbsolutePath();
        if (DeviceUtil.saveBitmap(bitmap, path, Bitmap.CompressFormat.PNG, 100) && listener != null) {
            listener.onSignSaved(path);
        }
    }

    /** The pad: draws the finger's strokes. */
    static final class SignView extends View {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        boolean signed;

        SignView(Context context) {
            super(context);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(12);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(event.getX(), event.getY());
                    return true;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    signed = true;
                    invalidate();
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
