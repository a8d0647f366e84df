/*
 * Binds DailyEntrust rows to a four-column SimpleTabLayout plus revoke and change-order buttons
 * and a divider. Columns are fed getmZqjtmc/getmWtsjFt, formatted getmWtjg/getmWtsx,
 * getmWtsl/getmCjsl and getmMmsm/getmWtzt, and the getmMmsm title is colored by buy versus
 * anything else. The button area shows only when getmSfkgcd is "1". Clicks are forwarded with the
 * row position to the RevocableEntrustAdapter.RevocableActionListener given through
 * setRevokeListener, while setShowChangeOrder toggles the change-order button for every row.
 */
package com.elveza.android.hk.trade.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elveza.android.common.adapter.BaseDataAdapter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.SimpleTabLayout;
import com.elveza.service.hk.trade.bean.DailyEntrust;

import java.util.List;

/**
 * 类描述：当日委托列表适配器
 */

public class DailyEntrustAdapter extends BaseDataAdapter<DailyEntrust> {

    /**
     * Defaults to true, so the change-order button shows until setShowChangeOrder(false) is
     * called. The flag is read on each bind, so rows already on screen keep their old state until
     * they are bound again.
     */
    private boolean showChangeOrder = true;

    public DailyEntrustAdapter(Context context, List<DailyEntrust> modelList) {
        super(context, modelList);
    }

    /**
     * May stay null; both click handlers check it and then do nothing.
     */
    private RevocableEntrustAdapter.RevocableActionListener revokeListener;

    public void setRevokeListener(RevocableEntrustAdapter.RevocableActionListener revokeListener) {
        this.revokeListener = revokeListener;
    }

    public void setShowChangeOrder(boolean showChangeOrder) {
        this.showChangeOrder = showChangeOrder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DailyEntrustViewHolder viewHolder;
        View view;

        // Views are recycled through the holder kept in the tag, so buttons, visibility and
        // listeners are all reset on every bind below.
        if (convertView == null) {
            viewHolder = new DailyEntrustViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.view_hk_list_item_revoke, null);
            viewHolder.changeOrderButton = (Button) view.findViewById(R.id.btn_change_order);
            viewHolder.revokeButton = (Button) view.findViewById(R.id.btn_revoke);
            viewHolder.tabLayout = (SimpleTabLayout) view.findViewById(R.id.simple_tab_layout);
            viewHolder.revokeWrapLayout = (LinearLayout) view.findViewById(R.id.revoke_change_order_wrap_layout);
            viewHolder.dividerLine = view.findViewById(R.id.divider_line);
            view.setTag(viewHolder);
        } else {
            viewHolder = (DailyEntrustAdapter.DailyEntrustViewHolder) convertView.getTag();
            view = convertView;
        }

        
        DailyEntrust model = items.get(position);
        String name = model.getmZqjtmc();
        String time = model.getmWtsjFt();
        String price = formatValue(model.getmWtjg());
        String country = model.getmWtsx();
        String count = model.getmWtsl();
        String type = model.getmCjsl();
        String direction = model.getmMmsm();
        String status = model.getmWtzt();

        // Index 0 holds getmZqjtmc over the time and index 3 holds getmMmsm over getmWtzt; the
        // color and weight rules below are keyed to these indexes.
        List<SimpleTabLayout.TabItem> dataList = SimpleTabLayout.TabListBuilder.buildTabs(new String[]{name, price, count, direction}, new String[]{time, country, type, status});
        // 买卖方向颜色
        if (context.getResources().getString(R.string.hk_entrust_buy).equals(model.getmMmsm())) {
            // Only an exact match with hk_entrust_buy gets this title color; null or any other
            // direction gets the second one.
            dataList.get(3).titleColor = -248776;
        } else {
            dataList.get(3).titleColor = -15159233;
        }
        dataList.get(0).contentColor = -10066330;

        for (int i = 0; i < dataList.size(); i++) {
            SimpleTabLayout.TabItem item = dataList.get(i);
            if (i == 0) {
                // 左靠齐
                item.titleBold = true;
                item.contentBold = false;
                item.gravity = Gravity.LEFT;
            } else {
                // Column 3 keeps a bold title with normal-weight content, whereas columns 1 and 2
                // are bold on both lines.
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

        // 填充数据
        viewHolder.tabLayout.showData(dataList);

        // 不显示改单时隐藏改单按钮
        if (!showChangeOrder) {
            // Both branches are needed because a recycled row may carry the other state.
            viewHolder.changeOrderButton.setVisibility(View.GONE);
        } else {
            viewHolder.changeOrderButton.setVisibility(View.VISIBLE);
        }

        // 是否可撤单
        if (isRevokable(model.getmSfkgcd())) {
            // The wrap layout contains both buttons, so on a non-revokable row the change-order
            // button is hidden as well, even when showChangeOrder is true.
            viewHolder.revokeWrapLayout.setVisibility(View.VISIBLE);
        }else {
            viewHolder.revokeWrapLayout.setVisibility(View.GONE);
        }

        // 撤单事件
        viewHolder.revokeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener captures this bind's final position. Because a new listener
                // replaces the old one on every bind, a recycled view always reports the row it
                // currently shows.
                if(revokeListener != null){
                    revokeListener.onRevoke(position);
                }
            }
        });

        // 改单
        viewHolder.changeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(revokeListener != null){
                    // Change-order clicks go to the same listener as revokes, through
                    // onChangeOrder with the same position.
                    revokeListener.onChangeOrder(position);
                }
            }
        });
        
        // Android 分割线下划线，需要设置显示隐藏控制
        if (position == (items.size() - 1)) {
            // Hides the divider only under the last item and shows it on every other row, undoing
            // any earlier hide on a recycled view.
            viewHolder.dividerLine.setVisibility(View.GONE);
        }else{
            viewHolder.dividerLine.setVisibility(View.VISIBLE);
        }

        return view;
    }

    protected String formatValue(String value) {
        return HkTradeHelper.formatDecimal3(value);
    }

    /**
     * 判断可否撤单
     * @param revokable
     * @return
     */
    private boolean isRevokable(String revokable) {
        // Only the exact string "1" counts as revokable; null, empty or any other value returns
        // false.
        if ("1".equals(revokable)) {
            return true;
        }
        return false;
    }

    /**
     * 当日委托列表界面
     */
    public class DailyEntrustViewHolder {
        // 撤单操作区
        public LinearLayout revokeWrapLayout;
        // 撤单按钮
        public Button revokeButton;
        // 改单按钮
        public Button changeOrderButton;
        // 四宫格布局
        public SimpleTabLayout tabLayout;
        // 分割线
        public View dividerLine;
    }
}
