package com.elveza.android.berlin;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void appNameComesFromTheBuiltResources() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Berlin", context.getString(R.string.app_name));
    }
}
