package com.elveza.android.trade.fragment.bank;

import com.elveza.android.trade.R;
import com.elveza.service.trade.req.bank.BankTransferRequest;

/**
 * 证券转银行, tab 1 of BankFrameFragment: the page of BankToStockFragment, transferring the other
 * way.
 */
public class StockToBankFragment extends BankToStockFragment {

    @Override
    protected String getDirection() {
        return BankTransferRequest.STOCK_TO_BANK;
    }

    @Override
    protected int getConfirmTitle() {
        return R.string.trade_stock_to_bank_confirm;
    }
}
