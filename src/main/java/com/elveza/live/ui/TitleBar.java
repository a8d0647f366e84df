/*
 * Builds its three areas in code and lays them over one another in a FrameLayout: a left row with
 * leftText and subLeftText, a centred column with the title and subtitle, and a right row of
 * actions. Each action added with addAction becomes a TextView in actionLayout and is also kept in
 * the actions list in the same order, so removeAllActions clears both together. actionTextColor is
 * used for every later action and repainted onto all current ones when it changes. The divider
 * line is created only on the first setDividerColor call.
 */
package com.elveza.live.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The live pages' title bar: a back button (image and text) and a second left text on the left, the
 * title (a second line after '\n' is the subtitle) in the middle, text actions on the right.
 */
public class TitleBar extends FrameLayout {
    private final TextView leftText;
    private final TextView subLeftText;
    private final TextView titleText;
    private final TextView subTitleText;
    private final LinearLayout actionLayout;
    /**
     * Kept in step with actionLayout's children, one entry per added view, so hasAction can
     * compare by text without reading the views.
     */
    private final List<ClickListener> actions = new ArrayList<ClickListener>();
    private boolean immersive;
    private int actionTextColor;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout left = new LinearLayout(context);
        left.setGravity(Gravity.CENTER_VERTICAL);
        leftText = new TextView(context);
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        subLeftText = new TextView(context);
        left.addView(leftText);
        left.addView(subLeftText);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));

        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER);
        titleText = new TextView(context);
        // Read before any setTitleColor call, so actions start in a plain TextView's default text
        // color until setActionTextColor is called.
        actionTextColor = titleText.getCurrentTextColor();
        titleText.setTextSize(17);
        subTitleText = new TextView(context);
        subTitleText.setTextSize(12);
        subTitleText.setVisibility(View.GONE);
        center.addView(titleText);
        center.addView(subTitleText);
        addView(center, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        actionLayout = new LinearLayout(context);
        actionLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(actionLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL));
    }

    /**
     * Created lazily and added after the other children, so it is drawn over them along the bottom
     * edge.
     */
    private View divider;

    /** The one-pixel line under the bar in color (0: transparent, none to see). */
    public void setDividerColor(int color) {
        // Later calls only recolour the one line that already exists.
        if (divider == null) {
            divider = new View(getContext());
            addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
        }
        divider.setBackgroundColor(color);
    }

    /** An immersive bar leaves room for the status bar above it. */
    public void setImmersive(boolean immersive) {
        this.immersive = immersive;
        setPadding(0, immersive ? getStatusBarHeight() : 0, 0, 0);
    }

    private int getStatusBarHeight() {
        // Looks the system dimension up by name; getIdentifier gives 0 when none exists, and the
        // bar then gets no top padding.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public void setLeftImageResource(int resId) {
        leftText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setLeftText(CharSequence text) {
        leftText.setText(text);
    }

    public void setLeftTextColor(int color) {
        leftText.setTextColor(color);
    }

    public void setLeftClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }

    public void setLeftVisible(int visibility) {
        leftText.setVisibility(visibility);
    }

    public void setSubLeftTextColor(int color) {
        subLeftText.setTextColor(color);
    }

    public void setSubLeftVisible(int visibility) {
        subLeftText.setVisibility(visibility);
    }

    /** "title\nsubtitle" shows the part after the line break as the subtitle. */
    public void setTitle(CharSequence title) {
        // A null title becomes empty text, so both views are cleared rather than failing.
        String text = title == null ? "" : title.toString();
        // Only the first break splits: "Room\nHost\nLive" gives the title "Room" and the subtitle
        // "Host\nLive".
        int split = text.indexOf('\n');
        if (split >= 0) {
            titleText.setText(text.substring(0, split));
            subTitleText.setText(text.substring(split + 1));
            // "Room\n" leaves an empty subtitle, which is hidden so the title stays centred alone.
            subTitleText.setVisibility(TextUtils.isEmpty(subTitleText.getText()) ? View.GONE : View.VISIBLE);
        } else {
            titleText.setText(text);
            subTitleText.setVisibility(View.GONE);
        }
    }

    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setSubTitleColor(int color) {
        subTitleText.setTextColor(color);
    }

    /** Colours the actions there are and those added later. */
    public void setActionTextColor(int color) {
        actionTextColor = color;
        // The cast holds because addAction is the only code that adds children to actionLayout,
        // and each of them is a TextView.
        for (int i = 0; i < actionLayout.getChildCount(); i++) {
            ((TextView) actionLayout.getChildAt(i)).setTextColor(color);
        }
    }

    public void addAction(ClickListener action) {
        TextView view = new TextView(getContext());
        view.setText(action.getText());
        view.setTextColor(actionTextColor);
        view.setGravity(Gravity.CENTER);
        // Raw pixels, not dp: 20 px on each side whatever the screen density.
        view.setPadding(20, 0, 20, 0);
        // The ClickListener itself handles the tap, so its onClick runs performAction with this
        // TextView.
        view.setOnClickListener(action);
        actionLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        actions.add(action);
    }

    /** An action with the same text counts as the same action. */
    public boolean hasAction(ClickListener action) {
        for (ClickListener each : actions) {
            // TextUtils.equals treats two null texts as equal and a null against a non-null text
            // as different.
            if (TextUtils.equals(each.getText(), action.getText())) {
                return true;
            }
        }
        return false;
    }

    public void removeAllActions() {
        actionLayout.removeAllViews();
        actions.clear();
    }
}
