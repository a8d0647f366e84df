package com.elveza.android.kaihu.fragment;

import android.support.v4.app.Fragment;

/**
 * 找回账号：获取验证码。
 */
public class FindAccountGetValCodeFragment extends Fragment {
}
