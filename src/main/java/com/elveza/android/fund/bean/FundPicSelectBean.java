package com.elveza.android.fund.bean;

import java.util.List;

/**
 * The pictures picked for an H5 page, handed back to it as JSON: {"pics":[{"id":path,
 * "base64":thumbnail}]}.
 */
public class FundPicSelectBean {

    private List<PicsBean> pics;

    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
    }

    public static class PicsBean {
        private String id;
        private String base64;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getBase64() {
            return base64;
        }

        public void setBase64(String base64) {
            this.base64 = base64;
        }
    }
}
