// Stand-in for the UnionPay SDK's UPQuerySEPayInfoCallback (com.unionpay): the answer to a query
// for the phone wallet (SE pay) that UPPayAssistEx.getSEPayInfo sends.
package com.unionpay;

import android.os.Bundle;

public interface UPQuerySEPayInfoCallback {

    void onResult(String seName, String seType, int cardNumbers, Bundle reserved);

    void onError(String seName, String seType, String errorCode, String errorDesc);
}
