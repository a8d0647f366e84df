package com.elveza.android.navigation;

import com.elveza.android.constants.ModuleNames;

/**
 * Keys under which modules register their navigators; a key is the module's route name
 * (Modules.route / ModuleFacade.openPage look handlers up by it).
 */
public class NavigatorKeys {

    public static final String TRADE = ModuleNames.tradeModule;
}
