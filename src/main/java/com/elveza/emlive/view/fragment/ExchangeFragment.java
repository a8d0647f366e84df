/*
 * Shows the user's ticket balance and a list of exchange offers, and lets the user confirm an
 * offer in a dialog before passing it to the presenter. onCreateView inflates the layout, binds
 * the ticket count and an empty list to the adapter, then asks the presenter for exchange items.
 * onActivityCreated then asks for the current balance. Presenter callbacks refresh the list and
 * the balance text, and a successful exchange triggers another balance load. The exchangeItems
 * field is shared by list binding and click handling, so click positions resolve against the
 * latest list from onExchangeItems. The cash-history and pay-account callbacks of the view
 * contract do nothing here.
 */
package com.elveza.emlive.view.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.presenter.impl.CashHistoryPresenter;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.view.adapter.ExchangeAdapter;
import com.elveza.emlive.view.adapter.ExchangeView;
import com.elveza.emlive.view.contract.CashHistoryView;
import com.elveza.live.ui.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The constructor takes the initial ticket count; the SuppressLint annotation silences the lint
 * check on fragments with a non-default constructor.
 */
@SuppressLint("ValidFragment")
public class ExchangeFragment extends BaseFragment implements ExchangeView, CashHistoryView {

    /**
     * Label that first shows the constructor's ticket count and later the available virtual count
     * reported by the presenter.
     */
    private TextView ticketNumView;
    private View divider;
    private RecyclerView exchangeList;

    /**
     * Used to turn click positions into items, and replaced by the list passed to onExchangeItems.
     */
    private List<ExchangeItem> exchangeItems;
    private ExchangeAdapter adapter;

    /**
     * Initial value for the ticket label, set only by the one-argument constructor; it stays 0
     * with the no-argument constructor.
     */
    private int ticketNum;
    private CashHistoryPresenter presenter;

    public ExchangeFragment() {
    }

    public ExchangeFragment(int ticketNum) {
        this.ticketNum = ticketNum;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange, container, false);
        initViews(view);
        initList(ticketNum);
        // The presenter is created once per fragment instance and reused if the view is recreated,
        // so each view creation calls loadExchangeItems on the same presenter.
        if (presenter == null) {
            presenter = new CashHistoryPresenter(this);
        }
        // 加载数据
        presenter.loadExchangeItems();
        return view;
    }

    private void initViews(View view) {

        ticketNumView = (TextView) view.findViewById(R.id.ticket_num);

        divider = new View(getActivity());
        // Builds a 0.5dp-high grey line with a 12dp left inset; dp2px converts both dp values to
        // pixels for the current screen density.
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(0.5f));
        dividerLayoutParams.setMargins(DensityUtil.dp2px(12.0f), 0, 0, 0);
        divider.setLayoutParams(dividerLayoutParams);
        divider.setBackgroundColor(Color.parseColor("#cccccc"));

        exchangeList = (RecyclerView) view.findViewById(R.id.recycleview_exchangeinfos);
    }

    private void initList(int ticketNum) {
        ticketNumView.setText(String.valueOf(ticketNum));
        exchangeItems = new ArrayList<>();
        adapter = new ExchangeAdapter(getActivity(), exchangeItems);
        // The fragment itself is the click listener, so taps on a row reach onItemClick with that
        // row's adapter position.
        adapter.setOnItemClickListener(this);
        exchangeList.setLayoutManager(new LinearLayoutManager(getActivity()));
        exchangeList.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter already exists at this point, because onCreateView runs before
        // onActivityCreated.
        presenter.loadCurrentCash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Release Presenter
        presenter.release();
    }

    @Override
    public void onCurrentCashInfo(CurrentCashInfo info) {
        // The balance from the presenter replaces the count the constructor put in the label.
        ticketNumView.setText(String.valueOf(info.getAvailableVirtualCynum()));
    }

    @Override
    public void onExchangeSuccess() {
        ToastUtil.show("兑换成功");
        // 刷新兑换的数量
        presenter.loadCurrentCash();
    }

    @Override
    public void onExchangeFailed(String msg) {
        ToastUtil.show("兑换失败:" + msg);
    }

    @Override
    public void onExchangeItems(List<ExchangeItem> exchangeItems) {
        // The field and the adapter are pointed at the same list, so a position from a click
        // indexes the item that is on screen.
        this.exchangeItems = exchangeItems;
        adapter.setData(exchangeItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onExchangeItemsEmpty() {

    }
    @Override
    public void onCashHistory(List<GetCashHistoryItem> list, int totalPageNum) {
    }

    @Override
    public void onCashHistoryFailed(String msg) {
    }

    @Override
    public void onCashOutResult(int code, String msg) {
    }
    @Override
    public void onCashHistoryEmpty() {
    }

    @Override
    public void onCashOutFailed(int code, String msg) {
    }

    @Override
    public void onPayAccount(GetUserPayAccountResponse response) {
    }

    @Override
    public void onPayAccountFailed(String msg) {
    }
    @Override
    public void onBindPayAccountFailed(String msg) {
    }
    @Override
    public void onBindPayAccountSuccess() {
    }
    @Override
    public void onItemClick(View view, final int position) {

        ExchangeItem exchangeItem = exchangeItems.get(position);

         // The format string gets the virtual count first and the diamond count second. For
         // example, an item of 100 virtual for 10 diamonds fills the first placeholder with 100
         // and the second with 10.
         final String title = String.format(getString(R.string.dialog_title_exchange), exchangeItem.getExchange_virtual_num(), exchangeItem.getExchange_diamond_num());

        MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
        dialog
                .title(title)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Only the position is captured, and exchange reads the item again when
                        // the user confirms.
                        exchange(position);
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .positiveText(R.string.sure)
                .negativeText(R.string.disagree);
        dialog.build().show();
    }

    void exchange(int position) {
        ExchangeItem exchangeItem = exchangeItems.get(position);
        // The current time in milliseconds since the epoch, written as a decimal string.
        String timestamp = System.currentTimeMillis() + "";

        // Sends the item's id and virtual count. The result comes back through onExchangeSuccess
        // or onExchangeFailed.
        this.presenter.exchange(exchangeItem.getExchange_id(), exchangeItem.getExchange_virtual_num(), timestamp);
    }
}
