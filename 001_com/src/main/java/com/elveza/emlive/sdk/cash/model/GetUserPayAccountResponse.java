package com.elveza.emlive.sdk.cash.model;

/** The cash service's answer with the pay account the user withdraws to. */
public class GetUserPayAccountResponse {
}
