/*
 * Holds three lines of tip text, a title, a subtitle and a third line, as plain strings. There is
 * no constructor logic, so all three are null until their setters run. toString wraps each value
 * in single quotes.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

public class ListTip implements Serializable {
    /**
     * SubTitle : XX月XX日00:00至XX月XX日15:00
     * Title : 赎回申请正在处理中
     * ThirdTitle : 不允许使用间接申报的方式提交
     */
    String SubTitle;
    /**
     * The fields have package access, so code in this package can set them directly without the
     * setters.
     */
    String Title;
    String ThirdTitle;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getThirdTitle() {
        return ThirdTitle;
    }

    public void setThirdTitle(String thirdTitle) {
        ThirdTitle = thirdTitle;
    }

    @Override
    public String toString() {
        return "ListTip{" +
                "SubTitle='" + SubTitle + '\'' +
                ", Title='" + Title + '\'' +
                ", ThirdTitle='" + ThirdTitle + '\'' +
                '}';
    }
}
