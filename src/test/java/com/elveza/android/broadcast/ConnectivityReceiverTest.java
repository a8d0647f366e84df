/*
 * Checks how ConnectivityReceiver updates two pieces of static state on a broadcast: the
 * NetworkSessionManager changed flag and NetworkStateHolder.networkName. Each test fakes the
 * active network through the ConnectivityManager shadow and the running tasks through the
 * ActivityManager shadow, then calls onReceive directly. The flag must go up only when the top
 * task's base activity is in this app's package. The name is stored as the network's type name in
 * lower case on any connectivity change, and it becomes empty when there is no network.
 */
package com.elveza.android.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elveza.android.network.nsm.NetworkSessionManager;
import com.elveza.android.network.state.NetworkStateHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    private Context context;
    private ConnectivityManager connectivity;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both values are static and survive from one test to the next. Each test therefore resets
        // the flag to false and the name to a marker value that no receiver write produces.
        NetworkSessionManager.getInstance().setNetworkChanged(false);
        NetworkStateHolder.networkName = "before";
    }

    /**
     * Builds a connected NetworkInfo of the given type. The factory call here takes no type name,
     * so mTypeName is set by reflection, and getTypeName() returns "WIFI" or "MOBILE".
     */
    private static NetworkInfo network(int type, String typeName) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    /**
     * Makes the given package the base activity of the single running task, which is what the
     * receiver's foreground check sees on top.
     */
    private void topTaskOf(String packageName) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    @Test
    public void aNetworkComingUpWhileTheAppIsOnTopFlagsTheSessionAndStoresTheName() {
        topTaskOf(context.getPackageName());
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));

        new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(NetworkSessionManager.getInstance().isNetworkChanged());
        // The type name "WIFI" is stored lower-cased.
        assertEquals("wifi", NetworkStateHolder.networkName);
    }

    @Test
    public void anotherAppOnTopKeepsTheSessionFlagButStillStoresTheName() {
        topTaskOf("com.example.other");
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, "MOBILE"));

        new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertFalse(NetworkSessionManager.getInstance().isNetworkChanged());
        assertEquals("mobile", NetworkStateHolder.networkName);
    }

    @Test
    public void aNetworkComingUpWithNoRunningTaskStillStoresTheName() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty task list means there is no top task at all. The receiver must cope with it and
        // leave the flag down.
        shadowOf(am).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
        shadowOf(connectivity).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, "WIFI"));

        new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertFalse(NetworkSessionManager.getInstance().isNetworkChanged());
        assertEquals("wifi", NetworkStateHolder.networkName);
    }

    @Test
    public void noNetworkClearsTheNameAndOtherActionsAreIgnored() {
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // A non-connectivity action leaves the marker name untouched.
        new ConnectivityReceiver().onReceive(context, new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("before", NetworkStateHolder.networkName);

        new ConnectivityReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With no active network the name becomes the empty string, and the flag stays down.
        assertEquals("", NetworkStateHolder.networkName);
        assertFalse(NetworkSessionManager.getInstance().isNetworkChanged());
    }
}
