/*
 * Chooses the child in R.id.fragContent by login state each time onCustomResumed runs:
 * TheStockFriendOpinion for a logged-in user, RecommendFriendsListFragment otherwise. The current
 * child is reused when nothing relevant has changed.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubalib.R;

public class SelfStockFriendFragment extends ParentFragment {

    private Fragment mFragment;
    private String mUid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gubainfo_self_stockfriend, null);
        return view;
    }


    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Keeps the logged-in child when the stored uid still matches the current account. A
        // different uid, a login or a logout falls through and swaps in a new child.
        if (isLogin() && AccountManager.user.getUID().equals(mUid) && mFragment != null && (mFragment instanceof TheStockFriendOpinion)) {
            return;
        }
        if (!isLogin() && mFragment != null && (mFragment instanceof RecommendFriendsListFragment)) {
            return;
        }
        if (isLogin()) {
            mFragment = new TheStockFriendOpinion();
            // The uid is stored only for the logged-in child so that an account change can be
            // detected on a later resume.
            mUid = AccountManager.user.getUID();
        } else {
            mFragment = new RecommendFriendsListFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.fragContent, mFragment).commit();
    }

}
