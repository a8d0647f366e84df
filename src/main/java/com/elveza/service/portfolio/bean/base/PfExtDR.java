package com.elveza.service.portfolio.bean.base;

/**
 * Raw PfDR with one extra string, extend (the real-portfolio replies carry the group id there), as
 * ExtendDataResponse.
 */
public class PfExtDR extends PfDR {
    private String extend;

    public String getExtend() {
        return extend;
    }
}
