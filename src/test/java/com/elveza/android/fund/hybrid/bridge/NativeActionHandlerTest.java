/*
 * Calls NativeActionHandler.callbackInstalledState with a JsBridgeHost whose working parts are the
 * host activity and callWithGson, which logs each answer as the method name followed by its JSON.
 * The first link names com.example.bank and a callbackMethodName while no launcher activity of
 * that package is known, so the answer is hasInstalled false under onApp. A launcher ResolveInfo
 * for the package is then registered with the shadow package manager. A link without
 * callbackMethodName then gets hasInstalled true under callbackMethod.
 */
package com.elveza.android.fund.hybrid.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.network.http.Request2;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The validateapp short link as the bridge hands it to NativeActionHandler: the page asks whether
 * an app is installed and hears back through its callback (or "callbackMethod" when it names none).
 */
@RunWith(RobolectricTestRunner.class)
public class NativeActionHandlerTest {

    /**
     * Holds methodName followed by json for each callWithGson call, in call order.
     */
    private final List<String> answers = new ArrayList<String>();

    /**
     * Every other host method does nothing or returns null, so an answer shows in the list only if
     * it goes through callWithGson.
     */
    private JsBridgeHost host(final Activity activity) {
        return new JsBridgeHost() {
            public void callWithGson(String methodName, JsonObject json) { answers.add(methodName + json); }
            public void callWithJson(String methodName, JSONObject json) { }
            public void callWithJsonFlag(String methodName, JSONObject json, boolean flag) { }
            public void onNetworkTask(Request2 request) { }
            public void dismissLoading() { }
            public Bundle getExtras() { return null; }
            public Activity getHostActivity() { return activity; }
            public void executeJs(String script) { }
            public void setSubtitleText(String subtitle) { }
            public DialogManager getDialogManager() { return null; }
            public void setGoBack() { }
            public void loadUrl(String url) { }
            public void onJsNotify(String arg) { }
            public void onMessageText(String text) { }
        };
    }

    @Test
    public void theInstalledStateGoesBackToThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NativeActionHandler handler = new NativeActionHandler(host(activity));

        handler.callbackInstalledState("emfundapp:validateapp({\"id\":\"com.example.bank\",\"callbackMethodName\":\"onApp\"})");
        assertEquals("[onApp{\"hasInstalled\":false}]", answers.toString());

        // Registers the package as having a launcher activity; only after this does the same
        // package count as installed.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.bank");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.bank";
        info.activityInfo.name = "com.example.bank.Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
        // Cleared so the second assertion sees only the second answer.
        answers.clear();
        handler.callbackInstalledState("emfundapp:validateapp({\"id\":\"com.example.bank\"})");
        assertEquals("[callbackMethod{\"hasInstalled\":true}]", answers.toString());
    }
}
