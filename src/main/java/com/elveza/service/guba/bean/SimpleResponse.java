package com.elveza.service.guba.bean;

import java.io.Serializable;

/**
 * The short reply of the guba write calls: rc 1 for success, me the server's message, result a
 * number the call returns (the privacy type for the hide setting).
 */
public class SimpleResponse implements Serializable {
    public int rc;
    public String me;
    public int result;
}
