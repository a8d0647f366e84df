/*
 * Lists the supported chart libraries and, for each, the folder name, the HTML page and the script
 * files that must exist after unpacking.
 */
package com.teldatro.weex.lib.component.chart;

public enum ChartType {
    ECHARTS("echarts", "echarts.html", new String[] {"echarts.min.js"}),
    HIGHCHARTS("highcharts", "highcharts.html", new String[] {"highcharts.js", "highcharts-more.js"}),
    EMCHARTS("emcharts", "emcharts.html", new String[] {"emcharts.js"})
    ;

    /**
     * Used as the subdirectory under the unpacked version folder, so each library's page and
     * scripts sit together.
     */
    private String name;
    /**
     * Every name here is checked before a library counts as installed, e.g. HIGHCHARTS needs both
     * of its scripts plus its page.
     */
    private String[] jsFileNames;
    private String htmlFileName;

    ChartType(String name, String htmlFileName, String[] jsFileNames){
        this.name = name;
        this.htmlFileName = htmlFileName;
        this.jsFileNames = jsFileNames;
    }

    public String getName() {
        return name;
    }

    public String[] getJsFileNames() {
        return jsFileNames;
    }

    public String getHtmlFileName() {
        return htmlFileName;
    }

}
