package com.elveza.android.fund.util;

import java.util.ArrayList;
import java.util.List;

/** The fund market filter's state, shared by its pages for the process's life. */
public class AppSettings {
    /** Preference key: whether the held funds were imported into the self-selected funds once. */
    public static final String KEY_SYNCED = "KEY_SYNCED";


    /** Only funds that can be bought (the filter's switch); on by default, as its stored setting. */
    public static boolean canBuyState = true;

    /** Whether the filter page shows its company list. */
    public static boolean expandState = false;

    /** The company list's first visible row, kept between visits. */
    public static int savedPosition = 0;

    /** The ids of the fund companies chosen on the filter page. */
    public static List<String> selectedCodes = new ArrayList<String>();

    /** The ranking's name filter (blank: none) and the filter item chosen with it. */
    public static String filterKeyword = "";

    public static int filterIndex = 0;

    /** How many funds the fixed-investment list has marked as chosen, and their names (blank: none). */
    public static int selectedFundCount = 0;

    public static String selectedFundText = "";
}
