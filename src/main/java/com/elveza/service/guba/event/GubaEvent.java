/*
 * Adds no members to RequestBuilder; its own class lets EventBus subscribers receive these posts
 * by type.
 */
package com.elveza.service.guba.event;

import com.elveza.android.network.connect.RequestBuilder;

public class GubaEvent extends RequestBuilder {
}
