package com.elveza.emlive.sdk.gift.model;

/** Asks for the whole gift catalog. */
public class GetGiftListBody extends BaseGiftBody {
}
