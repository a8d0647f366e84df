/*
 * Models a response envelope: a numeric result code, a result message and a DatasBean payload. The
 * payload holds a list of ModulesBean entries, each tagged with a Type string and carrying a list
 * of BigDataItem rows of thirteen string cells. Every class here is a plain holder with paired
 * getters and setters that store and return references as given. Nothing validates, copies or
 * derives values, so any part that is never set stays null.
 */
package com.elveza.android.fund.centralis.bean;

import com.elveza.android.fund.bean.FundTitleAdBean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, as are DatasBean and BigDataItem, so a whole response can pass through Java
 * serialization. Default serialization records field names, so renaming a field changes the
 * serialized form.
 */
public class FundBigDataAdBean implements Serializable {

    private DatasBean datas;
    /**
     * Primitive int, so it reads 0 when never set, and that cannot be told apart from a code
     * explicitly set to 0.
     */
    private int resultCode;
    private String resultMessage;

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public static class DatasBean implements Serializable {
        /**
         * The capitalized field name is kept as is. The getter hands back this same list object,
         * so changes made through it are seen by every holder of this bean.
         */
        private List<ModulesBean> Modules;

        public List<ModulesBean> getModules() {
            return Modules;
        }

        public void setModules(List<ModulesBean> Modules) {
            this.Modules = Modules;
        }

        /**
         * Inherits everything FundTitleAdBean declares and adds only Type and BigDataList. Type is
         * stored as free text, and nothing here checks it against a set of values.
         */
        public static class ModulesBean extends FundTitleAdBean{

            private String Type;
            /**
             * Stays null until setBigDataList is called, so code that loops over the getter's
             * result needs a null check.
             */
            private List<BigDataItem> BigDataList;

            public String getType() {
                return Type;
            }

            public void setType(String Type) {
                this.Type = Type;
            }

            public List<BigDataItem> getBigDataList() {
                return BigDataList;
            }

            public void setBigDataList(List<BigDataItem> BigDataList) {
                this.BigDataList = BigDataList;
            }

            /**
             * One row of thirteen positional string cells, part1 to part13. The code gives the
             * cells no meaning, no type and no order beyond their names, and each starts null.
             */
            public static class BigDataItem implements Serializable {

                private String part1;
                private String part2;
                private String part3;
                private String part4;
                private String part5;
                private String part6;
                private String part7;
                private String part8;
                private String part9;
                private String part10;
                private String part11;
                private String part12;
                private String part13;

                public String getPart1() {
                    return part1;
                }

                public void setPart1(String part1) {
                    this.part1 = part1;
                }

                public String getPart2() {
                    return part2;
                }

                public void setPart2(String part2) {
                    this.part2 = part2;
                }

                public String getPart3() {
                    return part3;
                }

                public void setPart3(String part3) {
                    this.part3 = part3;
                }

                public String getPart4() {
                    return part4;
                }

                public void setPart4(String part4) {
                    this.part4 = part4;
                }

                public String getPart5() {
                    return part5;
                }

                public void setPart5(String part5) {
                    this.part5 = part5;
                }

                public String getPart6() {
                    return part6;
                }

                public void setPart6(String part6) {
                    this.part6 = part6;
                }

                public String getPart7() {
                    return part7;
                }

                public void setPart7(String part7) {
                    this.part7 = part7;
                }

                public String getPart8() {
                    return part8;
                }

                public void setPart8(String part8) {
                    this.part8 = part8;
                }

                public String getPart9() {
                    return part9;
                }

                public void setPart9(String part9) {
                    this.part9 = part9;
                }

                public String getPart10() {
                    return part10;
                }

                public void setPart10(String part10) {
                    this.part10 = part10;
                }

                public String getPart11() {
                    return part11;
                }

                public void setPart11(String part11) {
                    this.part11 = part11;
                }

                public String getPart12() {
                    return part12;
                }

                public void setPart12(String part12) {
                    this.part12 = part12;
                }

                public String getPart13() {
                    return part13;
                }

                public void setPart13(String part13) {
                    this.part13 = part13;
                }
            }
        }
    }


}
