package com.elveza.android.stocktable.ui.fragment.quote;

import com.elveza.android.base.BaseFragment;

/**
 * A tab page of the quote screens. The page holding the tabs marks the shown one active
 * (setActive); a tab loads and refreshes only while it is active.
 */
public abstract class QuoteTabBaseFragment extends BaseFragment {
}
