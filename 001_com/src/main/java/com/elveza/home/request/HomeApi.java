package com.elveza.home.request;

import b.b.f;
import b.b.s;
import b.b.u;
import b.b_2;

import java.util.Map;

interface HomeApi {
    /**
     * The caller supplies the whole endpoint through the address placeholder. The map adds the
     * remaining request arguments.
     */
    @f(a = "{address}")
    b_2<String> fetchContent(@s(a = "address", b = true) String address, @u Map<String, Object> parameters);
}
