package com.elveza.emlive.view.activity;

/**
 * The live pages after which, leaving the last of them in the standalone app, the home opens again
 * (BaseActivity.isSpecialPage): the live room, the live end page, the H5 page and the direct-message
 * page.
 */
public interface SpecialPage {
}
