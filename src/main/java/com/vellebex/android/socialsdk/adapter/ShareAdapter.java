/*
 * Feeds a list of platform keys into a grid and turns each key into a ShareButton. The label and
 * icon for each button come from ShareConfig.platforms. setItems swaps in a new list and asks the
 * grid to redraw. getView reuses recycled buttons and fills in the label and icon only for keys
 * found in that map.
 */
package com.vellebex.android.socialsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.elveza.android.util.ScreenUtil;
import com.vellebex.android.socialsdk.ShareConfig;
import com.vellebex.android.socialsdk.view.ShareButton;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter extends BaseAdapter {
    private Context         context;
    private List<String>    items   = new ArrayList<String>();
    /**
     * Set once from ScreenUtil.getScreenWidth in the constructor.
     */
    private int             spacing;

    public ShareAdapter(Context context) {
        this.context = context;
        this.spacing = ScreenUtil.getScreenWidth(context);
    }

    public List<String> getItems() {
        return items;
    }

    public void setItems(List<String> items) {
        // A null or empty list is ignored, so the previous items stay and no redraw is triggered.
        if(null == items || items.size() == 0) { return; }
        // Keeps the caller's list by reference, so later edits to it show up on the next redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override public int getCount() { return items.size(); }
    /**
     * A position past the end gives null instead of throwing.
     */
    @Override public Object getItem(int position) { return position < items.size() ? items.get(position) : null; }
    @Override public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareButton mButton = null;
        // A button is built only when the grid has no view to recycle; the cast below assumes the
        // grid only ever holds ShareButtons.
        if(null == convertView) {
            mButton = new ShareButton(context);
            mButton.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mButton.setGravity(Gravity.CENTER);
        } else {
            mButton = (ShareButton)convertView;
        }
        mButton.setVisibility(View.VISIBLE);

        String type = items.get(position);
        // An empty or unknown key skips the setters, so a recycled button keeps the text and icon
        // it showed before.
        if(!TextUtils.isEmpty(type) && ShareConfig.platforms.containsKey(type)) {
            // entry layout: [0] share type, [1] icon drawable, [2] label string
            int[] arg;
            // Entries whose array is null or not exactly three long are skipped.
            if((arg = ShareConfig.platforms.get(type)) != null && arg.length == 3) {
                mButton.setDesText(context.getResources().getString(arg[2]));
                mButton.setIconImage(context.getResources().getDrawable(arg[1]));
            }
        }
        return mButton;
    }
}
