/*
 * Models a response envelope: result code, result message and a DatasBean payload. The payload
 * carries display strings plus StrategyTotalList, a list of groups. Each StrategyTotalListBean
 * holds group-level strings, a count and its own StrategyList of StrategyListBean rows. Data flows
 * only from setters to getters, with references returned unchanged. The single computed member is
 * StrategyTotalListBean.getCount, which turns the stored count text into an int and falls back to
 * 0 when it cannot. PeriodText appears at all three nesting levels as three independent fields,
 * and no value is copied from one level to another.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;
import java.util.List;

public class FundBigDataDetailBean implements Serializable {

    /**
     * Payload that stays null until set, so readers of getDatas need a null check before walking
     * into StrategyTotalList.
     */
    private DatasBean datas;
    /**
     * Primitive, so an envelope whose code was never set reports 0.
     */
    private int resultCode;
    private String resultMessage;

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

    public DatasBean getDatas() {
        return datas;
    }

    public void setDatas(DatasBean datas) {
        this.datas = datas;
    }

    /**
     * Every field is a String stored verbatim, including ones whose names suggest sort order or
     * markers, such as ShowSort and the Mark fields. Nothing here parses them, so any numeric or
     * boolean reading is left to the caller.
     */
    public static class DatasBean implements Serializable {

        private String ClType;
        private String SType;
        private String Title;
        private String SubTitle;
        private String Description;
        private String ShowSort;
        private String ShowunitMark;
        private String ShowunitMark2;
        private String Display2Mark;
        private String Display3Mark;
        private String PeriodText;
        private String SPic;
        private String Showunit;
        private String Pic;
        private String Url;
        /**
         * The getter returns this same list object. It stays null until set.
         */
        private List<StrategyTotalListBean> StrategyTotalList;

        public String getClType() {
            return ClType;
        }

        public void setClType(String ClType) {
            this.ClType = ClType;
        }

        public String getSType() {
            return SType;
        }

        public void setSType(String SType) {
            this.SType = SType;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getSubTitle() {
            return SubTitle;
        }

        public void setSubTitle(String SubTitle) {
            this.SubTitle = SubTitle;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getShowSort() {
            return ShowSort;
        }

        public void setShowSort(String ShowSort) {
            this.ShowSort = ShowSort;
        }

        public String getShowunitMark() {
            return ShowunitMark;
        }

        public void setShowunitMark(String ShowunitMark) {
            this.ShowunitMark = ShowunitMark;
        }

        public String getShowunitMark2() {
            return ShowunitMark2;
        }

        public void setShowunitMark2(String ShowunitMark2) {
            this.ShowunitMark2 = ShowunitMark2;
        }

        public String getDisplay2Mark() {
            return Display2Mark;
        }

        public void setDisplay2Mark(String Display2Mark) {
            this.Display2Mark = Display2Mark;
        }

        public String getDisplay3Mark() {
            return Display3Mark;
        }

        public void setDisplay3Mark(String Display3Mark) {
            this.Display3Mark = Display3Mark;
        }

        public String getPeriodText() {
            return PeriodText;
        }

        public void setPeriodText(String PeriodText) {
            this.PeriodText = PeriodText;
        }

        public String getSPic() {
            return SPic;
        }

        public void setSPic(String SPic) {
            this.SPic = SPic;
        }

        public String getShowunit() {
            return Showunit;
        }

        public void setShowunit(String Showunit) {
            this.Showunit = Showunit;
        }

        public String getPic() {
            return Pic;
        }

        public void setPic(String Pic) {
            this.Pic = Pic;
        }

        public String getUrl() {
            return Url;
        }

        public void setUrl(String Url) {
            this.Url = Url;
        }

        public List<StrategyTotalListBean> getStrategyTotalList() {
            return StrategyTotalList;
        }

        public void setStrategyTotalList(List<StrategyTotalListBean> StrategyTotalList) {
            this.StrategyTotalList = StrategyTotalList;
        }

        /**
         * One group of strategies. Besides its strings, it keeps Count as text and exposes it
         * through an int getter, so the getter and setter for Count take different types: int out,
         * String in.
         */
        public static class StrategyTotalListBean implements Serializable {

            private String FundName;
            private String FundType;
            private String FTypeName;
            private String PeriodText;
            /**
             * Raw count text as set. Read it through getCount, which never throws.
             */
            private String Count;
            /**
             * Rows of this group. Null until set, and returned by reference.
             */
            private List<StrategyListBean> StrategyList;

            public String getFundName() {
                return FundName;
            }

            public void setFundName(String FundName) {
                this.FundName = FundName;
            }

            public String getFundType() {
                return FundType;
            }

            public void setFundType(String FundType) {
                this.FundType = FundType;
            }

            public String getFTypeName() {
                return FTypeName;
            }

            public void setFTypeName(String FTypeName) {
                this.FTypeName = FTypeName;
            }

            /**
             * Parses Count with Integer.parseInt and returns 0 when any exception is thrown.
             * Examples: "12" gives 12 and "-4" gives -4. Null gives 0, " 3" gives 0 because
             * parseInt does not trim, "1.5" gives 0, and "2147483648" gives 0 because it overflows
             * int. A genuine 0 and unreadable text therefore look the same to callers.
             */
            public int getCount() {
                int count = 0;
                // The catch-all keeps getCount from ever throwing to its caller. The empty catch
                // leaves count at its starting 0.
                try {
                    count = Integer.parseInt(Count);
                } catch (Exception e) {
                }
                return count;
            }

            /**
             * Stores the text unchecked. Parsing happens only when getCount is read, and it is
             * repeated on every read.
             */
            public void setCount(String Count) {
                this.Count = Count;
            }

            public String getPeriodText() {
                return PeriodText;
            }

            public void setPeriodText(String PeriodText) {
                this.PeriodText = PeriodText;
            }

            public List<StrategyListBean> getStrategyList() {
                return StrategyList;
            }

            public void setStrategyList(List<StrategyListBean> StrategyList) {
                this.StrategyList = StrategyList;
            }

            /**
             * A single strategy row: a fund code and name, display strings, a yield rate and
             * user-related identifiers, all kept as unparsed strings.
             */
            public static class StrategyListBean  implements Serializable{

                private String FCode;
                private String ShortName;
                private String PeriodText;
                private String Display2;
                private String Display3;
                /**
                 * Yield rate text as received. Unlike FundFixedGridBean and FundFixedProductBean,
                 * this class offers no color helper for it.
                 */
                private String YieldRate;
                private String UserNickname;
                /**
                 * CustomerNo, UserV and PassportID are stored and returned as given; nothing in
                 * this class formats or checks them.
                 */
                private String CustomerNo;
                private String UserV;
                private String PassportID;

                public String getUserV() {
                    return UserV;
                }

                public void setUserV(String UserV) {
                    this.UserV = UserV;
                }

                public String getCustomerNo() {
                    return CustomerNo;
                }

                public void setCustomerNo(String CustomerNo) {
                    this.CustomerNo = CustomerNo;
                }

                public String getPassportID() {
                    return PassportID;
                }

                public void setPassportID(String PassportID) {
                    this.PassportID = PassportID;
                }

                public String getUserNickname() {
                    return UserNickname;
                }

                public void setUserNickname(String UserNickname) {
                    this.UserNickname = UserNickname;
                }

                public String getFCode() {
                    return FCode;
                }

                public void setFCode(String FCode) {
                    this.FCode = FCode;
                }

                public String getShortName() {
                    return ShortName;
                }

                public void setShortName(String ShortName) {
                    this.ShortName = ShortName;
                }

                public String getYieldRate() {
                    return YieldRate;
                }

                public void setYieldRate(String YieldRate) {
                    this.YieldRate = YieldRate;
                }

                public String getPeriodText() {
                    return PeriodText;
                }

                public void setPeriodText(String PeriodText) {
                    this.PeriodText = PeriodText;
                }

                public String getDisplay2() {
                    return Display2;
                }

                public void setDisplay2(String Display2) {
                    this.Display2 = Display2;
                }

                public String getDisplay3() {
                    return Display3;
                }

                public void setDisplay3(String Display3) {
                    this.Display3 = Display3;
                }
            }
        }
    }
}
