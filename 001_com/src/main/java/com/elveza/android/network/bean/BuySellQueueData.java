package com.elveza.android.network.bean;

/**
 * The Hong Kong broker queue at the best ask and bid, as MinJJQueueHKLevel2 draws it: each queue
 * holds rows of broker entries, the first row's first entry is shown, and a second entry other
 * than "-" means more follow; the detail arrays hold the text drawn beside it. Until data arrives
 * every queue is one row of "-", so the view can draw it at once.
 */
public class BuySellQueueData {
    private String[][] buyQueue = {{"-", "-"}};
    private String[][] sellQueue = {{"-", "-"}};
    private String[][] buyQueueDetail = {{"-"}};
    private String[][] sellQueueDetail = {{"-"}};

    public String[][] getBuyQueue() { return buyQueue; }
    public void setBuyQueue(String[][] buyQueue) { this.buyQueue = buyQueue; }
    public String[][] getSellQueue() { return sellQueue; }
    public void setSellQueue(String[][] sellQueue) { this.sellQueue = sellQueue; }
    public String[][] getBuyQueueDetail() { return buyQueueDetail; }
    public void setBuyQueueDetail(String[][] buyQueueDetail) { this.buyQueueDetail = buyQueueDetail; }
    public String[][] getSellQueueDetail() { return sellQueueDetail; }
    public void setSellQueueDetail(String[][] sellQueueDetail) { this.sellQueueDetail = sellQueueDetail; }
}
