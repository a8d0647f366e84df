package com.elveza.android.kaihu.fragment;

import android.support.v4.app.Fragment;

/**
 * 开户首页。
 */
public class HomeFragment extends Fragment {
}
