/*
 * Saves chosen categories from StockCategoryLists through ConcernedCategoryStore and reads them
 * back, checking their order, the skipping of unknown ids and clearing with null. The store keeps
 * its data past a single test, so it is cleared afterwards.
 */
package com.elveza.android.stocktable.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elveza.android.stocktable.bean.StockCategory;
import com.elveza.android.util.AppContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The followed categories of the market's category page: kept by id in the stored order, read
 * back as the categories of StockCategoryLists; none stored (or cleared) reads back as null.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcernedCategoryStoreTest {

    @After
    public void clear() {
        // Saving null clears the store, so a failed assertion does not leave categories for the
        // next test.
        ConcernedCategoryStore.saveConcernedCategories(null);
    }

    @Test
    public void keepsTheFollowedCategoriesInTheirOrder() {
        AppContext.init(RuntimeEnvironment.getApplication());
        assertNull(ConcernedCategoryStore.getConcernedCategories());

        List<StockCategory> all = StockCategoryLists.getAllCategories();
        ArrayList<StockCategory> followed = new ArrayList<StockCategory>();
        // Picked out of catalogue order, 4, 0, 20, so the read-back shows the saved order; the
        // catalogue needs at least 21 entries.
        followed.add(all.get(4));
        followed.add(all.get(0));
        followed.add(all.get(20));
        ConcernedCategoryStore.saveConcernedCategories(followed);

        ArrayList<StockCategory> read = ConcernedCategoryStore.getConcernedCategories();
        assertEquals(3, read.size());
        assertEquals(all.get(4).getName(), read.get(0).getName());
        assertEquals(all.get(0).getName(), read.get(1).getName());
        assertEquals(all.get(20).getId(), read.get(2).getId());

        // an id that no category has is skipped
        ArrayList<StockCategory> unknown = new ArrayList<StockCategory>();
        // Id 99999 matches no category, so of the two saved only all.get(1) reads back.
        unknown.add(new StockCategory(99999, "无"));
        unknown.add(all.get(1));
        ConcernedCategoryStore.saveConcernedCategories(unknown);
        read = ConcernedCategoryStore.getConcernedCategories();
        assertEquals(1, read.size());
        assertEquals(all.get(1).getName(), read.get(0).getName());

        ConcernedCategoryStore.saveConcernedCategories(null);
        // Cleared with null, the store reads back null rather than an empty list.
        assertNull(ConcernedCategoryStore.getConcernedCategories());
    }
}
