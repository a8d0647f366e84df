package com.elveza.stock.selfstock.network;

import b.b.f;
import b.b.s;
import b.b.u;

import java.util.Map;

/**
 * The host argument fills the whole "{host}" template; fields carries every parameter.
 */
public interface SelfStockGetApi {

    @f(a = "{host}")
    b.b_2<String> getFromHost(@s(a = "host", b = true) String host, @u Map<String, String> fields);
}
