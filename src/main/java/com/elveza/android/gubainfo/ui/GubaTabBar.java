/*
 * A tab bar built on GubaTabBarBase in which each tab shows a name and a count in parentheses.
 * getView inflates each tab and attaches a ViewHoder holding its two text views as the view's tag.
 * The setters read that tag back from mChildViewList by position to update names, counts and
 * selection. After the base tabs are set up, initTabs appends a thin skin-colored divider.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.gubalib.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

/**
 * tab栏，每项显示名称和数量
 *
 */
public class GubaTabBar extends GubaTabBarBase {

    /**
     * tab单个viewHolder
     */
    private class ViewHoder {
        /**
         * Cached views for one tab, stored as the tab view's tag.
         */
        TextView txtName;
        TextView txtCount;
    }

    public GubaTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GubaTabBar(Context context) {
        super(context);
    }

    @Override
    public void initTabs(String[] titleForItem) {
        super.initTabs(titleForItem);

        // A 1dp wide, full-height view in the skin color. It is added after super.initTabs, so it
        // lands after the tabs.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil2.dpToPx(1.0F), LayoutParams.MATCH_PARENT);
        View view = new View(getContext());

        view.setBackgroundColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
        addView(view, lp);
    }

    /**
     * 设置单个的名称以及数量
     */
    public void setSingleState(int position, String itemName, String itemCount) {
        // position must be a valid index into mChildViewList, and each tab's tag must be a
        // ViewHoder as set by getView.
        ViewHoder hoder = (ViewHoder) mChildViewList.get(position).getTag();
        hoder.txtName.setText(itemName);
        hoder.txtCount.setText(getCountFormat(itemCount));
    }

    /**
     * 设置单个的名称
     */
    public void setSingleName(int position, String itemName) {
        ViewHoder hoder = (ViewHoder) mChildViewList.get(position).getTag();
        hoder.txtName.setText(itemName);
    }

    /**
     * 设置单个的数量
     */
    public void setSingleCount(int position, String itemCount) {
        ViewHoder hoder = (ViewHoder) mChildViewList.get(position).getTag();
        hoder.txtCount.setText(getCountFormat(itemCount));
    }

    /**
     * 设置多个数量
     */
    public void setAllCount(String... count) {
        // Uses the shorter of the two lengths. With 3 counts and 2 tabs, only the first two tabs
        // update and the extra count is ignored.
        int length = (count.length < mChildViewList.size()) ? count.length : mChildViewList.size();
        for (int i = 0; i < length; i++) {
            ViewHoder hoder = (ViewHoder) mChildViewList.get(i).getTag();
            hoder.txtCount.setText(getCountFormat(count[i]));
        }
    }

    /**
     * "12" becomes "(12)". A null count becomes "(null)" through string concatenation.
     */
    private String getCountFormat(String count) {
        return "(" + count + ")";
    }

    /**
     * 设置选中状态
     */
    public void setSingleSelected(int position) {
        // Also records mCurrent. Exactly one tab ends up selected, or none if position is outside
        // the list.
        mCurrent = position;
        for (int i = 0; i < mChildViewList.size(); i++) {
            if (i == position) {
                mChildViewList.get(i).setSelected(true);
            } else {
                mChildViewList.get(i).setSelected(false);
            }
        }
    }

    @Override
    public void stateChanged(View view, boolean isSelected) {
        view.setSelected(isSelected);
    }

    @Override
    public View getView(Context ctx, String title, int position) {
        // Inflated without a parent. Attaching the holder as the tag lets the setters reach the
        // text views without searching again.
        View inflate = View.inflate(ctx, R.layout.ui_gubainfo_item_tabview, null);
        ViewHoder hoder = new ViewHoder();
        hoder.txtName = (TextView) inflate.findViewById(R.id.txt_name);
        hoder.txtCount = (TextView) inflate.findViewById(R.id.txt_count);
        hoder.txtName.setText(title);
        inflate.setTag(hoder);

        return inflate;
    }

}
