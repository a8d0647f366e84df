package com.elribex.kaihu.model.req;

import java.util.LinkedHashMap;

/**
 * One outgoing socket message: {"Id": id, "DATA": {...}}, the shape MessageParser reads back.
 * Subclasses fill DATA with their fields.
 */
public class BaseRequest {
    public final int Id;
    public final LinkedHashMap<String, Object> DATA = new LinkedHashMap<>();

    protected BaseRequest(int id) {
        this.Id = id;
    }
}
