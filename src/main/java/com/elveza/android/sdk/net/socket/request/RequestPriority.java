package com.elveza.android.sdk.net.socket.request;

/**
 * The line a money-flow job is asked on (MoneyFlowFragment): the default (Shanghai/Shenzhen)
 * quote line, the Hong Kong one or the US one.
 */
public enum RequestPriority {
    DEFAULT,
    HK,
    USA
}
