/*
 * Holds the reply of FundUserApi.getCelueIndexQa: a Tid, a Title and a list of QuestionListBean
 * entries, each carrying its own Tid, a Pid, a PTitle and Content. Both classes are Serializable
 * so they can be passed in an Intent or Bundle.
 */
package com.elveza.android.fund.funduser.retrofit.bean;

import java.io.Serializable;
import java.util.List;

public class FundGetCelueIndexQA implements Serializable {

    private int Tid;
    private String Title;
    /**
     * Null until set. The getter returns this same list, so changes made through it change this
     * object.
     */
    private List<QuestionListBean> QuestionList;

    public int getTid() {
        return Tid;
    }

    public void setTid(int Tid) {
        this.Tid = Tid;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public List<QuestionListBean> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<QuestionListBean> QuestionList) {
        this.QuestionList = QuestionList;
    }

    /**
     * Static nested class, so entries can be created and serialized without an outer instance.
     */
    public static class QuestionListBean implements Serializable{

        private int Tid;
        private int Pid;
        private String PTitle;
        private String Content;

        public int getTid() {
            return Tid;
        }

        public void setTid(int Tid) {
            this.Tid = Tid;
        }

        public int getPid() {
            return Pid;
        }

        public void setPid(int Pid) {
            this.Pid = Pid;
        }

        public String getPTitle() {
            return PTitle;
        }

        public void setPTitle(String PTitle) {
            this.PTitle = PTitle;
        }

        public String getContent() {
            return Content;
        }

        public void setContent(String Content) {
            this.Content = Content;
        }
    }
}
