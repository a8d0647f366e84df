package com.elveza.android.berlin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric: the real Application, then the launcher activity, then
 * each activity that the app itself starts, each screen printed and drawn to target/screens/.
 * With -Dscreen=CLASS (and -Dextras=key=value,key=value) it opens that screen the same way.
 * The servers' stand-in starts first; the Application is StubServerApplication (robolectric.properties):
 * the program's LauncherApplication, its server-list settings pointed at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {
    static final String LAUNCHER = "com.elveza.android.berlin.activity.MainActivity";

    @Test
    public void startsAndFollowsTheScreens() throws Exception {
        String base = StubServer.shared().baseUrl();
        System.out.println("Servers' stand-in: " + base);
        String screen = System.getProperty("screen", "");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), screen.isEmpty() ? LAUNCHER : screen);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        List<String> shown = follow(intent, 6);
        assertTrue(!shown.isEmpty());
    }

    /** Opens the intent's activity, prints and draws it, then opens what it started. */
    static List<String> follow(Intent intent, int most) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        List<String> shown = new ArrayList<>();
        while (intent != null && intent.getComponent() != null && shown.size() < most) {
            String name = intent.getComponent().getClassName();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            Activity activity = controller.get();
            shown.add(name);
            System.out.println("== Screen " + shown.size() + ": " + name + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView();
            printTexts(root, "  ");
            draw(root, new File("target/screens/" + shown.size() + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                System.out.println("   starts " + intent.getComponent());
            }
        }
        return shown;
    }

    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    static void draw(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   drawn to " + file);
    }
}
