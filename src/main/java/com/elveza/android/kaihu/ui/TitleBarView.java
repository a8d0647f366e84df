package com.elveza.android.kaihu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 开户页面的标题栏：左侧返回区域，中间标题(布局的android:text)。
 */
public class TitleBarView extends LinearLayout {

    private final TextView navigationLayout;
    private OnTitleBarClickListener titleBarClickListener;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navigationLayout = new TextView(context);
        navigationLayout.setText("<");
        navigationLayout.setPadding(24, 0, 24, 0);
        addView(navigationLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        TextView title = new TextView(context);
        title.setText(attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
    }

    /** A bar of right-hand buttons only (the title bar of a page built in code carries it at its right end). */
    public TitleBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        navigationLayout = null;
    }

    public void setOnNavigationLayoutClick(View.OnClickListener listener) {
        if (navigationLayout != null) {
            navigationLayout.setOnClickListener(listener);
        }
    }

    /** A tap on a right-hand button, told by the position it was added with. */
    public interface OnTitleBarClickListener {
        void onTitleBarClick(View view, int which);
    }

    public void setOnTitleBarClickListener(OnTitleBarClickListener listener) {
        titleBarClickListener = listener;
    }

    /** Adds a button at the right: its icon (0 for none) and text; a tap reports which. */
    public void addRightButton(int iconRes, final int which, String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(24, 0, 24, 0);
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (titleBarClickListener != null) {
                    titleBarClickListener.onTitleBarClick(v, which);
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }
}
