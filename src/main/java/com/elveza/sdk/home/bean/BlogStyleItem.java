/*
 * Feed entry for blog articles, registered under type 1500 through its FlowType annotation. It is
 * mapped from a JSON object and compared by infoCode, blogerId and articleId.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.FlowType;

import org.json.JSONObject;

@FlowType(types = 1500)
public class BlogStyleItem extends BaseFlowItem {
    @Nullable
    String blogerId;
    @Nullable
    String title;
    long articleTime;
    @Nullable
    String articleId;
    @Nullable
    String guYouChengHao;

    @Nullable
    public String getBlogerId() {
        return blogerId;
    }

    public long getArticleTime() {
        return articleTime;
    }

    @Nullable
    public String getArticleId() {
        return articleId;
    }

    @Nullable
    public String getGuYouChengHao() {
        return guYouChengHao;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Starts from the base comparison, so infoCode must match before blogerId and articleId
        // are checked. hashCode folds the same three fields in the same order with the 31
        // multiplier.
        if (!super.equals(o)) return false;

        BlogStyleItem that = (BlogStyleItem) o;

        if(blogerId != null ? !blogerId.equals(that.blogerId) : that.blogerId != null) return false;
        return articleId != null ? articleId.equals(that.articleId) : that.articleId == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (blogerId != null ? blogerId.hashCode() : 0);
        result = 31 * result + (articleId != null ? articleId.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        // Serializes the JSONObject back to text and maps it onto a new BlogStyleItem. A null
        // result from the mapper becomes a null array; otherwise the item is returned in a
        // one-element array.
        BlogStyleItem item = JsonUtil.fromJson(object.toString(), BlogStyleItem.class);
        return item == null ? null : new BaseFlowItem[]{item};
    }
}
