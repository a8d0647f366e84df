package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The hot guba list reply: result code, message and the hot gubas, filled by RespHotGubaList.
 */
public class HotGubaDto implements Serializable {

    public String code;
    public String resultHint;
    public int count;
    public List<HotGubaData> list;
}
