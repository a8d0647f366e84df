package com.elveza.android.trade.fragment.credit;

import com.elveza.android.trade.fragment.bank.BankBalanceFragment;

/**
 * 银行流水, tab 2 of CreditBankFrameFrag: the margin account's page of BankBalanceFragment.
 */
public class CreditBankBalanceFragment extends BankBalanceFragment {
}
