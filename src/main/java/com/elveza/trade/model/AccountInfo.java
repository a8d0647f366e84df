/*
 * Built by AccountParser from one JSON object, with each field read from the key of the same name
 * through optString, so absent keys give empty strings. Nothing here checks statusCode. A refused
 * reply therefore still yields an AccountInfo, whose money fields are empty strings beside the
 * error.
 */
package com.elveza.trade.model;

/** A simulated account's money and details (interfaces 1004 and 1015); statusCode below 0 with errorMessage when the server refused. */
public class AccountInfo {
    /**
     * Text, so testing "below 0" needs parsing, and an absent key gives an empty string that is no
     * number.
     */
    private final String statusCode;
    private final String errorMessage;
    private final String accountName;
    private final String initialCapital;
    /**
     * Kept as the server's text; no date parsing happens here.
     */
    private final String openDate;
    private final String groupId;
    /**
     * The four money figures are stored as received; this class does not check that totalAsset
     * matches the others.
     */
    private final String balance;
    private final String available;
    private final String marketValue;
    private final String totalAsset;

    public AccountInfo(String statusCode, String errorMessage, String accountName, String initialCapital, String openDate, String groupId, String balance, String available, String marketValue, String totalAsset) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.accountName = accountName;
        this.initialCapital = initialCapital;
        this.openDate = openDate;
        this.groupId = groupId;
        this.balance = balance;
        this.available = available;
        this.marketValue = marketValue;
        this.totalAsset = totalAsset;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getInitialCapital() {
        return initialCapital;
    }

    public String getOpenDate() {
        return openDate;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getBalance() {
        return balance;
    }

    public String getAvailable() {
        return available;
    }

    public String getMarketValue() {
        return marketValue;
    }

    public String getTotalAsset() {
        return totalAsset;
    }
}
