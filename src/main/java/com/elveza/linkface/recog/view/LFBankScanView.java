package com.elveza.linkface.recog.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The bank card scan screen's own view over the camera preview: the scan frame with its hint (the
 * hint passed as "com.linkface.card.scanTips", else the default).
 */
public class LFBankScanView extends FrameLayout {

    public LFBankScanView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        TextView hint = new TextView(context);
        hint.setTextColor(Color.WHITE);
        String tips = context instanceof android.app.Activity
                ? ((android.app.Activity) context).getIntent().getStringExtra("com.linkface.card.scanTips") : null;
        hint.setText(tips == null ? "请将银行卡正面放入扫描框内" : tips);
        addView(hint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
