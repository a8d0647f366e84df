package com.elveza.android.fund.centralis.activity.caifuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.centralis.activity.FundPageOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The caifuhao news feed as its fund page link opens it (LinkRouter: fund://page/cfhdynamic): the title and its all/subscribed tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCaifuhaoDynamicActivityTest {

    @Test
    public void opensAndShowsItsPage() throws Exception {
        Intent intent = FundPageOpener.route("cfhdynamic");
        assertEquals(FundCaifuhaoDynamicActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = FundPageOpener.open(intent);
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("财富号动态"));
        assertTrue(shown.toString(), shown.contains("全部"));
        assertTrue(shown.toString(), shown.contains("已订阅"));
        assertTrue(((FundCaifuhaoDynamicActivity) page).getCurrentFragment().isAdded());
        // The shown tab is a FundCaifuhaoDynamicFragment with its list laid out.
        Object tab = ((FundCaifuhaoDynamicActivity) page).getCurrentFragment();
        assertTrue(tab instanceof FundCaifuhaoDynamicFragment && ((FundCaifuhaoDynamicFragment) tab).getView() != null);
    }
}
