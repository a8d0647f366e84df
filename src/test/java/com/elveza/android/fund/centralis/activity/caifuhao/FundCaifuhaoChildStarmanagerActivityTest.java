package com.elveza.android.fund.centralis.activity.caifuhao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.elveza.android.fund.centralis.activity.FundPageOpener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The high-end best-seller lists as their fund page link opens them (LinkRouter:
 * fund://page/gdlclist?tacticsType=..): the link's list type is handed on, the page is titled 热销榜单.
 */
@RunWith(RobolectricTestRunner.class)
public class FundCaifuhaoChildStarmanagerActivityTest {

    @Test
    public void opensWithTheLinksListType() throws Exception {
        Intent intent = FundPageOpener.route("gdlclist?tacticsType=3");
        assertEquals(FundCaifuhaoChildStarmanagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("CLTYPE"));
        Activity page = FundPageOpener.open(intent);
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("热销榜单"));
    }
}
