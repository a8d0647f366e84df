/*
 * Builds the ID card scan overlay in code and switches it between states. The scan frame, the card
 * data panel and the error panel fill the whole view, and show() makes one of them visible at a
 * time. The spinner and the back button sit above them and are not touched by show(). Each button
 * reads the listener field when clicked, so a listener set later still receives clicks, and clicks
 * made while it is null are dropped.
 */
package com.elveza.linkface.recog.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.linkface.recog.util.LFConstants;

/**
 * The ID card scan screen's own view over the camera preview. It shows one state at a time: the
 * scan frame with the side to scan, the card read (its picture, confirm or scan again), the wait
 * for the next side, or the scan error (take a photo instead, or scan again). Its buttons are
 * reported to the OnItemClickListener.
 */
public class LFIdScanView extends FrameLayout {

    /** The buttons of the view. */
    public interface OnItemClickListener {
        /**
         * Sent by the confirm button, which appears only in the card data state.
         */
        void onConfirm();

        /**
         * Sent by the photo button, which appears only in the error state.
         */
        void onTakePhoto();

        /**
         * Sent by the rescan buttons of both the data state and the error state, which share one
         * handler from rescan().
         */
        void onRescan();

        void onBack();
    }

    /**
     * Null until setOnItemClickListener is called.
     */
    private OnItemClickListener listener;
    private final TextView scanHint;
    private final LinearLayout scanFrame;
    private final LinearLayout dataView;
    private final ImageView preview;
    private final TextView channelText;
    private final LinearLayout errorView;
    private final ProgressBar loading;
    /**
     * Defaults to FRONT, but the hint text starts empty and gets its text only when setScanMode is
     * called.
     */
    private LFConstants.RECOG_MODE scanMode = LFConstants.RECOG_MODE.FRONT;

    public LFIdScanView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        scanFrame = column(context);
        scanHint = text(context, "");
        scanFrame.addView(scanHint);
        addView(scanFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dataView = column(context);
        preview = new ImageView(context);
        preview.setAdjustViewBounds(true);
        // A height of 0 with weight 1 lets the picture take whatever height the text and buttons
        // below it leave.
        dataView.addView(preview, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        channelText = text(context, "");
        dataView.addView(channelText);
        dataView.addView(button(context, "确认", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        }));
        dataView.addView(button(context, "重新扫描", rescan()));
        addView(dataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        errorView = column(context);
        errorView.addView(text(context, "未能识别身份证，请拍照上传或重新扫描"));
        errorView.addView(button(context, "拍照上传", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTakePhoto();
                }
            }
        }));
        errorView.addView(button(context, "重新扫描", rescan()));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loading = new ProgressBar(context);
        // Added after the three state panels, so it draws above whichever one is showing.
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        Button back = button(context, "返回", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });
        // Added last, so it draws on top and stays in place in every state.
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        // The view starts in the scan state with the spinner hidden.
        showScanView();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The side the scan reads: the hint of the scan frame follows it. */
    public void setScanMode(LFConstants.RECOG_MODE scanMode) {
        this.scanMode = scanMode;
        // Only REAR gives the emblem-side hint; FRONT and any other value, null included, give the
        // portrait-side hint.
        scanHint.setText(scanMode == LFConstants.RECOG_MODE.REAR ? "请将身份证国徽面放入框内" : "请将身份证人像面放入框内");
    }

    public void setPreViewBitmap(Bitmap bitmap) {
        preview.setImageBitmap(bitmap);
    }

    public void showScanView() {
        show(scanFrame);
        // Only this state change also hides the spinner; the data and error states leave it as it
        // was.
        loading.setVisibility(GONE);
    }

    /** The card read, and how it was had (scan, photo or gallery). */
    public void showIdCardDataView(LFConstants.RECOG_CHANNEL channel) {
        show(dataView);
        // SCAN_CHANNEL shows the scan label and CAMERA_CHANNEL the photo label; any other value,
        // null included, falls through to the gallery label.
        channelText.setText(channel == LFConstants.RECOG_CHANNEL.SCAN_CHANNEL ? "扫描结果"
                : channel == LFConstants.RECOG_CHANNEL.CAMERA_CHANNEL ? "拍照结果" : "相册图片");
    }

    public void showScanErrorView() {
        show(errorView);
    }

    public void showLoadingView() {
        loading.setVisibility(VISIBLE);
    }

    public void hideLoadingView() {
        loading.setVisibility(GONE);
    }

    /** Ends the scan line's animation (none runs without a camera). */
    public void stopScanAnim() {
        scanFrame.clearAnimation();
    }

    /** Ends the success animation of a card read. */
    public void stopScanSuccessAnim() {
        dataView.clearAnimation();
    }

    /**
     * Compares by reference. Passing one of the three panels shows it and hides the other two; any
     * other view hides all three.
     */
    private void show(View state) {
        scanFrame.setVisibility(state == scanFrame ? VISIBLE : GONE);
        dataView.setVisibility(state == dataView ? VISIBLE : GONE);
        errorView.setVisibility(state == errorView ? VISIBLE : GONE);
    }

    /**
     * Builds a new listener on each call, so the two rescan buttons get separate but identical
     * handlers.
     */
    private OnClickListener rescan() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRescan();
                }
            }
        };
    }

    private static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        return column;
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        return view;
    }

    private static Button button(Context context, String text, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
