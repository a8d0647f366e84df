/*
 * Writes default bottom tabs into the arguments before the base fragment reads them: one holdings
 * tab, backed by CreditMyHoldFragment, whenever no tab classes are given.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;

import java.util.ArrayList;

/**
 * Bottom tabs of the credit buy/sell forms: the credit account's holdings (CreditMyHoldFragment)
 * unless the arguments name other tabs.
 */
public class CreditTradeTabBottomFragment extends TradeTabBottomFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A null bundle gets no defaults, and a bundle that already names tab classes keeps them.
        // Only the class list is checked, so a title list passed without classes is replaced.
        if (args != null && args.getSerializable("BUNDLE_KEY_TAB_CLASS_LIST") == null) {
            ArrayList<String> titles = new ArrayList<>();
            titles.add(getActivity().getString(R.string.my_holdings_title));
            ArrayList<Class> classes = new ArrayList<>();
            classes.add(CreditMyHoldFragment.class);
            args.putSerializable("BUNDLE_KEY_TAB_TITLE_LIST", titles);
            args.putSerializable("BUNDLE_KEY_TAB_CLASS_LIST", classes);
        }
        super.onCreate(savedInstanceState);
    }
}
