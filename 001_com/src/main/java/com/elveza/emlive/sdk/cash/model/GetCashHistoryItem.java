package com.elveza.emlive.sdk.cash.model;

/** One withdrawal of the user's cash history. */
public class GetCashHistoryItem {
}
