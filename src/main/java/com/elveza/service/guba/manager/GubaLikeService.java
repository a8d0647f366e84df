package com.elveza.service.guba.manager;

import com.elveza.service.guba.api.GubaApiImpl;

/**
 * Likes of replies: like / cancelLike send the like of the reply replyId under the post (or news
 * article) postId of the given type to the guba server; given no reply, the like of the article
 * id itself (type 9: a portfolio).
 */
public class GubaLikeService {

    private static final GubaLikeService INSTANCE = new GubaLikeService();

    private GubaLikeService() {
    }

    public static GubaLikeService getInstance() {
        return INSTANCE;
    }

    public void like(String replyId, String postId, int type) {
        GubaApiImpl.getInstance().likeReply(replyId, postId, type);
    }

    public void like(String id, int type) {
        GubaApiImpl.getInstance().likeArticle(id, type);
    }

    public void cancelLike(String id, int type) {
        GubaApiImpl.getInstance().cancelLikeArticle(id, type);
    }

    public void cancelLike(String replyId, String postId, int type) {
        GubaApiImpl.getInstance().cancelLikeReply(replyId, postId, type);
    }
}
