package com.elveza.android.berlin.fragment;

/**
 * The home tab of the earlier home layout (HomeRouteHandler's page): the same home page, logged as
 * its own page (berlin/util/PageLogConfig, page.shouye).
 */
public class HomeFragmentOld extends HomeFragment {
}
