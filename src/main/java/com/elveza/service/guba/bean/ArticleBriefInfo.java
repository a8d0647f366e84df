package com.elveza.service.guba.bean;

import java.io.Serializable;
import java.util.List;

/** The short counts of an article: rc and me as in the other guba replies, re the counts (one entry an article). */
public class ArticleBriefInfo implements Serializable {
    public int rc;
    public String me;
    public List<ArticleBriefInfoRe> re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }

    public List<ArticleBriefInfoRe> getRe() {
        return re;
    }
}
