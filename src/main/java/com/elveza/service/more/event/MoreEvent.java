/*
 * Event class for configuration results; EventBus delivers events by class, so subscribers can
 * receive these apart from other RequestOptions events.
 */
package com.elveza.service.more.event;

import com.elveza.connect.RequestOptions;

public class MoreEvent extends RequestOptions {
}
