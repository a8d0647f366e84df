/*
 * Maps each list item to a view-type constant by checking its class and, for question items,
 * whether the nested objects it needs are present, then builds the binder that draws that type.
 * getViewType and onCreateItemViewAdapter work as a pair: the integer returned by the first is the
 * key the second switches on, so a new item kind needs a constant and a branch in both methods. An
 * item that matches no branch, or fails a null check, falls back to TYPE_EMPTY and is drawn by
 * EmptyItemAdapter.
 */
package com.elveza.android.gubainfo.adapter.homepage.qa;

import com.elveza.android.display.item.ItemViewBinder;
import com.elveza.android.display.item.MultiTypeAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QAError;
import com.elveza.android.gubainfo.adapter.homepage.qa.bean.QALabel;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQADZItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAErrorItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQALabelAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAListAllItemAdapter;
import com.elveza.android.gubainfo.adapter.homepage.qa.item.UserHomeQAQuestionItemAdapter;
import com.elveza.android.gubainfo.qa.adapter.item.EmptyItemAdapter;
import com.elveza.service.guba.bean.qa.DZData;
import com.elveza.service.guba.bean.qa.HotList;
import com.elveza.service.guba.bean.qa.V2.QuestionUserV2;
import com.elveza.service.guba.bean.qa.V2.QuestionV2;
import com.elveza.service.guba.bean.qa.V2.UserV2;

public class UserHomeQAAdapter extends MultiTypeAdapter {
    //空条目
    public static final int TYPE_EMPTY = 0;
    //问题item
    public static final int TYPE_USER_HOME_QA_QUESTION = 1;
    //全部item
    public static final int TYPE_USER_HOME_QA_LIST_ALL = 2;
    public static final int TYPE_USER_HOME_QA_DZ = 4;
    //标签item
    public static final int TYPE_USER_HOME_QA_LABEL = 5;
    //错误item
    public static final int TYPE_ERROR = 6;

    @Override
    public int getViewType(Object item, int position) {
        // Starts as TYPE_EMPTY so every path that sets nothing, such as a QuestionUserV2 whose
        // getUser() returns null, ends as the empty row.
        int itemViewType = TYPE_EMPTY;
        if (item instanceof DZData) {
            DZData dzData = (DZData) item;
            if (dzData != null) {
                itemViewType = TYPE_USER_HOME_QA_DZ;
            }
        } else if (item instanceof QALabel) {
            itemViewType = TYPE_USER_HOME_QA_LABEL;
        } else if (item instanceof QuestionUserV2) {
            QuestionUserV2 data = (QuestionUserV2) item;
            if (data != null) {
                QuestionV2 questionV2 = data.getQuestion();
                UserV2 userV2 = data.getUser();
                // A question row needs both the question and its user; if either is null the item
                // stays TYPE_EMPTY.
                if (questionV2 != null && userV2 != null) {
                    itemViewType = TYPE_USER_HOME_QA_QUESTION;
                }
            }
        } else if (item instanceof HotList) {
            HotList data = (HotList) item;
            if (data != null) {
                // A HotList row is shown only when its nested QuestionUserV2 and that object's
                // question are both non-null; the user is not checked in this branch, unlike the
                // QuestionUserV2 branch.
                QuestionUserV2 questionUserV2 = data.getQuestionUser();
                if (questionUserV2 != null) {
                    QuestionV2 questionV2 = questionUserV2.getQuestion();
                    if (questionV2 != null) {
                        itemViewType = TYPE_USER_HOME_QA_LIST_ALL;
                    }
                }
            }
        } else if (item instanceof QAError) {
            itemViewType = TYPE_ERROR;
        }
        return itemViewType;
    }

    @Override
    public ItemViewBinder onCreateItemViewAdapter(int viewType) {
        // Each call creates a new binder instance; the default case repeats the empty binder so a
        // type number this switch does not list, such as 3, still gets one.
        switch (viewType) {
            case TYPE_EMPTY:
                return new EmptyItemAdapter();
            case TYPE_USER_HOME_QA_QUESTION:
                return new UserHomeQAQuestionItemAdapter();
            case TYPE_USER_HOME_QA_LIST_ALL:
                return new UserHomeQAListAllItemAdapter();
            case TYPE_USER_HOME_QA_DZ:
                return new UserHomeQADZItemAdapter();
            case TYPE_USER_HOME_QA_LABEL:
                return new UserHomeQALabelAdapter();
            case TYPE_ERROR:
                return new UserHomeQAErrorItemAdapter();
            default:
                return new EmptyItemAdapter();
        }
    }
}
