package com.elveza.emlive.sdk.vote.api;

import b.b.f;
import b.b.s;
import b.b.u;

import com.elveza.emlive.sdk.Response;

import java.util.Map;

public interface VoteApi {
    @f(a = "{endpoint}/LVB/api/VoteAction/Vote")
    b.b_2<Response> getVote(@s(a = "endpoint", b = true) String endpoint, @u Map<String, Object> objectMap);
}
