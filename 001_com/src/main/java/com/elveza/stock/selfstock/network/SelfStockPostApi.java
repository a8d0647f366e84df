package com.elveza.stock.selfstock.network;

import b.b.d;
import b.b.e;
import b.b.o;
import b.b.s;

import java.util.Map;

/**
 * The host argument fills the whole "{host}" template; both methods are declared alike.
 */
public interface SelfStockPostApi {
    
    @o(a = "{host}") @e
    b.b_2<String> postToHostAlternate(@s(a = "host", b = true) String host,
            @d Map<String, String> fields);
    
    @o(a = "{host}") @e
    b.b_2<String> postToHost(@s(a = "host", b = true) String host,
            @d Map<String, String> fields);
}
