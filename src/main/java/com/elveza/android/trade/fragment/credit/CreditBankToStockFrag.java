package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.fragment.bank.BankToStockFragment;

/**
 * 银行转证券, tab 0 of CreditBankFrameFrag: the margin account's page of BankToStockFragment.
 */
public class CreditBankToStockFrag extends BankToStockFragment {
}
