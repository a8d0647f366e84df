/*
 * Builds a reply request for REPLY_COMMON_URL with 4001. As in ReqPost, the package comes from
 * ReqPackage.createReqPackage with an empty map. Its params are then replaced by ParamsUtil.build
 * over a Hashtable of fields, and that value is also logged.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.ParamEncoder;
import com.elveza.android.util.ParamsUtil;
import com.elveza.android.util.Logger3;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 回复请求
 *
 */
public class ReqReplyCommon {

    public ReqReplyCommon() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /*
                       "id"=>string 回复的id，可为主帖id，回复id，详情页文章id
					   "type"=>int  1,主帖，2回复，仅在 t_type 为 1 时发送
					   "huifuid"=>string  回复的id，被回复人的id

					   "text"=>string 回复的内容
					   "is_repost"=>bool 是否转发到博客
					   "t_type"=>int 话题类型*/
    public static RequestFailure createRequest(String id,
                                               int type, String huifuId, String text,
                                               boolean isRepost, int tType) {
        HashMap<String, String> paras = new HashMap<String, String>();
        RequestFailure rsp = ReqPackage.createReqPackage(URLUtil.REPLY_COMMON_URL + "",
                (short) 4001, paras);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("id", ParamEncoder.encode(id));
        // type is added only when tType is 1, so with tType = 2 the map has no type key and the
        // type argument is ignored.
        if(tType == 1) {
            params.put("type", type + "");
        }
        // id, huifuid and text go through ParamEncoder, while type, is_repost and t_type are plain
        // text such as "1" or "true". Hashtable throws on a null encoded value.
        params.put("huifuid", ParamEncoder.encode(huifuId));
        params.put("text", ParamEncoder.encode(text));
        params.put("is_repost", isRepost + "");
        params.put("t_type", tType + "");
        rsp.params = ParamsUtil.build(params);
        Logger3.log("params", rsp.params);
        return rsp;
    }
}
