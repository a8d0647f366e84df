package com.elveza.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ads of one L1 quote page (all, Shanghai or Shenzhen), parsed with gson.
 */
public class L1AdData implements Serializable {

    private List<HomePageData> adList;

    public List<HomePageData> getAdList() {
        return adList;
    }
}
