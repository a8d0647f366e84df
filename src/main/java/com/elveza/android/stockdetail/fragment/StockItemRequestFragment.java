/*
 * Keeps the push state of stock detail fragments in two fields: pushMode, an EMPushMode ordinal
 * stored as a byte, and pushPending. Pausing sets the mode to CANCEL. Resuming reads from
 * ServerListReader whether push is disabled, then sets NORMAL if it is and PUSH otherwise, before
 * the base onResume runs. refreshPushMode later switches between NORMAL and PUSH when the disabled
 * flag no longer matches the mode. Every mode change also clears pushPending.
 */
package com.elveza.android.stockdetail.fragment;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.network.net.EMPushMode;
import com.elveza.android.network.nsm.ServerListReader;
import com.elveza.android.util.Logger4;
import com.elveza.android.util.LoggerFactory;

public abstract class StockItemRequestFragment extends StockItemBaseFragment {

    private Logger4 logger = LoggerFactory.getLogger("StockItemRequestFragment");
    public static short defaultPushFlag = 0;

    /**
     * 是否需要推送
     */
    protected boolean pushPending = true;
    protected byte pushMode = (byte) EMPushMode.PUSH.ordinal();
    protected boolean pushDisabled = false;

    public StockItemRequestFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onPause() {
        logger.error("onPause...set push cancel");
        cancelPush();
        super.onPause();
    };

    @Override
    public void onResume() {
        // An exception from reading the flag or applying the mode is only printed, and it also
        // skips super.onResume, which sits inside the same try.
        try {
            pushDisabled = ServerListReader.isDisablePushMode();
            applyPushMode();
            super.onResume();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void cancelPush() {
        this.pushPending = false;
        this.pushMode = (byte) EMPushMode.CANCEL.ordinal();
    }

    protected void applyPushMode() {
        this.pushPending = false;
        this.pushMode = pushDisabled
                ? (byte) EMPushMode.NORMAL.ordinal()
                : (byte) EMPushMode.PUSH.ordinal();
    }

    protected void refreshPushMode() {
        // CANCEL, or a mode that already matches pushDisabled, is left unchanged.
        if (pushMode == (byte) EMPushMode.NORMAL.ordinal() && !pushDisabled) {// 没有推送标识，切换标识，加入推送
            pushMode = (byte) EMPushMode.PUSH.ordinal();
            pushPending = false;
            logger.info("refreshPushMode->" + pushMode + ">>>>ENABLE_PUSH_ANDROID>>>" + pushPending);
        } else if (pushMode == (byte) EMPushMode.PUSH.ordinal() && pushDisabled) {// 有推送标识，切换标识，离开推送
            pushMode = (byte) EMPushMode.NORMAL.ordinal();
            pushPending = false;
            logger.info("refreshPushMode->" + pushMode + ">>>>DISABLE_PUSH_ANDROID>>>" + pushPending);
        }
    };

}
