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

    public void setOnNavigationLayoutClick(View.OnClickListener listener) {
        navigationLayout.setOnClickListener(listener);
    }
}
