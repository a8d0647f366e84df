package com.elveza.server.kaihu.code;

import com.elveza.connect.RequestOptions;

public class KaihuResult extends RequestOptions
{
    /**
     * Returns this typed as RequestOptions. A chained call must therefore cast back to KaihuResult
     * to reach isSuccess.
     */
    public RequestOptions setCode(int status)
    {
        this.status = status;
        return this;
    }

    // A code of 0 means the request succeeded
    public boolean isSuccess()
    {
        return status == 0;
    }
    
}
