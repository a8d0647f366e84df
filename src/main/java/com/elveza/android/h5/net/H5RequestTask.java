/*
 * Runnable that, when run, sends one IH5Req through H5HttpClient, trims the reply, and reports it
 * together with the request to the callback, if one was given.
 */
package com.elveza.android.h5.net;

import android.text.TextUtils;

import com.elveza.android.lib.h5.net.H5HttpClient;
import com.elveza.android.lib.h5.net.IH5Req;

public class H5RequestTask implements Runnable {
    private IH5Req r;
    private H5ResponseCallback c;

    public H5RequestTask(IH5Req r, H5ResponseCallback c) {
        this.r = r;
        this.c = c;
    }

    @Override
    public void run() {
        String result = H5HttpClient.sendRequest(r).trim();
        result = result.replace("/\r","").replace("/\n","");
        // Only an exact "0999" reply counts as a failure; every other reply, including an empty
        // one, is passed on as success.
        if (!TextUtils.isEmpty(result) && result.equals("0999")){
            if (c != null)
                c.onResult(false, result, r);  // error
        }else{
            if (c != null)
                c.onResult(true, result, r); // success
        }
    }
}
