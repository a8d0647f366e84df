package com.elveza.android.fund.util;

/**
 * What the bank-card, recharge, withdraw and purchase screens hand each other between screens:
 * the card numbers just added or chosen, the flags that make a screen reload its cards on resume,
 * and the intent keys and values of the card-list and add-card steps.
 */
public class CashCache {
    /** Intent key of the bank list's operation (an OPTYPE_ value). */
    public static final String KEY_OPTYPE = "optype";
    /** The bank list picks a card and returns it. */
    public static final int OPTYPE_SELECT_BANK = 1;
    /** The bank list shows the banks an account can be opened with. */
    public static final int OPTYPE_OPEN_ACCOUNT_BANKS = 2;
    /** The bank list shows the banks supported for payment. */
    public static final int OPTYPE_SUPPORT_BANK_LIST = 3;
    /** The operation of the bank list of the account opening. */
    public static final int OPEN_ACCOUNT_OPTYPE = OPTYPE_OPEN_ACCOUNT_BANKS;

    /** Intent key and values telling a card step where it was opened from. */
    public static final String KEY_FROM = "from";
    public static final String EXTRA_SOURCE = KEY_FROM;
    public static final String EXTRA_KEY_FROM = KEY_FROM;
    public static final String VALUE_OPEN_ACCOUNT = "open";
    public static final String SOURCE_ADD_CARD = "add";
    public static final String SOURCE_CHANGE_CARD = "change";
    public static final String FROM_SELECT_NEW_CARD = "selectnewcard";
    /** The purchase's pay-type dialog adding a card: key a with value d. */
    public static final String a = KEY_FROM;
    public static final String d = "purchase";

    /** Boolean intent key: the bank-card page adds a card (rather than opening an account). */
    public static final String KEY_ADD_BANK_CARD = "isAddBankCard";
    public static final String EXTRA_ADD_CARD = KEY_ADD_BANK_CARD;

    /** The card added by the bank-card page, handed back to the H5 page that asked for it. */
    public static String addedBankCardNo;
    /** The card added by the add-card step, for the pay-type dialog to select (cleared once selected). */
    public static String newBankCardNo;
    /** The new card the card management page marks on its next load. */
    public static String newBankCard;
    /** The card a verified SMS step bound. */
    public static String bankCardNo;
    /** The default card of the change-card page. */
    public static String defaultBankCardNo;
    /** Non-empty: the screen reloads its cards on resume. */
    public static String refreshFlag;
    public static String reloadFlag;
    public static String bankCardRefreshFlag;
    public static String pendingBankRefresh;
    public static String withdrawKey;
    public static String pendingKey;
    /** The bank list cached for the throw (fixed investment) card choice. */
    public static Object cachedData;
}
