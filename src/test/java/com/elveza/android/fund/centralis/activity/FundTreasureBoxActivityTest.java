/*
 * Builds a small tool catalogue and a home-cell list, sends them through LinkRouter's treasure-box
 * page link, and opens the activity the router started. It checks the page title, taps the title
 * bar's right button and checks the three edit-mode texts. The second test skips the router and
 * opens the page from an explicit intent that carries only the catalogue. Both tests use
 * FundPageOpener to create the page and to collect its visible texts.
 */
package com.elveza.android.fund.centralis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elveza.android.fund.bean.FundNewSudokuBean;
import com.elveza.android.fund.bean.FundNewSudokuItems;
import com.elveza.android.fund.bean.FundSudokuTypeBean;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The treasure box as the home grid's "more" cell opens it (LinkRouter: fund://page/sudokumore, with the
 * tool catalogue and the home cells): titled
 * 百宝箱, and a tap on 管理 turns it into the edit mode (编辑百宝箱, with 取消 and 完成); without home cells it
 * opens as well.
 */
@RunWith(RobolectricTestRunner.class)
public class FundTreasureBoxActivityTest {

    @Test
    public void manageTurnsTheBoxIntoEditMode() throws Exception {
        // The catalogue starts with an empty item list, so the loop below can fill it in id order.
        FundNewSudokuItems catalog = new FundNewSudokuItems();
        catalog.setItems(new ArrayList<FundNewSudokuBean>());
        // One category named 工具 lists ids 1 and 2, which match the two cells created below.
        FundSudokuTypeBean tools = new FundSudokuTypeBean();
        tools.setName("工具");
        tools.setSudokuIds(new ArrayList<Integer>(java.util.Arrays.asList(1, 2)));
        catalog.setSudokuType(new ArrayList<FundSudokuTypeBean>(java.util.Collections.singletonList(tools)));
        ArrayList<FundNewSudokuBean> home = new ArrayList<FundNewSudokuBean>();
        // Two cells, ids 1 and 2, both go into the catalogue, but only id 1 goes into the home
        // list, so the home list holds a strict subset of the catalogue.
        for (int id = 1; id <= 2; id++) {
            FundNewSudokuBean cell = new FundNewSudokuBean();
            cell.setId(id);
            cell.setTitle("工具" + id);
            catalog.getItems().add(cell);
            if (id == 1) {
                home.add(cell);
            }
        }
        // The keys HomeItems and Home9Items are the extra names the page is given, one for the
        // catalogue and one for the home cells.
        Bundle extras = new Bundle();
        extras.putSerializable("HomeItems", catalog);
        extras.putSerializable("Home9Items", home);
        Application app = RuntimeEnvironment.getApplication();
        LinkRouter.routeUrl(app, null, LinkRouter.FUND_PAGE_PREFIX + "sudokumore", extras);
        // This takes the intent the router started, so it returns null if routing started nothing,
        // and the next line then fails.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FundTreasureBoxActivity.class.getName(), intent.getComponent().getClassName());
        FundTreasureBoxActivity page = (FundTreasureBoxActivity) FundPageOpener.open(intent);
        List<String> shown = FundPageOpener.texts(page);
        assertTrue(shown.toString(), shown.contains("百宝箱"));

        GTitleBar titleBar = page.findViewById(com.elveza.android.fund.centralis.R.id.treasurebox_titlebar);
        // CommonUtils keeps lastClickTime in a static field, so it is set to zero before the tap;
        // a click time left by earlier code then cannot affect whether this tap counts.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        titleBar.getRightButton().performClick();
        // Running the main looper lets any work posted by the click finish before the texts are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("编辑百宝箱", titleBar.getTitleNameView().getText().toString());
        assertEquals("完成", titleBar.getRightButton().getText().toString());
        assertEquals("取消", titleBar.getLeftButton().getText().toString());
    }

    @Test
    public void opensWithoutTheHomeCells() throws Exception {
        // This catalogue has a single cell and no categories, and the intent gets no Home9Items
        // extra, so the page must open with the home cells absent.
        FundNewSudokuItems catalog = new FundNewSudokuItems();
        FundNewSudokuBean cell = new FundNewSudokuBean();
        cell.setId(1);
        catalog.setItems(new ArrayList<FundNewSudokuBean>(java.util.Collections.singletonList(cell)));
        catalog.setSudokuType(new ArrayList<FundSudokuTypeBean>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundTreasureBoxActivity.class);
        intent.putExtra("HomeItems", catalog);
        FundTreasureBoxActivity page = (FundTreasureBoxActivity) FundPageOpener.open(intent);
        assertTrue(FundPageOpener.texts(page).contains("百宝箱"));
    }
}
