package com.elveza.android.lib.modules;

import android.app.Application;

/**
 * Lets a test register chosen modules into the process-wide registry, the way Modules.init does
 * (all register first, then all post-create), without loading every listed module.
 */
public final class ModuleTestSupport {

    private ModuleTestSupport() {
    }

    public static void registerAll(Application application, Module... modules) {
        for (Module module : modules) {
            module.register(application, Modules.registry);
        }
        for (Module module : modules) {
            module.init(application);
        }
    }
}
