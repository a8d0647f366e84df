/*
 * Feed entry for forum posts, registered under type 2502, mapped from JSON by parseItem and
 * exposing its pictures through IMultiImage. Equality adds author, postId and postTopic to the
 * MarksFlowItem comparison.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtil;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

@FlowType(types = 2502)
public class GubaItem extends MarksFlowItem implements MultiImage.IMultiImage {
    @Nullable
    String author;
    /**
     * Kept as the string delivered in the payload, so callers that need a number must convert it
     * themselves.
     */
    @Nullable
    String commentCount;
    @Nullable
    String postId;
    @Nullable
    String postTopic;
    @Nullable
    String gubaName;
    @Nullable
    List<String> imgUrlList;
    /**
     * Derived cache built on the first imgList() call, with the parsed imgUrlList as its only
     * source.
     */
    @Nullable
    List<String> imgList;

    @Nullable
    public String getAuthor() {
        return author;
    }

    @Nullable
    public String getCommentCount() {
        return commentCount;
    }

    @Nullable
    public String getPostId() {
        return postId;
    }

    @Nullable
    public String getPostTopic() {
        return postTopic;
    }

    @Nullable
    public String getGubaName() {
        return gubaName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Delegates to MarksFlowItem first, then requires author, postId and postTopic to match.
        // gubaName and commentCount affect neither equality nor hashCode.
        if (!super.equals(o))
            return false;

        GubaItem gubaItem = (GubaItem) o;

        if (author != null ? !author.equals(gubaItem.author) : gubaItem.author != null) return false;
        if (postId != null ? !postId.equals(gubaItem.postId) : gubaItem.postId != null) return false;
        return postTopic != null ? postTopic.equals(gubaItem.postTopic) : gubaItem.postTopic == null;

    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (author != null ? author.hashCode() : 0);
        result = 31 * result + (postId != null ? postId.hashCode() : 0);
        result = 31 * result + (postTopic != null ? postTopic.hashCode() : 0);
        return result;
    }

    @Override
    public BaseFlowItem[] parseItem(@NonNull JSONObject object) {
        // Maps the JSON text onto a new GubaItem and wraps it in a one-element array, or returns
        // null when the mapping yields null.
        GubaItem article = JsonUtil.fromJson(object.toString(), GubaItem.class);
        return article == null ? null : new BaseFlowItem[]{article};
    }

    @Override
    public int imageType() {
        return MultiImage.getItemImageType(imgList());
    }

    @Override
    public List<String> imgList() {
        if (imgList == null) {
            // Passes null as the single-image argument, so only imgUrlList feeds the list.
            // CFHStyleItem, by contrast, also passes imgUrl.
            imgList = MultiImage.getImgList(null, imgUrlList);
        }
        return imgList;
    }
}
