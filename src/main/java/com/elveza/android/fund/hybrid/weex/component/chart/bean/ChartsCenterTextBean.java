/*
 * Holds the text drawn in the middle of a pie chart: a list of lines, each with its own text,
 * colour and font size, plus one spacing value between lines. Every field has only a getter here.
 */
package com.elveza.android.fund.hybrid.weex.component.chart.bean;

import java.io.Serializable;
import java.util.List;

public class ChartsCenterTextBean implements Serializable {
    private List<CenterDataBean> data;
    /**
     * This is a float, so it is 0 until it is set.
     */
    private float lineSpacing;

    public List<CenterDataBean> getData() {
        return data;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }


    /** One line of the text in the middle of a pie. */
    public static class CenterDataBean implements Serializable {
        private String text;
        private String color;
        /**
         * This is a float, so it is 0 until it is set, like lineSpacing.
         */
        private float fontsize;

        public String getText() {
            return text;
        }

        public String getColor() {
            return color;
        }

        public float getFontsize() {
            return fontsize;
        }
    }
}
