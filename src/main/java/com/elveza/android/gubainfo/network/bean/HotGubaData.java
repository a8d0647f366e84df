package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One hot guba of the hot list, filled from the server's rows by RespHotGubaList.
 */
public class HotGubaData implements Serializable {

    public int stockbar_fans_count;
    public int stockbar_post_count;
    public int stockbar_type;
    public String stockbar_code;
    public String stockbar_name;
    public String stockbar_market;
    public int stockbar_quote;
    public int stockbar_exchange;
    public String stockbar_search_type;
}
