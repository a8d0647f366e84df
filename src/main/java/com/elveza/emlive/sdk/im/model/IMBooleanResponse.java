package com.elveza.emlive.sdk.im.model;

import com.elveza.emlive.sdk.Response;

/** The IM server's reply to a request that only succeeds or fails (result 1, or message). */
public class IMBooleanResponse extends Response {
}
