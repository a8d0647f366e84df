package com.elveza.android.tradefp.callback;

import com.elveza.android.tradefp.fragment.base.BackHandledFragment;

/**
 * The screen holding a gesture or fingerprint page: the page sets the title and registers itself
 * to get the back key first.
 */
public interface AuthPageHost {

    void setTitleText(String text);

    void setCurrentFragment(BackHandledFragment currentFragment);
}
