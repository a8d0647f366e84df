/*
 * Stand-in for the share SDK's platform button (an icon over its label) of the share picker.
 */
package com.vellebex.android.socialsdk.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShareButton extends LinearLayout {

    private final ImageView icon;
    private final TextView label;

    public ShareButton(Context context) {
        super(context);
        setOrientation(VERTICAL);
        icon = new ImageView(context);
        label = new TextView(context);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setDesText(String text) {
        label.setText(text);
    }

    public String getDesText() {
        return label.getText().toString();
    }

    public void setIconImage(Drawable drawable) {
        icon.setImageDrawable(drawable);
    }
}
