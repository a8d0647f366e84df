package com.elveza.android.push.logic.eastmoney.helper;

import android.content.Intent;

import com.elveza.android.intent.IntentFactory;

/**
 * The page a combination (portfolio) push opens: the detail page of the combination cid.
 */
public class CombinationIntentFactory {

    /**
     * real is 1 for a real combination and 0 for a virtual one; a real combination opens as
     * pf_type 2 and a virtual one as pf_type 0, as the push handler does.
     */
    public static Intent createIntent(int real, String cid) {
        return IntentFactory.createIntent(real == 1 ? 2 : 0, cid);
    }
}
