package com.elveza.android.lib.h5.net;

import java.util.Hashtable;

/**
 * A request that an H5 page asks the app to send (read by H5HttpClient).
 */
public interface IH5Req {

    enum ReqMethod {
        GET, POST
    }

    String getContentType();

    String getUrl();

    ReqMethod getMethod();

    byte[] getBody();

    /** May be null when no header was added. */
    Hashtable<?, ?> getHeaders();

    /** The form fields of the request; may be null. */
    Hashtable<?, ?> getParams();

    /** The page's JS function that receives the reply. */
    String getCallbackName();
}
