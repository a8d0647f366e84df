/*
 * Switches between tab fragments inside one container by tag, leaving subclasses to build each
 * fragment through getFragment. init must run first. changeFragment hides the current tab and
 * shows or adds the target, while replaceFragment swaps in a fresh fragment; both record the new
 * index.
 */
package com.elveza.android.gubainfo.manager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public abstract class ChangeFragmentManager {


    private boolean hasInit;//是否已执行init

    private FragmentManager fm;

    private String [] tabStr;
    private int resId;
    private int mCurrent;


    /**
     * tabStr gives each index its fragment tag, so every index passed later must be below its
     * length.
     */
    public void init(FragmentManager fm ,String [] tabStr,int resId){
        this.fm = fm;
        this.tabStr = tabStr;
        this.resId = resId;
        hasInit = true;
    }

    /**
     * 切换fragment
     *
     * @param index :index必须由0开始
     */
    public void changeFragment(int index) {

        if(!hasInit){
            throw new RuntimeException("ChangeFragmentManager must be init");
        }
        if (fm == null || fm.isDestroyed()) return;
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // mCurrent starts at 0, so the first switch hides tab 0 if it is already added. For
        // example, changeFragment(1) on a fresh manager hides the fragment tagged tabStr[0] and
        // adds getFragment(1) under tabStr[1].
        Fragment currentFragment = fm.findFragmentByTag(tabStr[mCurrent]);
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }

        Fragment fragment = fm.findFragmentByTag(tabStr[index]);
        if (fragment == null) {
            fragment = getFragment(index);
            fragmentTransaction.add(resId, fragment, tabStr[index]);
        } else {
            fragmentTransaction.show(fragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
        // Running pending transactions right away lets the next findFragmentByTag see the fragment
        // just added.
        fm.executePendingTransactions();
        mCurrent = index;
    }

    public void replaceFragment(int index) {
        if(!hasInit){
            throw new RuntimeException("ChangeFragmentManager must be init");
        }
        if (fm == null || fm.isDestroyed()) return;
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment fragment = getFragment(index);
        fragmentTransaction.replace(resId,fragment,tabStr[index]);

        fragmentTransaction.commitAllowingStateLoss();
        fm.executePendingTransactions();

        mCurrent = index;
    }

    /**
     * Only updates the index and changes no visibility, so the next changeFragment hides whichever
     * tab this names.
     */
    public void setCurrent(int index) {
        this.mCurrent = index;
    }

    public int getmCurrent(){
        return mCurrent;
    }

    public Fragment getFragmentHasAdd(int index) {
        if(fm == null){
            return null;
        }
        return fm.findFragmentByTag(tabStr[index]);
    }

    public abstract Fragment getFragment(int index);

}
