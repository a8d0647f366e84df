/*
 * Builds a collapsible vertical list of labels: child 0 is a header RelativeLayout holding a
 * TextView and an arrow, and each later child is a plain TextView. setData reuses existing
 * children by position, creates only the ones that are missing, and leaves everything after the
 * header hidden. A click anywhere on the container calls setExpanded, which shows or hides the
 * items and rotates the arrow. After that the OnToggleListener receives the new state. The casts
 * in setData rely on this child layout, so adding other children from outside would break them.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public class PfExpandableLabelView extends LinearLayout implements View.OnClickListener {

    private ImageView arrowView;
    /**
     * Number of entries from the last setData; children at or beyond it stay GONE because
     * setExpanded only touches indices 1 to itemCount - 1.
     */
    private int itemCount = 0;
    private boolean expanded = false;
    private OnToggleListener listener;

    public PfExpandableLabelView(Context context) {
        this(context, null);
    }

    public PfExpandableLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundResource(SkinManager.getSkin().getId(R.drawable.pf_bg_transparent_border_1px_color21_corner_3dp));
    }

    /**
     * 设置数据
     */
    public void setData(String... data) {
        itemCount = data.length;
        // An empty argument list hides the whole view; old children are kept for reuse by a later
        // call.
        if (itemCount <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int i = 0;
            while (i < itemCount) {
                // No child exists yet at this position, so one is created; the header also creates
                // arrowView, which later calls depend on.
                if (i == getChildCount()) {
                    View view;
                    if (i == 0) {
                        view = createHeaderView(data[0]);
                        // The arrow is shown only when there is something to expand, that is more
                        // than one entry.
                        arrowView.setVisibility(itemCount ==  1 ? GONE : VISIBLE);
                        // The click listener is registered once, when the header is first built,
                        // and covers the whole container.
                        setOnClickListener(this);
                    } else {
                        view = createItemView(data[i]);
                    }
                    addView(view);
                } else {
                    // Reuse path: existing children are relabelled in place instead of being
                    // rebuilt.
                    View v = getChildAt(i);
                    if (i == 0) {
                        arrowView.setVisibility(itemCount ==  1 ? GONE : VISIBLE);
                        arrowView.setRotation(0);
                        TextView tvName = (TextView) ((RelativeLayout) v).getChildAt(0);
                        tvName.setText(data[0]);
                        // Relabelling the header resets to collapsed with an unrotated arrow,
                        // consistent with the hiding loop below.
                        expanded = false;
                    } else {
                        TextView tvName = (TextView) v;
                        tvName.setText(data[i]);
                    }
                }
                i += 1;
            }
            int childCount = getChildCount();
            int j = 1;
            // Every child after the header is hidden, including leftovers from a longer earlier
            // list, so new data always starts collapsed.
            while (j < childCount) {
                View v = getChildAt(j);
                v.setVisibility(GONE);
                j += 1;
            }
        }
    }

    @Override
    public void onClick(View v) {
        setExpanded(!expanded);
        if (listener != null) {
            listener.onClick(expanded);
        }
    }

    public void setExpanded(boolean expand) {
        // With one entry or none there is nothing to toggle, so the call does nothing and expanded
        // keeps its value.
        if (itemCount > 1) {
            int x = arrowView.getWidth() / 2;
            int y = arrowView.getHeight() / 2;
            // Before layout the arrow has zero size and no usable pivot, so only rotation is
            // skipped; the items still change visibility.
            if (x != 0 && y != 0) {
                arrowView.setPivotX(x);
                arrowView.setPivotY(y);
                arrowView.setRotation(expand ? 180 : 0);
            }
            if (expand) {
                int i = 1;
                while (i < itemCount) {
                    View v = getChildAt(i);
                    v.setVisibility(VISIBLE);
                    i += 1;
                }
                expanded = true;
            } else {
                int j = 1;
                while (j < itemCount) {
                    View v = getChildAt(j);
                    v.setVisibility(GONE);
                    j += 1;
                }
                expanded = false;
            }
        }
    }

    /**
     * Stores the arrow in arrowView as a side effect, and setData's reuse branch later reads it
     * without creating it again.
     */
    private View createHeaderView(String name) {
        RelativeLayout headerView = new RelativeLayout(getContext());
        int padding = DensityUtil2.dpToPx(2);
        headerView.setPadding(padding, 0, padding, 0);

        TextView textView = createTextView(name);
        LinearLayout.LayoutParams tvParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
        tvParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(tvParams);

        arrowView = new ImageView(getContext());
        arrowView.setBackgroundResource(R.drawable.pf_ic_down_triangle_orange);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        arrowView.setLayoutParams(arrowParams);

        headerView.addView(textView);
        headerView.addView(arrowView);
        return headerView;
    }

    private TextView createItemView(String name) {
        TextView textView = createTextView(name);
        textView.setBackgroundResource(R.drawable.pf_bg_transparent_top_1px_color21);
        return textView;
    }

    /**
     * Shared styling for header and item text: 12dp, single line, centred, full width.
     */
    private TextView createTextView(String name) {
        TextView textView = new TextView(getContext());
        textView.setText(name);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_21));
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void setOnViewClickListener(OnToggleListener listener) {
        this.listener = listener;
    }

    public interface OnToggleListener {
        /**
         * Receives the state after the toggle, so true means the list has just been expanded.
         */
        void onClick(boolean expanded);
    }

}
