package com.elveza.sdk.home;

import com.elveza.android.network.connect.RequestBuilder;

/**
 * Adds nothing to RequestBuilder. The repository posts these events on EventBus.
 */
public class HomeEventBuilder extends RequestBuilder {
}
