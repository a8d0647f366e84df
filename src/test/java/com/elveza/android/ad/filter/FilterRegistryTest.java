/*
 * Checks the shared FilterRegistry's filters by exact class and position. It also runs
 * ExpiryFilter over stub ads whose permission maps are judged by a PermissionChecker installed on
 * PermissionFilter. The checker is a static setting, so tearDown clears it after each test and the
 * stub never reaches other tests.
 */
package com.elveza.android.ad.filter;

import static org.junit.Assert.assertEquals;

import com.elveza.permission.PermissionChecker;
import com.elveza.permission.PermissionFilter;
import com.elveza.permission.PermissionProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Ads pass the date rule first, then the permission rule, then the one-per-group pick; an ad
 * without a permission dictionary is always allowed.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterRegistryTest {

    /**
     * Stub carrying only a name and a permission map, which may be null.
     */
    static class Ad implements PermissionProvider {
        final String name;
        final Map<String, String> permission;

        Ad(String name, Map<String, String> permission) {
            this.name = name;
            this.permission = permission;
        }

        @Override
        public Map<String, String> getPermission() {
            return permission;
        }
    }

    @After
    public void tearDown() {
        // Sets the static checker back to null so the stub installed below does not outlive its
        // test.
        PermissionFilter.setChecker(null);
    }

    @Test
    public void registryRunsDateThenPermissionThenWeight() {
        List<?> filters = FilterRegistry.getInstance().getFilters();
        // Exactly three filters, compared with getClass, so a subclass in any slot would fail the
        // check.
        assertEquals(3, filters.size());
        assertEquals(DateRangeFilter.class, filters.get(0).getClass());
        assertEquals(ExpiryFilter.class, filters.get(1).getClass());
        assertEquals(GroupWeightFilter.class, filters.get(2).getClass());
    }

    @Test
    public void expiryFilterKeepsAllowedAdsAndAdsWithoutPermissions() {
        // Only hasPermission matters here: it allows a map whose level is l2, and the other two
        // methods return fixed values.
        PermissionFilter.setChecker(new PermissionChecker() {
            @Override
            public Map<String, Boolean> getPermissionStates() {
                return null;
            }

            @Override
            public boolean hasPermission(Map<String, String> permissionMap) {
                return "l2".equals(permissionMap.get("level"));
            }

            @Override
            public boolean checkPermissionStates(Map<String, Boolean> checkerKey) {
                return false;
            }
        });
        // free has a null map and is expected to pass; vip's level fails hasPermission, so it is
        // dropped; survivors keep input order.
        List<Ad> ads = Arrays.asList(
                new Ad("free", null),
                new Ad("l2only", Collections.singletonMap("level", "l2")),
                new Ad("vip", Collections.singletonMap("level", "vip")));

        List<Ad> kept = new ExpiryFilter<Ad>().apply(ads);

        List<String> names = new ArrayList<>();
        for (Ad ad : kept) {
            names.add(ad.name);
        }
        assertEquals(Arrays.asList("free", "l2only"), names);
    }
}
