package com.elveza.service.guba.write;

import b.b_2;
import b.b.d;
import b.b.e;
import b.b.o;
import b.b.s;
import b.b.u;

import com.elveza.service.guba.bean.ReturnArticle;
import com.elveza.service.guba.bean.WriteRespData;

import java.util.Map;

/**
 * Each method takes the base URL, the map from signParams and the raw params, in the order
 * ArticleWriteApi passes them. Each path is appended to that base URL.
 */
public interface ArticleWriteService {
    @e
    @o(a = "{headUrl}/write/Share/ShareArticle")
    b_2<WriteRespData> shareArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Repost/Repost")
    b_2<ReturnArticle> repostArticle(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);

    @e
    @o(a = "{headUrl}/write/Appeal/AppealMyAccount")
    b_2<WriteRespData> appealAccount(@s(a = "headUrl", b = true) String str, @u Map<String, Object> map, @d Map<String, Object> map2);
}
