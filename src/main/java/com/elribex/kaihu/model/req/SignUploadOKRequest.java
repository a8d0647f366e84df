/*
 * Socket message with Id 130. isFace goes as text, together with the total and the current index.
 */
package com.elribex.kaihu.model.req;

public class SignUploadOKRequest extends BaseRequest {
    public SignUploadOKRequest(String isFace, int total, int curIndex) {
        super(130);
        DATA.put("isFace", isFace);
        DATA.put("total", total);
        DATA.put("curIndex", curIndex);
    }
}
