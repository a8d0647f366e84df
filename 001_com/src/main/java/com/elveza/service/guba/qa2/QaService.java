package com.elveza.service.guba.qa2;

import b.b_2;
import b.b.a_2;
import b.b.d;
import b.b.e;
import b.b.j;
import b.b.o;
import b.b.s;
import b.b.u;

import com.elveza.service.guba.bean.MyAnswerTotal;
import com.elveza.service.guba.bean.qa.DZ;
import com.elveza.service.guba.bean.qa.MyQuestionList;
import com.elveza.service.guba.bean.qa.QAGetRedDot;
import com.elveza.service.guba.bean.qa.QAHotList;
import com.elveza.service.guba.bean.qa.QANativeList;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

import java.util.Map;

/**
 * These are the endpoints used by QaApi. Every method takes the URL, the header map, the query map
 * and the params map, in that order.
 */
public interface QaService {
    /**
     * The first four templates are just "{headUrl}", so their URL argument must be the whole
     * endpoint. QaApi passes full configured URLs, or the caller's answerUrl for answerQuestion.
     */
    @e
    @o(a = "{headUrl}")
    b_2<String> addQuestion(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @d Map<String, Object> map3);

    @e
    @o(a = "{headUrl}")
    b_2<String> addPrivateQuestion(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @d Map<String, Object> map3);

    @e
    @o(a = "{headUrl}")
    b_2<String> answerQuestion(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @d Map<String, Object> map3);

    @e
    @o(a = "{headUrl}")
    b_2<MyAnswerTotal> getMyAnswerTotal(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @d Map<String, Object> map3);

    @o(a = "{headUrl}/QA/GetNativeList")
    @Deprecated
    b_2<QANativeList> getNativeList(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);

    @o(a = "{headUrl}/QA/GetHotList")
    b_2<QAHotList> getHotList(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);

    @o(a = "{headUrl}/QA/GetRedDot")
    b_2<QAGetRedDot> getRedDot(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);

    @o(a = "{headUrl}/QA/GetNativeListV2")
    b_2<QANativeListV2> getNativeListV2(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);

    @o(a = "{headUrl}/QA/IsDZ")
    b_2<DZ> checkLike(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);

    @o(a = "{headUrl}/QA/GetAllMyQAList")
    b_2<QAHotList> getAllMyQaList(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);

    @o(a = "{headUrl}/QA/GetMyQuestionList")
    b_2<MyQuestionList> getMyQuestionList(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);

    @o(a = "{headUrl}/QA/GetMyAnswerList")
    b_2<QAHotList> getMyAnswerList(@s(a = "headUrl", b = true) String str, @j Map<String, Object> map, @u Map<String, Object> map2, @a_2 Map map3);
}
