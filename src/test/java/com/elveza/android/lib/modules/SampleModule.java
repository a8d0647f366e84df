/*
 * A test module whose onCreate registers a lazily built Greeter service and a "sample" navigator
 * that starts an intent for the "open" router. Its onPostCreate records whether that service is
 * already reachable through Modules. ModulesTest reads the static flags and the counter to check
 * the call order and how often the factory ran.
 */
package com.elveza.android.lib.modules;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.lib.modules.holder.ModuleServiceFactory;
import com.elveza.android.lib.modules.navigator.ModuleNavigator;

/**
 * A module of the tests, listed in the test resources' META-INF/services so Modules.init loads it.
 */
public class SampleModule extends Module {

    interface Greeter {
        String greet(String name);
    }

    /**
     * Static, because the instance that Modules.init loads is not reachable from the test, which
     * reads these flags directly.
     */
    static volatile boolean created, postCreated, serviceSeenInPostCreate;
    /**
     * Counts create() calls, so the test can show that two lookups built the service once.
     */
    static int factoryCalls;

    @Override
    protected void onCreate(Application application) {
        created = true;
        registerService(Greeter.class, new ModuleServiceFactory<Greeter>() {
            @Override
            protected Greeter create() {
                factoryCalls++;
                return new Greeter() {
                    @Override
                    public String greet(String name) {
                        return "hi " + name;
                    }
                };
            }
        });
        registerNavigator("sample", new ModuleNavigator() {
            @Override
            public boolean onStart(Context context, String router, Bundle extras) {
                // Any router but "open" returns false, which is how route reports an unknown
                // action.
                if (!"open".equals(router)) return false;
                Intent intent = new Intent("sample.OPEN");
                intent.putExtras(extras);
                // NEW_TASK lets the start work from an Application context; ModulesTest checks
                // that the for-result route clears it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void onPostCreate(Application application) {
        postCreated = true;
        serviceSeenInPostCreate = Modules.getService(Greeter.class) != null;
    }
}
