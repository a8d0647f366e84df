/*
 * Menu processor that, when filtering, drops items hidden by flag and also the "list_hstrade"
 * entry whenever the global trade config reports native trade for this device.
 */
package com.elveza.android.trade.menu;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.service.trade.crypto.CryptoUtils;

/**
 * 交易菜单对象处理类，沪深交易版
 */
public class HstradeMenuProcessor extends MenuItemProcessor {

    public HstradeMenuProcessor() {
        addFilter(hideFilter);
        addFilter(hstradeFilter);
    }

    /**
     * Field initializers run before the constructor body, so this is non-null when the constructor
     * registers it. The config lookup runs only for items named "list_hstrade".
     */
    public ItemFilter hstradeFilter = new ItemFilter() {
        @Override
        public boolean matches(TradeEntryCommonItem item) {
            return "list_hstrade".equals(item.getmMenuName()) && isHsTradeVisible();
        }
    };

    protected boolean isHsTradeVisible() {
        // 按编码后的设备标识查询配置
        String creditCode = CryptoUtils.Base64Utils.encodeBase64(DeviceIdentifier
                .getDeviceId(AppContext.getContext())
                .getBytes());
        // The key is the device ID's bytes Base64-encoded, recomputed on every call.
        boolean isShow = TradeGlobalConfigManager.getInstance().isNativeTrade(
                creditCode);

        return isShow;
    }
}
