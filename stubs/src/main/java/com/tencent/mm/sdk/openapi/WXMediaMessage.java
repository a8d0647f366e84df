// Stand-in for the WeChat SDK's WXMediaMessage (com.tencent.mm.sdk.openapi): a shared message,
// its title, description, thumbnail and the media object it carries.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    /** What a message can carry (a web page, ...). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
