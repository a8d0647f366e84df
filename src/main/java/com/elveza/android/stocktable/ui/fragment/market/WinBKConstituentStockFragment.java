package com.elveza.android.stocktable.ui.fragment.market;

/**
 * The stock page's " 成份股 " tab of a Hong Kong or US board: the board's members, as the board
 * list of BKDetailListFragment shows them.
 */
public class WinBKConstituentStockFragment extends BKDetailListFragment {
}
