package com.elveza.android.activity.configactivity;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The start-up check lists the app's classes to load every config class; off a device the list
 * comes from the class-path folders.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassNameScannerTest {

    @Test
    public void listsTheAppsOwnClassesByFullName() throws Exception {
        Context context = RuntimeEnvironment.getApplication();

        List<String> names = ClassNameScanner.getClassNames(context);

        assertTrue(names.contains(ClassNameScanner.class.getName()));
        assertTrue(names.contains("com.elveza.android.ad.filter.DateRangeFilter"));
        for (String name : names) {
            assertTrue(name, !name.endsWith(".class") && !name.contains("/"));
        }
    }
}
