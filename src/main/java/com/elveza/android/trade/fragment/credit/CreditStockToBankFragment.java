package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.fragment.bank.StockToBankFragment;

/**
 * 证券转银行, tab 1 of CreditBankFrameFrag: the margin account's page of StockToBankFragment.
 */
public class CreditStockToBankFragment extends StockToBankFragment {
}
