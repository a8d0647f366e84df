package com.elveza.android.berlin.bean;

import java.util.List;

/**
 * Reply of the home flow server's advise.conceptIndustry: code 0 for success, and in data the
 * concepts and industries a user can pick for the recommend flow. ConceptIndustry is one pick: its
 * code (the label reported as the user's portrait), its name, whether it is picked and whether it
 * is a hot stock.
 */
public class ConceptIndustryResponse {
    private int code = -1;
    private String message;
    private Data data;

    public boolean success() {
        return code == 0;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<ConceptIndustry> conceptList;
        private List<ConceptIndustry> industryList;

        public List<ConceptIndustry> getConceptList() {
            return conceptList;
        }

        public List<ConceptIndustry> getIndustryList() {
            return industryList;
        }
    }

    public static class ConceptIndustry {
        private String code;
        private String name;
        private boolean selected;
        private boolean hotStock;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isHotStock() {
            return hotStock;
        }

        public void setHotStock(boolean hotStock) {
            this.hotStock = hotStock;
        }
    }
}
