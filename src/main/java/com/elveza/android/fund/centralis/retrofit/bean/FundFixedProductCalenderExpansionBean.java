/*
 * Holds the expansion part of the getFixedProductCalendar response as a list of DatasBean day
 * entries. Each entry has a date string, a mark and two flags. Beyond plain accessors, each entry
 * turns its DATE into display text: month and day, or just the day, with one leading zero removed
 * from each part.
 */
package com.elveza.android.fund.centralis.retrofit.bean;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.io.Serializable;
import java.util.List;

public class FundFixedProductCalenderExpansionBean implements Serializable {

    private List<DatasBean> Datas;

    public List<DatasBean> getDatas() {
        return Datas;
    }

    public void setDatas(List<DatasBean> datas) {
        Datas = datas;
    }

    public static class DatasBean implements Serializable {
        private String DATE;
        private String DATEMARK;
        /**
         * ISTRADE and ISCLICK read false when never set, which callers can't tell apart from a
         * value that was set to false.
         */
        private boolean ISTRADE;
        private boolean ISCLICK;

        public String getDATE() {
            return DATE;
        }

        public void setDATE(String DATE) {
            this.DATE = DATE;
        }

        public String getDATEMARK() {
            return DATEMARK;
        }

        public void setDATEMARK(String DATEMARK) {
            this.DATEMARK = DATEMARK;
        }

        public boolean isISTRADE() {
            return ISTRADE;
        }

        public void setISTRADE(boolean ISTRADE) {
            this.ISTRADE = ISTRADE;
        }

        public boolean isISCLICK() {
            return ISCLICK;
        }

        public void setISCLICK(boolean ISCLICK) {
            this.ISCLICK = ISCLICK;
        }

        /**
         * The date is split on "-" and, only when that gives three parts, parts two and three
         * become the month and day, so "y-03-05" gives 3月5日. Any other shape, like "03-05" with
         * two parts, returns DATE unchanged. split drops trailing empty parts, so "y-03-" counts
         * as two parts.
         */
        public String getDateMonthDay() {
            if (DisplayFormatUtil.isEmptyValue(getDATE())) {// 如果是空值 返回“--”
                return "--";
            } else {
                if (getDATE() != null && getDATE().contains("-")) {
                    String[] contentArry = getDATE().split("-");
                    if (contentArry.length == 3) {
                        return cut0(contentArry[1]) + "月" + cut0(contentArry[2]) + "日";
                    }
                }
            }
            return getDATE();
        }

        /**
         * Returns the last "-"-separated part without a leading zero, so "y-03-05" gives "5". If
         * DATE has no "-", or splitting leaves no parts, DATE is returned as it stands.
         */
        public String getDateDay() {
            if (DisplayFormatUtil.isEmptyValue(getDATE())) {// 如果是空值 返回“--”
                return "--";
            } else {
                if (getDATE() != null && getDATE().contains("-")) {
                    String[] contentArry = getDATE().split("-");
                    if (contentArry.length > 0) {
                        return cut0(contentArry[contentArry.length - 1]);
                    }
                }
            }
            return getDATE();
        }

        /**
         * Removes only one leading zero, so "05" becomes "5" but "007" becomes "07". Null passes
         * through unchanged.
         */
        public String cut0(String str) {
            if (str != null && str.startsWith("0")) {
                str = str.substring(1, str.length());
            }
            return str;
        }
    }
}
