/*
 * Keeps a serializable, bounded list of distinct search strings, stored oldest first and returned
 * newest first. add rejects empty and duplicate values and drops the oldest entry once the limit
 * (6 by default) is reached. getValues trims any excess from the front and returns a reversed
 * copy.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import android.text.TextUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FundSearchContentHistory implements Serializable{
    public static final long serialVersionUID = 1L;

    private SearchContentBean all = new SearchContentBean();

    public SearchContentBean getAll(){
        return all;
    }

    public static class SearchContentBean implements Serializable{

        public static final long serialVersionUID = 1L;

        private List<String> values = new ArrayList<>();

        private int maxLength = 6;

        public SearchContentBean() {
        }

        public SearchContentBean(int maxLength) {
            this.maxLength = maxLength;
        }

        /**
         * After deserialization a missing or non-positive limit falls back to 6; with a limit of
         * 0, add would try to evict index 0 from an empty list.
         */
        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            if (maxLength <= 0) {
                maxLength = 6;
            }
        }

        public boolean add(String v) {
            if (TextUtils.isEmpty(v)) {
                return false;
            }
            for (String s : values) {
                if (v.equals(s)) {
                    return false;
                }
            }
            // With a limit of 6 and six stored values, adding a seventh first removes index 0, the
            // oldest.
            if (values.size() >= maxLength) {
                values.remove(0);
            }
            values.add(v);
            return true;
        }

        public boolean remove(String v) {
            if (values.remove(v)) {
                return true;
            }
            return false;
        }

        public List<String> getValues() {
            // Trims from the front when stored data holds more than the limit; for example, 8
            // values with a limit of 6 lose the two oldest, and the stored list stays trimmed.
            if (values.size() > maxLength) {
                int more = values.size();
                while (more > maxLength) {
                    values.remove(0);
                    more--;
                }
            }
            // The caller gets a copy, so editing or reordering it leaves the history unchanged.
            List<String> list = new ArrayList<>();
            list.addAll(values);
            Collections.reverse(list);
            return list;
        }
    }
}
