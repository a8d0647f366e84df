// Stand-in for the Xiaomi Mi Push SDK message (com.xiaomi.mipush.sdk.MiPushMessage), not served by
// any registry: the pushed text (content) and its notification title and description.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private String content;
    private String title;
    private String description;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + ", title=" + title + ", description=" + description + "}";
    }
}
