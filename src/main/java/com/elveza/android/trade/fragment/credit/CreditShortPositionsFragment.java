/*
 * Loads the credit account's stock debts through the list base fragment. sendQuery sends one
 * packet built from a CreditDebtQueryReq with an empty argument. parseResponse wraps the raw reply
 * as a CreditDebtResponse. DebtAdapter draws each String[] row the response yields, and
 * getEmptyTip gives the text shown when there are none.
 */
package com.elveza.android.trade.fragment.credit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.common.adapter.CallbackListAdapter;
import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.trade.R;
import com.elveza.android.trade.network.TradeRequest;
import com.elveza.service.trade.req.credit.CreditDebtQueryReq;
import com.elveza.service.trade.resp.credit.CreditDebtResponse;
import com.elveza.service.trade.response.TradeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 融券负债: the margin-sell page's tab listing the credit account's stock debts (2113 for every
 * code), each as its name, code and the shares still to return.
 */
public class CreditShortPositionsFragment extends TradeListBaseFragment<String[]> {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ggt_daily_deal;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts from an empty, mutable list; it holds no rows until a response
        // arrives.
        mAdapter = new DebtAdapter(mActivity, new ArrayList<String[]>());
    }

    @Override
    protected void sendQuery() {
        sendRequest(new TradeRequest(new CreditDebtQueryReq("").buildPacket(), 0, null));
    }

    @Override
    protected TradeResponse parseResponse(com.elveza.android.trade.network.TradeResponse response) {
        return new CreditDebtResponse(response);
    }

    @Override
    protected String getEmptyTip() {
        return "暂无融券负债";
    }

    @Override
    protected int getFunctionId() {
        // The same request code that the query packet is built for identifies this list's function
        // to the base class.
        return CreditDebtQueryReq.REQUEST_CODE;
    }

    private static class DebtAdapter extends CallbackListAdapter<String[]> {
        DebtAdapter(Context context, List<String[]> items) {
            super(context, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused only when it is a TextView, since every row here is a bare
            // TextView with no layout of its own.
            TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            String[] debt = items.get(position);
            // Each row array must have at least three elements. It prints index 1, a space, index
            // 0, two spaces, then index 2; for example {"A","B","C"} shows "B A  C".
            row.setText(debt[1] + " " + debt[0] + "  " + debt[2]);
            return row;
        }
    }
}
