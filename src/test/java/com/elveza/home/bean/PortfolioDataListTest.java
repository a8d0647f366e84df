package com.elveza.home.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * The ranked portfolio list of the home reads the server's status: only status 0 with a list is a
 * success; a missing status is -1 and a status that is no number -9999.
 */
public class PortfolioDataListTest {

    @Test
    public void successNeedsStatusZeroAndAList() {
        PortfolioDataList list = new Gson().fromJson("{\"result\":\"0\",\"listData\":[{\"portfolioName\":\"Steady\","
                + "\"incomeRatio\":\"12.34\",\"rankStr\":\"1\",\"label1\":\"A\"}]}", PortfolioDataList.class);
        assertTrue(list.success());
        assertEquals("Steady", list.getListData().get(0).getPortfolioName());
        assertEquals("12.34", list.getListData().get(0).getIncomeRatio());

        assertFalse(new Gson().fromJson("{\"result\":\"0\"}", PortfolioDataList.class).success());
        assertFalse(new Gson().fromJson("{\"result\":\"2\",\"listData\":[]}", PortfolioDataList.class).success());
    }

    @Test
    public void statusThatIsNoNumberIsKeptApart() {
        PortfolioDataList list = new PortfolioDataList();
        assertEquals(-1, list.getResult());
        list.setResult("ok");
        assertEquals(-9999, list.getResult());
        list.setResult("3");
        assertEquals(3, list.getResult());
    }
}
