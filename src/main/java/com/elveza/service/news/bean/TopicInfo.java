/*
 * Builds a topic page model from JSON. parse walks every key of the topicinfo object. It reads the
 * title, banner, links and intro from a Topic key and a guidance line from a TopicHeadLine key. It
 * turns each numbered TopicCutImg or TopicImg group into list items through praseTopicGroup.
 * Groups are stored by their numeric suffix and appended in numeric order, so the final list order
 * does not depend on key iteration order.
 */
package com.elveza.service.news.bean;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicInfo {
    /**
     * All four prefixes begin with "Topic", so the plain Topic branch in parse has to exclude the
     * longer keys.
     */
    private static final String START_TopicHeadLine = "TopicHeadLine";
    private static final String START_TopicCutImg = "TopicCutImg";
    private static final String START_TopicImg = "TopicImg";
    private static final String START_Topic = "Topic";
    private String topic_title;
    private String topic_title_Image_path;
    /**
     * Number of image groups, which parse sets as the total key count minus the title key count.
     */
    private int topic_module_count;
    private String topic_guidance;
    private String topic_wap_url;
    private String topic_img_path;
    private String topic_intro;

    public String getTopic_intro() {
        return topic_intro;
    }

    public void setTopic_intro(String topic_intro) {
        this.topic_intro = topic_intro;
    }

    public String getTopic_img_path() {
        return topic_img_path;
    }

    public void setTopic_img_path(String topic_img_path) {
        this.topic_img_path = topic_img_path;
    }

    public String getTopic_wap_url() {
        return topic_wap_url;
    }

    public void setTopic_wap_url(String topic_wap_url) {
        this.topic_wap_url = topic_wap_url;
    }

    public int getTopic_module_count() {
        return topic_module_count;
    }

    public void setTopic_module_count(int topic_module_count) {
        this.topic_module_count = topic_module_count;
    }

    /**
     * 专题列表大图属性
     */
    private ArrayList<NewsTopicItemInfo> TopLists;

    /**
     * Throws JSONException if the text is not an object, if it lacks topicinfo, or if a key's
     * value has the wrong shape.
     */
    public static TopicInfo parse(String jsonData) throws JSONException {
        JSONObject root = new JSONObject(jsonData);
        TopicInfo topic = new TopicInfo();
        JSONObject jsonObj = root.getJSONObject("topicinfo");
        ArrayList<NewsTopicItemInfo> topLists = new ArrayList<NewsTopicItemInfo>();
        HashMap<String, ArrayList<NewsTopicItemInfo>> map = new HashMap<String, ArrayList<NewsTopicItemInfo>>();
        //标题+额外对象 TopicImg个数
        int TopicNumbers = jsonObj.names().length();
        //标题+额外对象
        int titleCount = 0;
        Iterator<String> iterator = jsonObj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Matches "Topic" plus at most one more character, such as Topic or Topic1. TopicImg2
            // has 9 characters, so it falls through to the later branches.
            if (key.startsWith(START_Topic) && key.length() < START_Topic.length() + 2) {
                JSONArray contentArr = jsonObj.getJSONArray(key);
                if (0 < contentArr.length()) {
                    // Only the first array entry is read, and a later Topic key with entries
                    // overwrites these values.
                    topic.setTopic_title(contentArr.getJSONObject(0).getString("Topic_Name"));
                    topic.setTopic_title_Image_path(contentArr.getJSONObject(0).getString("Topic_Banner"));
                    topic.setTopic_wap_url(contentArr.getJSONObject(0).getString("Topic_Url_Wap"));
                    topic.setTopic_img_path(contentArr.getJSONObject(0).getString("Topic_Img_Path"));
                    topic.setTopic_intro(contentArr.getJSONObject(0).getString("Topic_Intro"));
                }
                // Counted even when the array is empty, because the key still occupies a slot in
                // TopicNumbers.
                titleCount++;
            } else if (key.startsWith(START_TopicHeadLine)) {
                // A headline key is read only while guidance is still null or empty, so the first
                // non-empty guidance is kept; every headline key is still counted.
                if (topic.getTopic_guidance() == null || topic.getTopic_guidance().length() == 0) {
                    JSONArray contentArr = jsonObj.getJSONObject(key).getJSONArray("content");
                    if (0 < contentArr.length()) {
                        topic.setTopic_guidance(contentArr.getJSONObject(0).getString("Head_Guidance"));
                    }
                }
                titleCount++;
            } else if (key.startsWith(START_TopicCutImg)) {
                // The text after the prefix is the group number, e.g. TopicCutImg4 gives "4".
                // praseTopicGroup parses it as an integer.
                String sortNumber = key.substring(START_TopicCutImg.length(), key.length());
                ArrayList<NewsTopicItemInfo> group = praseTopicGroup(jsonObj.getJSONObject(key), false, sortNumber);
                // A group with the same number under the other prefix replaces this entry in the
                // map.
                map.put(sortNumber, group);
            } else if (key.startsWith(START_TopicImg)) {
                String sortNumber = key.substring(START_TopicImg.length(), key.length());
                ArrayList<NewsTopicItemInfo> group = praseTopicGroup(jsonObj.getJSONObject(key), true, sortNumber);
                map.put(sortNumber, group);
            }
        }
        // Group numbers must run from titleCount+1 to TopicNumbers. For example, keys Topic,
        // TopicHeadLine, TopicImg3 and TopicCutImg4 give TopicNumbers 4 and titleCount 2, so
        // groups "3" then "4" are appended. A number missing from that run makes map.get return
        // null, and addAll then throws NullPointerException.
        for (int i = titleCount; i < TopicNumbers; i++) {
            topLists.addAll(map.get(i + 1 + ""));
        }
        // With the example above, this is 4 - 2 = 2 modules.
        topic.setTopic_module_count(TopicNumbers - titleCount);
        topic.setTopLists(topLists);
        return topic;
    }

    /**
     * Returns one item per content entry for a cut-image group, or a single item holding all
     * images for a multi-image group. A missing title becomes "". Missing content yields an empty
     * list in the first case and one item with empty arrays in the second.
     */
    private static ArrayList<NewsTopicItemInfo> praseTopicGroup(JSONObject obj, boolean isMoreImg, String sort_number)
            throws JSONException {

        ArrayList<NewsTopicItemInfo> list = new ArrayList<NewsTopicItemInfo>();
        String title = "";
        JSONArray contentArr = new JSONArray();
        if (obj.has("title")) {
            title = obj.getString("title");
        }

        if (obj.has("content")) {
            contentArr = obj.getJSONArray("content");

        }

        // Cut-image groups become item_type 0 rows, one per entry, each carrying the group title.
        if (!isMoreImg) {

            for (int i = 0; i < contentArr.length(); i++) {
                NewsTopicItemInfo newstopiciteminfo = new NewsTopicItemInfo();
                // Group sort is the suffix number minus 2, e.g. "4" gives "2". A non-numeric
                // suffix throws NumberFormatException.
                newstopiciteminfo.setGroup_sort(Integer.parseInt(sort_number) - 2 + "");
                // Each entry must be a JSON object, otherwise the cast throws ClassCastException.
                JSONObject contentObj = (JSONObject) contentArr.get(i);
                // Each field is copied only when present, so an absent field keeps the item's
                // default.
                if (contentObj.has("Img_MainTitle")) {
                    newstopiciteminfo.setMainTitle(contentObj.getString("Img_MainTitle"));
                }
                if (contentObj.has("Img_SecTitle")) {
                    newstopiciteminfo.setSecTitle(contentObj.getString("Img_SecTitle"));
                }
                if (contentObj.has("Img_Path")) {
                    newstopiciteminfo.setImg_Path(contentObj.getString("Img_Path"));
                }
                if (contentObj.has("Newsid")) {
                    newstopiciteminfo.setNewsid(contentObj.getString("Newsid"));
                }

                if (contentObj.has("Commentnum")) {
                    newstopiciteminfo.setCommentnum(contentObj.getString("Commentnum"));
                }

                if (contentObj.has("Newstype")) {
                    newstopiciteminfo.setNewstype(contentObj.getString("Newstype"));
                }
                if (contentObj.has("Img_Goto_URL")) {
                    newstopiciteminfo.setGoto_URL(contentObj.getString("Img_Goto_URL"));
                }
                if (contentObj.has("Simtype")) {
                    newstopiciteminfo.setSimtype(contentObj.getString("Simtype"));
                }
                newstopiciteminfo.setItem_type(0);
                newstopiciteminfo.setGroup_title(title);
                list.add(newstopiciteminfo);
            }
        } else {

            // A multi-image group becomes one item_type 1 item whose arrays line up index for
            // index with the content entries. An entry without Img_Path or Img_MainTitle leaves a
            // null slot.
            NewsTopicItemInfo newstopiciteminfo = new NewsTopicItemInfo();
            newstopiciteminfo.setGroup_sort(Integer.parseInt(sort_number) - 2 + "");
            String[] Img_Paths = new String[contentArr.length()];
            String[] Img_MainTitles = new String[contentArr.length()];
            for (int i = 0; i < contentArr.length(); i++) {
                JSONObject contentObj = (JSONObject) contentArr.get(i);
                if (contentObj.has("Img_Path")) {
                    Img_Paths[i] = contentObj.getString("Img_Path");
                }
                if (contentObj.has("Img_MainTitle")) {
                    Img_MainTitles[i] = contentObj.getString("Img_MainTitle");
                }
            }
            newstopiciteminfo.setImg_Paths(Img_Paths);
            newstopiciteminfo.setMainTitles(Img_MainTitles);
            newstopiciteminfo.setItem_type(1);
            newstopiciteminfo.setGroup_title(title);
            list.add(newstopiciteminfo);
        }
        return list;
    }

    public ArrayList<NewsTopicItemInfo> getTopLists() {
        return TopLists;
    }

    public void setTopLists(ArrayList<NewsTopicItemInfo> topLists) {
        TopLists = topLists;
    }

    public String getTopic_title() {
        return topic_title;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public String getTopic_guidance() {
        return topic_guidance;
    }

    public void setTopic_guidance(String topic_guidance) {
        this.topic_guidance = topic_guidance;
    }

    public String getTopic_title_Image_path() {
        return topic_title_Image_path;
    }

    public void setTopic_title_Image_path(String topic_title_Image_path) {
        this.topic_title_Image_path = topic_title_Image_path;
    }
}
