/*
 * News feed item for types 2202, 2201 and 1300. It holds a title, source, large image, small image
 * list, update time, comment count, topics, code and market, and it inherits marks from
 * MarksFlowItem. parseItem reads each field from the JSON object by hand and turns string arrays
 * into lists without empty entries. NewsGroupParser sets positionInGroup afterwards. imgList and
 * imageType use MultiImage to choose the images to show, and the list is cached on first use.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.sdk.home.FlowType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@FlowType(types = {2202, 2201, 1300})
public class NewsStyleItem extends MarksFlowItem implements MultiImage.IMultiImage {
    /**
     * 大图
     */
    @Nullable
    String imgUrl;

    // This field hides the source field of MarksFlowItem: getSource returns this one, and
    // parseItem writes only this one.
    @Nullable
    String source;

    @Nullable
    String title;

    /**
     * 更新时间
     */
    long updateTime;
    /**
     * 评论数
     */
    int commentCount = -1;

    @Nullable
    List<NewsTopic> simpleSpecial;
    /**
     * 小图列表
     */
    @Nullable
    List<String> imgUrlList;

    @Nullable
    String code;
    int market;

    // Index of the row within its group's JSON rows; it stays 0 unless the group parser sets it.
    int positionInGroup;

    // Cache filled by imgList(); null means the list has not been computed yet.
    @SuppressWarnings("unchecked")
    @Nullable
    List<String> imgList;

    @Nullable
    public String getImgUrl() {
        return imgUrl;
    }

    @Override
    @Nullable
    public String getSource() {
        return source;
    }

    public void setSource(@Nullable String source) {
        this.source = source;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public void setTitle(@Nullable String title) {
        this.title = title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Nullable
    public List<NewsTopic> getSimpleSpecial() {
        return simpleSpecial;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    public void setCode(@Nullable String code) {
        this.code = code;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getPositionInGroup() {
        return positionInGroup;
    }

    public void setPositionInGroup(int positionInGroup) {
        this.positionInGroup = positionInGroup;
    }

    public void setImgUrl(@Nullable String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setSimpleSpecial(@Nullable List<NewsTopic> simpleSpecial) {
        this.simpleSpecial = simpleSpecial;
    }

    public void setImgUrlList(@Nullable List<String> imgUrlList) {
        this.imgUrlList = imgUrlList;
    }

    public void setMarks(@Nullable List<String> marks) {
        this.marks = marks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        NewsStyleItem that = (NewsStyleItem) o;

        // Only title and code are added to the base equality, so images, times, topics and market
        // are ignored.
        return (title != null ? title.equals(that.title) : that.title == null)
                && (code != null ? code.equals(that.code) : that.code == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject jsonObject) {
        // Builds a fresh item and leaves the receiver unchanged. optString gives an empty string
        // for a missing key, so these strings are empty rather than null. optInt and optLong give
        // 0, so commentCount becomes 0 instead of its -1 default when the key is absent.
        NewsStyleItem newsStyleItem = new NewsStyleItem();
        newsStyleItem.setCode(jsonObject.optString("code"));
        newsStyleItem.setCommentCount(jsonObject.optInt("commentCount"));
        newsStyleItem.setImgUrl(jsonObject.optString("imgUrl"));
        newsStyleItem.setInfoCode(jsonObject.optString("infoCode"));
        newsStyleItem.setSource(jsonObject.optString("source"));
        newsStyleItem.setTitle(jsonObject.optString("title"));
        newsStyleItem.setUpdateTime(jsonObject.optLong("updateTime"));

        JSONArray simpleSpecial = jsonObject.optJSONArray("simpleSpecial");
        // A missing simpleSpecial key leaves the topic list null, and entries that are not objects
        // are skipped.
        if (simpleSpecial != null) {
            List<NewsTopic> newsTopics = new ArrayList<>();
            for (int i = 0; i < simpleSpecial.length(); i++) {
                JSONObject o = simpleSpecial.optJSONObject(i);
                if (o != null) {
                    NewsTopic topic = new NewsTopic();
                    topic.setName(o.optString("name"));
                    topic.setCode(o.optString("code"));
                    newsTopics.add(topic);
                }
            }
            newsStyleItem.setSimpleSpecial(newsTopics);
        }

        // A missing array stays null: getSubMark then returns null, and imgList falls back to
        // imgUrl alone.
        newsStyleItem.setImgUrlList(parseStringArray(jsonObject.optJSONArray("imgUrlList")));
        newsStyleItem.setMarks(parseStringArray(jsonObject.optJSONArray("marks")));
        newsStyleItem.setSubMarks(parseStringArray(jsonObject.optJSONArray("subMarks")));
        return new BaseFlowItem[]{newsStyleItem};
    }

    @Nullable
    private List<String> parseStringArray(@Nullable JSONArray jsonArray) {
        // A null array gives null and an empty array gives an empty list; empty strings are
        // skipped, so ["a", "", "b"] gives [a, b].
        if (jsonArray == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            String item = jsonArray.optString(i);
            if (!TextUtils.isEmpty(item)) {
                list.add(item);
            }
        }
        return list;
    }

    // Name and code of one topic from the simpleSpecial array, filled in by parseItem.
    public static class NewsTopic {
        @Nullable
        String name;
        @Nullable
        String code;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getCode() {
            return code;
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }

        public void setCode(@Nullable String code) {
            this.code = code;
        }
    }

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Nullable
    @Override
    public List<String> imgList() {
        // Computed once from imgUrl and imgUrlList, and later setters do not clear it, so set
        // those fields first. For example, imgUrl x with a two-entry list gives [x], which is
        // ITEM_IMAGE_SINGLE.
        if (imgList == null) {
            imgList = MultiImage.getImgList(imgUrl, imgUrlList);
        }
        return imgList;
    }

}
