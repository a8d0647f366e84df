// Stand-in for the UnionPay SDK's PayActivity (com.unionpay.uppay): the SDK's payment screen.
package com.unionpay.uppay;

import android.app.Activity;

public class PayActivity extends Activity {
}
