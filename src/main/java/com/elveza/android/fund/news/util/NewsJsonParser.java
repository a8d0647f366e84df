/*
 * Converts news JSON objects into NewsItem2, NewsPage and NewsExtra beans. parseNewsList maps each
 * entry of the "List" array field by field. parseTopicList walks the "topicInfo" modules, numbers
 * them and stores the digest of a type-0 module in static state. parseTopicBanner reads
 * "topicBanner" and attaches that stored digest, so it only gets the digest after parseTopicList
 * has run on a response. The static fields are shared by every caller and overwritten on each
 * parse.
 */
package com.elveza.android.fund.news.util;

import com.elveza.android.fund.news.bean.NewsExtra;
import com.elveza.android.fund.news.bean.NewsItem2;
import com.elveza.android.fund.news.bean.NewsPage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsJsonParser {
    /**
     * Holds the last TitleDigest seen in a ModuleType 0 module; it stays null until parseTopicList
     * meets such a module.
     */
    private static String topicDigest;
    /**
     * Number of modules that received a cover number in the latest parseTopicList run; it is reset
     * to zero at the start of each run.
     */
    private static int topicCount;

    /**
     * A missing "List" array throws, while a missing field in an entry falls back to the default
     * given beside it.
     */
    public static List<NewsItem2> parseNewsList(JSONObject json) throws Exception {

        List<NewsItem2> news = new ArrayList<NewsItem2>();
        JSONArray jsonArray = json.getJSONArray("List");
        for (int i = 0; i < jsonArray.length(); i++) {

            NewsItem2 info = new NewsItem2();
            // What each bean field holds is set by the JSON key read on its line, not by the
            // setter's name; for example setUrl receives "Title" and setImageUrl receives "Url".
            info.setTitle(jsonArray.getJSONObject(i).optString("Code", ""));
            info.setUrl(jsonArray.getJSONObject(i).optString("Title", ""));
            info.setType(jsonArray.getJSONObject(i).optInt("TitleColor", 0));
            info.setSource(jsonArray.getJSONObject(i).optString("Image", ""));
            info.setAuthor(jsonArray.getJSONObject(i).optString("Digest", ""));
            info.setShowTime(jsonArray.getJSONObject(i).optString("ReviewCount", "0"));
            info.setSummary(jsonArray.getJSONObject(i).optString("ReviewCountValue", "0"));
            info.setImageUrl(jsonArray.getJSONObject(i).optString("Url", ""));
            info.setCommentCount(jsonArray.getJSONObject(i).optInt("Type", 0));
            info.setPubTime(jsonArray.getJSONObject(i).optString("ShareCount", "0"));
            info.setContent(jsonArray.getJSONObject(i).optString("ShareCountValue", "0"));
            info.setComment(jsonArray.getJSONObject(i).optBoolean("CanShare", false));
            info.setTop(jsonArray.getJSONObject(i).optBoolean("CanReview", false));
            info.setNewsId(jsonArray.getJSONObject(i).optString("Time", ""));
            info.setLink(jsonArray.getJSONObject(i).optString("TimeValue", ""));
            info.setTag(jsonArray.getJSONObject(i).optString("OrderTimeValue", ""));
            info.setNewsType(jsonArray.getJSONObject(i).optString("TimePart", ""));
            info.setChannel(jsonArray.getJSONObject(i).optString("Tags", ""));
            info.setHot(jsonArray.getJSONObject(i).optBoolean("IsFast", false));
            info.setKeywords(jsonArray.getJSONObject(i).optString("Author", ""));
            info.setSelected(false);
            info.setSubtitle(jsonArray.getJSONObject(i).optString("Art_Media_Name", ""));
            // A missing GroupName yields the fixed Chinese placeholder text instead of an empty
            // string.
            info.setImgUrl(jsonArray.getJSONObject(i).optString("GroupName", "暂缺"));
            info.setRead(false);

            news.add(info);
        }
        return news;
    }

    /**
     * Every banner key is read with getString, so any missing key throws; the note is the static
     * digest from the latest parseTopicList, or null if none was seen.
     */
    public static NewsExtra parseTopicBanner(JSONObject jsonObj) throws Exception {
        NewsExtra extra = new NewsExtra();
        JSONObject json = jsonObj.getJSONObject("topicBanner");
        extra.setLabel(json.getString("Topic_Code"));
        extra.setCaption(json.getString("Topic_Title"));
        extra.setCategory(json.getString("Topic_SimTitle"));
        extra.setDetail(json.getString("Topic_Url"));
        extra.setExtra(json.getString("Topic_BannerImage"));
        extra.setNote(topicDigest);
        extra.setRemark(json.getString("ShareUrl"));
        return extra;
    }

    public static int getTopicCount() {
        return topicCount;
    }

    /**
     * Modules with an empty "content" array are skipped. Items of a ModuleType 0 module only
     * update the digest, and items of any other type each become a NewsPage. Any missing key read
     * with getString, getInt or getJSONArray throws and aborts the whole parse.
     */
    public static List<NewsPage> parseTopicList(JSONObject jsonObj) throws Exception {
        topicCount = 0;
        List<NewsPage> news = new ArrayList<NewsPage>();
        JSONArray jsonArray = jsonObj.getJSONArray("topicInfo");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject json = jsonArray.getJSONObject(i);
            if (json.getJSONArray("content").length() <= 0)
                continue;
            JSONArray jsonItems = json.getJSONArray("content");
            String lastModule = null;
            for (int j = 0; j < jsonItems.length(); j++) {
                JSONObject jsonItem = jsonItems.getJSONObject(j);
                if (json.getInt("ModuleType") == 0) {
                    // When a type-0 module has several items, the last item's digest is the one
                    // kept.
                    topicDigest = jsonItem.getString("TitleDigest");
                } else {
                    NewsPage info = new NewsPage();
                    info.setTitle(json.getString("Id"));
                    info.setSubtitle(json.getString("ModuleName"));
                    info.setPageCount(json.getInt("ModuleType"));
                    info.setSource(jsonItem.getString("Title"));
                    info.setPublishTime(jsonItem.getString("SubTitle"));
                    info.setChannel(jsonItem.getString("TitleDigest"));
                    info.setUrl(jsonItem.getString("ImgUrl"));
                    info.setViewCount(jsonItem.getInt("JumpType"));
                    info.setTag(jsonItem.getString("Code"));
                    info.setShareUrl(jsonItem.getString("Art_ReviewCount"));
                    info.setBodyText(jsonItem.getString("Art_ReviewCountValue"));
                    // Only ModuleType 2 items read a "topicImg" array, and each image maps ImgUrl
                    // to the name and TitleDigest to the url.
                    if (json.getInt("ModuleType") == 2) {
                        JSONArray images = jsonItem.getJSONArray("topicImg");
                        NewsPage.PageImage[] pageImages = new NewsPage.PageImage[images.length()];
                        for (int k = 0; k < images.length(); k++) {
                            JSONObject image = images.getJSONObject(k);
                            NewsPage.PageImage pageImage = new NewsPage.PageImage();
                            pageImage.setName(image.getString("ImgUrl"));
                            pageImage.setUrl(image.getString("TitleDigest"));
                            pageImages[k] = pageImage;
                        }

                        info.setImages(pageImages);
                    }
                    // lastModule is null until set and is then never cleared within the same
                    // module, so only the first item of each non-zero module gets a cover number;
                    // two such modules give "1" and "2" on their first items.
                    if (lastModule == null && !json.getString("ModuleName").equals(lastModule)) {
                        lastModule = json.getString("ModuleName");
                        int count = ++topicCount;
                        info.setCover(count + "");
                    }
                    news.add(info);
                }
            }
        }
        return news;
    }
}
