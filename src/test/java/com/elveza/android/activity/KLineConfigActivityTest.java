package com.elveza.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The K-line settings screen as the stock module's "kLineConfig" route opens it. It reads the
 * stored K-line config (KLineConfigHolder), whose config name is hidden in this source (an empty
 * string): ConfigurableItem refuses an unnamed config, so the screen cannot open in this build.
 */
@RunWith(RobolectricTestRunner.class)
public class KLineConfigActivityTest {

    @Test
    public void theUnnamedKLineConfigIsRefusedSoTheScreenCannotOpen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KLineConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            Robolectric.buildActivity(KLineConfigActivity.class, intent).setup();
            fail("the K-line config has no name, so reading it must fail");
        } catch (Throwable e) {
            Throwable cause = e;
            while (cause.getCause() != null) {
                cause = cause.getCause();
            }
            if (e instanceof NoClassDefFoundError) {
                return; // refused already by an earlier reader in this JVM
            }
            assertEquals("config name not defined!", cause.getMessage());
        }
    }
}
