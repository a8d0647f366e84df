package com.elveza.android.h5.net;

public interface H5ResponseCallback {
    public void onResult(boolean isSuccess, String result, IH5Req r);
}
