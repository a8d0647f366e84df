/*
 * Carries the question list of a family FAQ module, reusing the question bean of
 * FundGetCelueIndexQA. The setter stores the given list as is, null included, and the getter
 * returns it.
 */
package com.elveza.android.fund.funduser.activity.Bean.family;

import com.elveza.android.fund.funduser.retrofit.bean.FundGetCelueIndexQA;
import com.elveza.android.fund.util.family.FundBaseFamilyModule;

import java.util.List;

public class FundFamilyFaqModule extends FundBaseFamilyModule {
    private List<FundGetCelueIndexQA.QuestionListBean> QuestionList;

    public List<FundGetCelueIndexQA.QuestionListBean> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<FundGetCelueIndexQA.QuestionListBean> questionList) {
        QuestionList = questionList;
    }
}
