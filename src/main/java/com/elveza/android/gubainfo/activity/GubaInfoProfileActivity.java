package com.elveza.android.gubainfo.activity;

/**
 * The logged-in user's own page (extra "uid"): the same as any user's home, for the user
 * themself.
 */
public class GubaInfoProfileActivity extends UserHomePageActivity {
}
