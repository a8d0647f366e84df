package com.elveza.android.base.fragment;

/**
 * Base of the fragments that load their content over HTTP (TitleBarFragment and the pages built on
 * it); the loading dialogs, toasts and back-stack handling come from AbsFragment.
 */
public abstract class HttpListenerFragment extends AbsFragment {
}
