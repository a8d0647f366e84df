package com.elveza.android.berlin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.android.util.CustomURL;
import com.elveza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric: the real Application, then the launcher activity, then
 * each activity that the app itself starts, each screen printed (a web view: what it loaded) and
 * drawn to target/screens/; after each screen and tap it waits two seconds of the screens' clock.
 * With -Dscreen=CLASS (and -Dextras=key=value,key:int=N) it opens that screen the same way;
 * -Dtap=TEXT,TEXT taps, on the last screen shown, the view that shows each text in turn; a step
 * @ID=TEXT types TEXT into the view with the id name ID, and a step << swipes the first shown pager.
 * The package is installed as on a device: signed, with the manifest's permissions granted.
 * The servers' stand-in starts first; the Application is StubServerApplication (robolectric.properties):
 * the program's LauncherApplication, its server-list settings pointed at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ProgramStart.PageWebView.class)
public class ProgramStart {
    static final String LAUNCHER = "com.elveza.android.berlin.activity.MainActivity";

    @Test
    public void startsAndFollowsTheScreens() throws Exception {
        String base = StubServer.shared().baseUrl();
        System.out.println("Servers' stand-in: " + base);
        installAsOnADevice();
        // The quote packets' hosts: EmNetManager sets fixed addresses when it is made, so it is made first
        com.elveza.android.network.net.EmNetManager.getInstance();
        com.elveza.android.network.net.NetConfig.primaryHost = base.substring("http://".length());
        com.elveza.android.network.net.NetConfig.backupHost = com.elveza.android.network.net.NetConfig.primaryHost;
        // The web host's white list, which the app's config server gives; its replies are RSA-encrypted,
        // which no stand-in can make: it holds the stand-in's host, as it holds the servers' own
        com.elveza.config.AllAppConfig.commonConfig.update("{\"appconfig\":{\"barcode\":{\"whitelist\":[\"127.0.0.1\"]}}}");
        String screen = System.getProperty("screen", "");
        Intent intent = new Intent();
        intent.setClassName(RuntimeEnvironment.getApplication(), screen.isEmpty() ? LAUNCHER : screen);
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).endsWith(":int")) {
                // key:int=N puts an int extra, as an intent's sender does for a page that reads ints
                intent.putExtra(pair.substring(0, eq - 4), Integer.parseInt(pair.substring(eq + 1)));
            } else if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        List<String> shown = new ArrayList<>();
        Activity last = follow(intent, shown, null);
        for (String text : System.getProperty("tap", "").split(",")) {
            int eq = text.indexOf('=');
            if (last == null || text.isEmpty()) {
                continue;
            } else if (text.startsWith("@") && eq > 1) {
                last = type(last, text.substring(1, eq), text.substring(eq + 1), shown);
            } else if (text.equals("<<")) {
                last = swipe(last, shown);
            } else {
                last = tap(last, text, shown);
            }
        }
        assertTrue(!shown.isEmpty());
    }

    /**
     * As a device has it: the package carries a signing certificate, the user has granted
     * every permission that the manifest asks for, and there is a back camera.
     */
    static void installAsOnADevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature(app.getPackageName().getBytes("UTF-8"))};
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // A bound service answers with the binder its own onBind returns, as on a device (Robolectric
        // connects with no binder otherwise): the fund search's upload service.
        bindsAsOnADevice(app, com.elveza.android.fund.fundmarket.activity.search.FundSearchUploadService.class);
    }

    static void bindsAsOnADevice(Application app, Class<? extends Service> type) {
        Intent intent = new Intent(app, type);
        Service service = Robolectric.buildService(type, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), service.onBind(intent));
    }

    /** Taps the visible view that shows TEXT on the activity's screen (or its open dialog), then follows. */
    static Activity tap(Activity activity, String text, List<String> shown) throws Exception {
        View view = find(screenRoot(activity), text);
        boolean key = view == null && pressKey(text);
        System.out.println("== Tap \"" + text + "\" on " + activity.getClass().getName()
                + (key ? " (a key of the keyboard)" : view == null ? ": not shown" : ""));
        if (view == null && !key) {
            return activity;
        }
        if (view != null) {
            click(view);
        }
        waitAsAUser();
        shown.add(activity.getClass().getName());
        show(activity, shown.size());
        Activity parent;
        while (activity.isFinishing() && (parent = OPENED_BY.get(activity)) != null && !parent.isFinishing()) {
            // As on a device, the screen that opened a closing one gets its result and comes back.
            ActivityController<? extends Activity> back = CONTROLLERS.get(parent);
            back.pause().stop();
            shadowOf(parent).receiveResult(activity.getIntent(),
                    shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            back.restart().resume();
            waitAsAUser();
            activity = parent;
            shown.add(activity.getClass().getName());
            show(activity, shown.size());
        }
        Activity next = follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), shown, activity);
        return next;
    }

    /** A finger on the key labelled TEXT of a shown keyboard (the trade keyboards have their own window). */
    static boolean pressKey(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            android.inputmethodservice.KeyboardView keyboard = dialog.isShowing() ? keyboard(dialog.getWindow().getDecorView()) : null;
            for (android.inputmethodservice.Keyboard.Key key : keyboard == null
                    ? new ArrayList<android.inputmethodservice.Keyboard.Key>() : keyboard.getKeyboard().getKeys()) {
                if (key.label != null && text.contentEquals(key.label)) {
                    long now = android.os.SystemClock.uptimeMillis();
                    float x = keyboard.getPaddingLeft() + key.x + key.width / 2f;
                    float y = keyboard.getPaddingTop() + key.y + key.height / 2f;
                    keyboard.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    keyboard.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    return true;
                }
            }
        }
        return false;
    }

    static android.inputmethodservice.KeyboardView keyboard(View view) {
        if (view instanceof android.inputmethodservice.KeyboardView && view.isShown()) {
            return (android.inputmethodservice.KeyboardView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.inputmethodservice.KeyboardView found = keyboard(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * As a user waits for the page, two seconds: the answers of the servers' stand-in arrive
     * meanwhile, and the screens' clock moves on with the time, frame by frame, so that delayed
     * messages run, and a view that posts itself again at once (a pull-to-refresh's scroll checker)
     * runs a few times a frame while its scroll takes its time, as on a device.
     */
    static void waitAsAUser() throws Exception {
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (int frame = 0; frame < 200; frame++) {
            Thread.sleep(10);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
            for (int task = 0; task < 100 && !main.isIdle(); task++) {
                main.runOneTask();
            }
        }
    }

    /** The activity that started each one opened here, and each one's controller. */
    static final java.util.Map<Activity, Activity> OPENED_BY = new java.util.HashMap<>();
    static final java.util.Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new java.util.HashMap<>();

    /** Types TEXT into the view with the id name ID on the screen (its dialog first, if one is open). */
    static Activity type(Activity activity, String id, String text, List<String> shown) throws Exception {
        View view = screenRoot(activity).findViewById(
                activity.getResources().getIdentifier(id, "id", activity.getPackageName()));
        System.out.println("== Type \"" + text + "\" into " + id + " on " + activity.getClass().getName()
                + (view instanceof TextView ? "" : ": not shown"));
        if (view instanceof TextView) {
            view.requestFocus();
            ((TextView) view).setText(text);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    /** A finger's swipe from right to left across the first shown pager (or gallery), then follows. */
    static Activity swipe(Activity activity, List<String> shown) throws Exception {
        View root = screenRoot(activity);
        View pager = findPager(root);
        System.out.println("== Swipe on " + activity.getClass().getName() + (pager == null ? ": no pager shown" : ""));
        if (pager == null) {
            return activity;
        }
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        float y = at[1] + pager.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            float x = at[0] + pager.getWidth() * (0.9f - 0.08f * i);
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN
                    : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, down + 10 * i, action, x, y, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
        }
        // A second of frames: the pager settles on the screen's clock (a fling reposts itself each
        // frame), and the stand-in's answers arrive meanwhile.
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (int frame = 0; frame < 60; frame++) {
            Thread.sleep(16);
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            for (int task = 0; task < 100 && !main.isIdle(); task++) {
                main.runOneTask();
            }
        }
        shown.add(activity.getClass().getName());
        show(activity, shown.size());
        return follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), shown, activity);
    }

    static View findPager(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.support.v4.view.ViewPager || view instanceof android.widget.Gallery) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findPager(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View screenRoot(Activity activity) {
        Dialog dialog = openDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    /**
     * The open dialog that takes the user's touches: the last shown that is still showing, less
     * those that let touches through to the page (a keyboard panel's window is not focusable).
     */
    static Dialog openDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && (dialog.getWindow().getAttributes().flags
                    & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return dialog;
            }
        }
        return null;
    }

    /** The visible view whose text (or content description) is TEXT. */
    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if ((view instanceof TextView && text.contentEquals(((TextView) view).getText()))
                || (view.getContentDescription() != null && text.contentEquals(view.getContentDescription()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger's tap: the nearest clickable view takes it, or the list row that holds the view. */
    static void click(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable() || at.hasOnClickListeners()) {
                at.performClick();
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getFirstVisiblePosition() + list.indexOfChild(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
    }

    /**
     * Opens the intent's activity, prints and draws it, then opens what it started. An intent
     * without a class is resolved as a device does: by the manifest's intent filters, else by the
     * app's own link handling.
     */
    static Activity follow(Intent intent, List<String> shown, Activity last) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        int most = shown.size() + 6;
        while ((intent = resolve(intent)) != null && shown.size() < most) {
            String name = intent.getComponent().getClassName();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            waitAsAUser();
            OPENED_BY.put(controller.get(), last);
            CONTROLLERS.put(controller.get(), controller);
            last = controller.get();
            shown.add(name);
            show(last, shown.size());
            intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                System.out.println("   starts " + intent);
            }
        }
        return last;
    }

    /** The intent with its activity class, or null when nothing in the app takes it. */
    static Intent resolve(Intent intent) {
        if (intent == null || intent.getComponent() != null) {
            return intent;
        }
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info != null && info.activityInfo != null
                && app.getPackageName().equals(info.activityInfo.packageName)) {
            return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        String link = intent.getDataString();
        if (link != null && CustomURL.canHandle(link) && CustomURL.handle(link)) {
            Intent handled = shadowOf(app).getNextStartedActivity();
            if (handled != null && handled.getComponent() != null) {
                System.out.println("   " + link + " opens " + handled.getComponent().getClassName());
                return handled;
            }
        }
        if (link == null || !CustomURL.canHandle(link)) {
            // another app's screen (the dialer for a tel: link): the device offers it
            System.out.println("   offers another app: " + intent.getAction() + " " + link);
        }
        return null;
    }

    /** The toasts shown so far: a screen prints the latest one that came since the last screen. */
    static int toastsShown;

    static void show(Activity activity, int number) throws Exception {
        System.out.println("== Screen " + number + ": " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        View root = activity.getWindow().getDecorView();
        printTexts(root, "  ");
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("  Toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = openDialog();
        if (dialog != null) {
            System.out.println("  Dialog:");
            printTexts(dialog.getWindow().getDecorView(), "    ");
        }
        draw(root, new File("target/screens/" + number + "-" + activity.getClass().getSimpleName() + ".png"));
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
        if (view instanceof android.webkit.WebView) {
            // Robolectric draws no web content: the address that the view loaded, or the start of its text
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) view);
            String page = ((PageWebView) web).page;
            if (page != null) {
                System.out.println(indent + "WebView loads " + page);
            }
            if (web.getLastLoadedUrl() != null && !web.getLastLoadedUrl().equals(page)) {
                System.out.println(indent + "WebView " + (page != null ? "then runs " : "loads ") + web.getLastLoadedUrl());
            }
            String data = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : null;
            if (data != null) {
                data = data.replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                System.out.println(indent + "WebView shows " + data.substring(0, Math.min(80, data.length())));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }

    /**
     * A web view as a device keeps it: a javascript: address runs a script in the page shown, which
     * stays the page loaded (Robolectric's shadow keeps only the last address given).
     */
    @Implements(android.webkit.WebView.class)
    public static class PageWebView extends org.robolectric.shadows.ShadowWebView {
        String page;

        @Implementation
        @Override
        protected void loadUrl(String url, java.util.Map<String, String> headers) {
            if (url != null && !url.startsWith("javascript:")) {
                page = url;
            }
            super.loadUrl(url, headers);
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
