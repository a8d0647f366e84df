/*
 * A subclass of RequestBuilder that adds no fields or methods.
 */
package com.elveza.service.guba.event;

import com.elveza.android.network.connect.RequestBuilder;

public class GubaRequest extends RequestBuilder {
}
