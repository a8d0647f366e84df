package com.elveza.service.news.bean;

/**
 * The stock's count of new questions to the board secretary: below 0 none asked, 0 nothing new.
 */
public class StockItemAskDMResp {

    private int data;

    public int getData() {
        return data;
    }
}
