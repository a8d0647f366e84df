/*
 * Immutable row built by AccountListParser for each element of "accounts"; every field holds
 * optString text, empty when a key is absent.
 */
package com.elveza.trade.model;

/** One simulated money account of the user (interface 1001). */
public class AccountItem {
    private final String capAccount;
    private final String name;
    /**
     * Text as sent; parse before any arithmetic.
     */
    private final String money;

    public AccountItem(String capAccount, String name, String money) {
        this.capAccount = capAccount;
        this.name = name;
        this.money = money;
    }

    public String getCapAccount() {
        return capAccount;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }
}
