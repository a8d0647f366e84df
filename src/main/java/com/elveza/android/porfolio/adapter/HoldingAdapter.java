/*
 * Binds holding records to rows and drives paging. setList shares the caller's list with the base
 * adapter. bindView fills the texts, shows the trade buttons by isOwner, and routes taps to the
 * click (buy) and action (sell) listeners. On the last row of a count that is a multiple of
 * PAGE_SIZE it calls loadListener.onGetMore, and askedMoreAt keeps that to once per count.
 */
package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.R;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.service.portfolio.bean.QueryHoldingData;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a portfolio's holdings: name and code, cost price, last price, floating profit (amount
 * and rate) and market value ("--" where the server gives none). The buy and sell buttons show
 * only when the portfolio's owner (userId) is the signed-in user. The rows follow the list handed
 * over by setList. When the last row of a full page (20 rows) shows, the load listener is asked
 * once for the next page.
 */
public class HoldingAdapter extends BaseListAdapter<QueryHoldingData> {

    /**
     * Only a count that is a whole number of pages (20, 40, ...) lets the last row ask for more.
     */
    private static final int PAGE_SIZE = 20;

    private final String userId;
    private List<QueryHoldingData> list = new ArrayList<QueryHoldingData>();
    private PullRefreshListener loadListener;
    private HoldingClickListener holdingClickListener;
    private HoldingActionListener holdingActionListener;
    /**
     * Count at which onGetMore was last called, -1 before any; with 40 rows the first bind of row
     * 39 sets it to 40, and rebinding row 39 at 40 rows asks nothing.
     */
    private int askedMoreAt = -1;

    public HoldingAdapter(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    public void setList(List<QueryHoldingData> list) {
        this.list = list == null ? new ArrayList<QueryHoldingData>() : list;
        setData(this.list);
    }

    public List<QueryHoldingData> getList() {
        return list;
    }

    /**
     * Resets askedMoreAt too, so after a refill to 20 rows the next page can be asked again;
     * notifies at once so the empty list shows.
     */
    public void clear() {
        list.clear();
        askedMoreAt = -1;
        notifyDataSetChanged();
    }

    public void setLoadListener(PullRefreshListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setHoldingClickListener(HoldingClickListener holdingClickListener) {
        this.holdingClickListener = holdingClickListener;
    }

    public void setHoldingActionListener(HoldingActionListener holdingActionListener) {
        this.holdingActionListener = holdingActionListener;
    }

    /**
     * An empty or null userId always hides the buttons, as does a UID that differs.
     */
    private boolean isOwner() {
        return !TextUtils.isEmpty(userId) && userId.equals(AccountManager.user.getUID());
    }

    /**
     * Empty or null server values show as "--".
     */
    private static String orDash(String s) {
        return TextUtils.isEmpty(s) ? "--" : s;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_holding;
    }

    @Override
    public void bindView(View convertView, final QueryHoldingData item, int position) {
        ((TextView) convertView.findViewById(R.id.pf_tv_holding_name)).setText(orDash(item.getName()));
        ((TextView) convertView.findViewById(R.id.pf_tv_holding_code)).setText(item.getCode() == null ? "" : item.getCode());
        ((TextView) convertView.findViewById(R.id.pf_tv_holding_cost)).setText(orDash(item.getCbj()));
        ((TextView) convertView.findViewById(R.id.pf_tv_holding_last)).setText(orDash(item.getZxjg()));
        ((TextView) convertView.findViewById(R.id.pf_tv_holding_profit)).setText(orDash(item.getWebYk()));
        ((TextView) convertView.findViewById(R.id.pf_tv_holding_profit_rate))
                .setText(TextUtils.isEmpty(item.getWebYkRate()) ? "--" : item.getWebYkRate() + "%");
        ((TextView) convertView.findViewById(R.id.pf_tv_holding_value)).setText(orDash(item.getHoldPos()));
        View buy = convertView.findViewById(R.id.pf_tv_holding_buy);
        View sell = convertView.findViewById(R.id.pf_tv_holding_sell);
        // Set both ways on every bind because getView reuses row views, which would otherwise keep
        // the previous row's visibility.
        int visibility = isOwner() ? View.VISIBLE : View.GONE;
        buy.setVisibility(visibility);
        sell.setVisibility(visibility);
        // Listeners are set anew each bind so a reused row's buttons act on this row's item; a
        // null listener makes the tap do nothing.
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holdingClickListener != null) {
                    holdingClickListener.onHoldingClick(item);
                }
            }
        });
        sell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holdingActionListener != null) {
                    holdingActionListener.onHoldingAction(item);
                }
            }
        });
        // Example: 20 rows, binding position 19: 19 == 20 - 1, 20 % 20 == 0, and -1 != 20, so
        // askedMoreAt becomes 20 and onGetMore runs; with 35 rows, 35 % 20 != 0 and nothing is
        // asked.
        int count = getCount();
        if (position == count - 1 && count % PAGE_SIZE == 0 && askedMoreAt != count && loadListener != null) {
            askedMoreAt = count;
            loadListener.onGetMore();
        }
    }
}
