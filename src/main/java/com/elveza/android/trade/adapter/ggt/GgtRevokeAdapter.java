/*
 * Lists GGTDailyEntrust rows that can be revoked, each with a four-column SimpleTabLayout grid and
 * a revoke button. getView inflates or reuses a row and formats the same fields the daily-entrust
 * list shows. Here the button is never disabled or restyled, so every tap goes to the
 * RevokeListener along with the entrust bound to that row. RevokeListener is the callback type
 * that GgtDailyEntrustAdapter also accepts. The divider is hidden only under the last row.
 */
package com.elveza.android.trade.adapter.ggt;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.android.trade.util.TradeTextUtils;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.trade.bean.ggt.GGTDailyEntrust;

import java.util.List;

public class GgtRevokeAdapter extends CallbackListAdapter<GGTDailyEntrust> {

    /**
     * This field is read when a click fires, so a listener set after binding still receives taps;
     * while it is null, taps are ignored.
     */
    private RevokeListener revokeListener;

    public void setListener(RevokeListener listener) {
        this.revokeListener = listener;
    }

    public GgtRevokeAdapter(Context context,
                            List<GGTDailyEntrust> items) {
        super(context, items);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RevokeViewHolder holder;
        // The row is inflated from listview_item_revoke, and its views cached, only when no
        // recycled view is passed in; otherwise the cached RevokeViewHolder in the tag is reused.
        if (null == convertView) {
            holder = new RevokeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_revoke, null);
            holder.revokeButton = (Button) convertView.findViewById(R.id.btn_revoke);
            holder.tabLayout = (SimpleTabLayout) convertView.findViewById(R.id.simple_tab_layout);
            holder.dividerLine = convertView.findViewById(R.id.divider_line);

            convertView.setTag(holder);
        } else {
            holder = (RevokeViewHolder) convertView.getTag();
        }

        // The entrust is final so that the click listener below can capture it.
        final GGTDailyEntrust entrust = items.get(position);


        String zqmcAndZqdm = TradeTextUtils.formatStockName(entrust.mMarket4, entrust.mZqmc9);
        String wtjgText = DecimalUtils.truncateScale(entrust.mWtjg32, 3);
        String wtslText = entrust.mWtsl32;
        String mmlbText = TradeTextUtils.parseDirection(entrust.mMmlb16);
        String wtsjText = TradeTextUtils.formatTime(entrust.mWtsj32);
        String cjjgText = DecimalUtils.truncateScale(entrust.mCjjg32, 3);
        String cjslText = entrust.mCjsl32;
        String wtztText = entrust.mWtzt10;
        // Titles pair with contents by index: the stock name, truncated price, quantity and
        // direction sit over the formatted time, truncated deal price, deal quantity and status
        // text.
        List<SimpleTabLayout.TabItem> buildTabs = SimpleTabLayout.TabListBuilder.buildTabs(
                new String[]{zqmcAndZqdm, wtjgText, wtslText, mmlbText}, new String[]{wtsjText, cjjgText, cjslText, wtztText});
        // The first title's size is a pixel value from the smallest_font_size dimension and is set
        // on every bind, so recycled rows keep it too.
        buildTabs.get(0).titleTextSize = context.getResources().getDimensionPixelSize(R.dimen.smallest_font_size);

        // The direction colour comes from the raw mMmlb16 code, ignoring case, and 'b' is tested
        // first: "SB" takes the first colour. Any other code gets dark grey.
        if (entrust.mMmlb16.toLowerCase().contains("b")) {
            buildTabs.get(3).titleColor = 0xFFFC3438;
        } else if (entrust.mMmlb16.toLowerCase().contains("s")) {
            buildTabs.get(3).titleColor = 0xFF18B03F;
        } else {
            buildTabs.get(3).titleColor = 0xFF333333;
        }
        // Column 0 is left-aligned with a bold title only. Columns 1 and 2 bold both lines, column
        // 3 bolds only its title, and the last three are right-aligned.
        for (int i = 0; i < buildTabs.size(); i++) {
            SimpleTabLayout.TabItem item = buildTabs.get(i);
            if (i == 0) {
                item.titleBold = true;
                item.contentBold = false;
                item.gravity = Gravity.LEFT;
            } else {
                if (i == 3) {
                    item.titleBold = true;
                    item.contentBold = false;
                } else {
                    item.titleBold = true;
                    item.contentBold = true;
                }
                item.gravity = Gravity.RIGHT;
            }
        }
        holder.tabLayout.showData(buildTabs);

        // A new listener is attached on each bind, so a recycled row reports the entrust now at
        // its position, not the one it showed before.
        holder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != revokeListener) {
                    revokeListener.onRevoke(entrust);
                }
            }
        });

        // The divider is hidden under the last row and shown elsewhere; both branches are needed
        // because rows are recycled.
        if (position == items.size() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Caches the tab layout, revoke button and divider of one row.
     */
    public class RevokeViewHolder {
        public SimpleTabLayout tabLayout;
        public Button revokeButton;
        public View dividerLine;
    }

    /**
     * Called with the entrust bound to the tapped row; implementers decide what a revoke does.
     */
    public interface RevokeListener {
        void onRevoke(GGTDailyEntrust entrust);
    }

    /**
     * 设置自适应的文本大小
     */
    private void setAdaptiveText(TextView t, String text) {
        if (t == null || text == null) {
            return;
        }
        // The threshold counts characters: "ABCDE" (5) gets 10sp and "ABCD" (4) gets 14sp, and the
        // text is set after the size. A null view or null text returns before touching anything.
        int MAX_WORDS = 4;
        if (text.length() > MAX_WORDS) {
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        } else {
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        t.setText(text);
    }

}
