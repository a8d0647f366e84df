package com.elveza.android.berlin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elveza.android.berlin.activity.FeatureManagerActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Module;
import com.elveza.android.lib.modules.handler.RouteHandler;
import com.elveza.android.lib.modules.provider.ValueProvider;
import com.elveza.module.api.TestPageModule;

/**
 * The launcher's own module: the "launcher" route ("feature" opens the feature manager, straight on
 * its add page when the bundle's "toAdd" says so) and the developers' test page service (the test
 * address settings, ConfigureActivity; the testers' feedback page of the fund part).
 */
public class LauncherModule extends Module {

    @Override
    protected void onCreate(Application application) {
        registerRouteHandler(ModuleNames.LAUNCHER, new RouteHandler() {
            @Override
            public boolean handle(Context context, String param, Bundle bundle) {
                if (!"feature".equals(param)) {
                    return false;
                }
                Intent intent = new Intent(context, FeatureManagerActivity.class);
                intent.putExtra("directAdd", bundle.getBoolean("toAdd", false));
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return true;
            }
        });
        registerService(TestPageModule.class, new ValueProvider<TestPageModule>(new TestPageModule() {
            @Override
            public Intent createIntent(Context context) {
                return new Intent(context, ConfigureActivity.class);
            }

            @Override
            public Intent getTestFeedbackIntent(Context context) {
                // Named as the fund search opens it ("tttttt").
                return new Intent().setClassName(context, "com.elveza.android.fund.fundmore.activity.FundFeekbackTestActivity");
            }
        }));
    }
}
