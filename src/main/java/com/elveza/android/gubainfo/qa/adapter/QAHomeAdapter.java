/*
 * Picks a row type for each list item and creates the binder that draws that type. getViewType
 * tests the item's class and, for questions, answers, hot items, tag lists and repliers, also
 * checks the nested fields those rows need; if any is null or a summary is blank, it falls through
 * to TYPE_EMPTY. The binders can therefore read those fields without null checks.
 * onCreateItemViewAdapter maps each type constant to a new binder instance, and any other value
 * also gets the empty binder.
 */
package com.elveza.android.gubainfo.qa.adapter;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.AnswerItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HeadItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HotItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.HotReplierItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.LabelAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.QATagAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.QuestionItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.TopAdItemAdapter;
import com.elveza.android.gubainfo.qa.bean.HeadData;
import com.elveza.android.gubainfo.qa.bean.Label;
import com.elveza.android.gubainfo.qa.bean.ListQATag;
import com.elveza.android.gubainfo.qa.bean.TopAdData;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.AnswerListV2;
import com.elveza.service.guba.bean.qa.V2.AnswerUserV2;
import com.elveza.service.guba.bean.qa.V2.AnswerV2;
import com.elveza.service.guba.bean.qa.V2.DZInfo;
import com.elveza.service.guba.bean.qa.V2.QuestionListV2;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

public class QAHomeAdapter extends MultiTypeAdapter {
    /**
     * Each constant must match a case in onCreateItemViewAdapter; a type without a case is drawn
     * with EmptyItemAdapter.
     */
    public static final int TYPE_EMPTY          = 0;
    public static final int TYPE_QUESTION       = 1;
    public static final int TYPE_ANSWER         = 2;
    public static final int TYPE_QA_TAG         = 3;
    public static final int TYPE_QA_LABEL       = 4;
    public static final int TYPE_QA_HOT         = 5;
    public static final int TYPE_HOT_REPLIER         = 6;
    public static final int TYPE_QA_HEAD        = 7;
    public static final int TYPE_QA_TOP_AD      = 8;

    @Override
    public int getViewType(Object data, int position) {
        if(data instanceof TopAdData) {
            return TYPE_QA_TOP_AD;
        }else if(data instanceof HeadData) {
            return TYPE_QA_HEAD;
        }else if(data instanceof QuestionListV2){
            // A question row needs a question user, a question and a non-blank summary; otherwise
            // it falls through to TYPE_EMPTY.
            QuestionUserV2 questionUserV2 = ((QuestionListV2)data).getQuestionUser();
            if(questionUserV2!=null){
                QuestionV2 question = questionUserV2.getQuestion();
                if(question!=null){
                    if(!StringUtil.isBlank(question.getSummary())){
                        return TYPE_QUESTION;
                    }
                }
            }
        }else if(data instanceof AnswerListV2){
            // These checks cover exactly what AnswerItemAdapter.bindData dereferences unguarded:
            // the question, the answer, the answerer's user and both summaries.
            AnswerListV2 answerListV2 = (AnswerListV2)data;
            QuestionUserV2     questionUserV2 = answerListV2.getQuestionUser();
            AnswerUserV2       answerUserV2   = answerListV2.getAnswerUser();
            if(questionUserV2!=null && answerUserV2!=null) {
                QuestionV2 question = questionUserV2.getQuestion();
                AnswerV2   answer   = answerUserV2.getAnswer();
                UserV2     user     = answerUserV2.getUser();
                if(question!=null && answer!=null && user!=null) {
                    if (!StringUtil.isBlank(question.getSummary()) && !StringUtil.isBlank(answer.getSummary())) {
                        return TYPE_ANSWER;
                    }
                }
            }
        }else if(data instanceof Label){
            // Labels need no checks and always get the label row.
            return TYPE_QA_LABEL;
        }else if(data instanceof ListQATag){
            // A tag list whose list is null falls through to TYPE_EMPTY.
            if(((ListQATag)data).getList()!=null){
                return TYPE_QA_TAG;
            }
        }else if(data instanceof HotList){
            // Uses the same requirements as the answer branch, but maps to the hot-item row.
            HotList hotList = (HotList)data;
            QuestionUserV2 questionUserV2 =  hotList.getQuestionUser();
            AnswerUserV2   answerUserV2   =  hotList.getAnswerUser();
            if(questionUserV2!=null && answerUserV2!=null) {
                QuestionV2 question = questionUserV2.getQuestion();
                AnswerV2   answer   = answerUserV2.getAnswer();
                UserV2     user     = answerUserV2.getUser();
                if(question!=null && answer!=null && user!=null) {
                    if (!StringUtil.isBlank(question.getSummary()) && !StringUtil.isBlank(answer.getSummary())) {
                        return TYPE_QA_HOT;
                    }
                }
            }
        } else if(data instanceof DZInfo){
            DZInfo dz = ((DZInfo)data);
            // A replier entry without a user falls through to TYPE_EMPTY.
            if(dz.getUserV2()!=null) {
                return TYPE_HOT_REPLIER;
            }
        }
        // Reached by unknown classes and by any item that fails its checks, e.g. an AnswerListV2
        // whose answer summary is blank.
        return TYPE_EMPTY;
    }

    @Override
    public ItemViewBinder onCreateItemViewAdapter(int viewType) {
        ItemViewBinder itemViewAdapter;
        switch (viewType) {
            case TYPE_EMPTY:
                itemViewAdapter = new EmptyItemAdapter();
                break;
            case TYPE_QUESTION:
                itemViewAdapter = new QuestionItemAdapter();
                break;
            case TYPE_ANSWER:
                itemViewAdapter = new AnswerItemAdapter();
                break;
            case TYPE_QA_TAG:
                itemViewAdapter = new QATagAdapter();
                break;
            case TYPE_QA_LABEL:
                itemViewAdapter = new LabelAdapter();
                break;
            case TYPE_QA_HOT:
                itemViewAdapter = new HotItemAdapter();
                break;
            case TYPE_HOT_REPLIER:
                itemViewAdapter = new HotReplierItemAdapter();
                break;
            case TYPE_QA_HEAD:
                itemViewAdapter = new HeadItemAdapter();
                break;
            case TYPE_QA_TOP_AD:
                itemViewAdapter = new TopAdItemAdapter();
                break;
            default:
                itemViewAdapter = new EmptyItemAdapter();
                break;
        }
        return itemViewAdapter;
    }
}
