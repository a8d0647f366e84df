package com.elveza.service.api;

/**
 * Service of the trade module, reached through Modules.getService; the trade config calls its
 * handler when a downloaded config has been applied.
 */
public interface TradeModuleService {
    ConfigHandler getConfigHandler();

    interface ConfigHandler {
        void onConfigChanged();
    }
}
