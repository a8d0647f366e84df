/*
 * A reply holding a status code, a message and a list of provinces, each with its code, name and
 * cities; provinces and cities print as their names, so any list of them shown as text displays
 * just the names.
 */
package com.elveza.emlive.sdk.account.model;

import java.util.List;

/** The live host's provinces, each with its cities (code and name), for the profile's city picker. */
public class GetProvinceResponse {
    private int code;
    private String msg;
    private Data data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<Province> provinceList;

        public List<Province> getProvinceList() {
            return provinceList;
        }

        public static class Province {
            private String code;
            private String name;
            /**
             * The province's cities; the field is called data, like the reply's own payload field,
             * though here it holds cities.
             */
            private List<City> data;

            public String getCode() {
                return code;
            }

            public String getName() {
                return name;
            }

            /**
             * Null unless the field was filled, since nothing here gives it a default.
             */
            public List<City> getData() {
                return data;
            }

            /** What the picker's wheel shows. */
            @Override
            public String toString() {
                return name;
            }

            public static class City {
                private String code;
                private String name;

                public String getCode() {
                    return code;
                }

                public String getName() {
                    return name;
                }

                /**
                 * Only the name, not the code, so two cities with the same name look alike in a
                 * list.
                 */
                @Override
                public String toString() {
                    return name;
                }
            }
        }
    }
}
