package com.elveza.android.fund.fundbar.content;

/** Reads one field of a topic page: the text between &lt;name&gt; and &lt;/name&gt;, "" when absent. */
public class ArticleParser {
    public String extract(String content, String name) {
        int start = content == null ? -1 : content.indexOf("<" + name + ">");
        if (start < 0) {
            return "";
        }
        start += name.length() + 2;
        int end = content.indexOf("</" + name + ">", start);
        return end < 0 ? content.substring(start).trim() : content.substring(start, end).trim();
    }
}
