package com.elveza.service.guba.bean;

import java.io.Serializable;

/**
 * The hand-picked topic a post belongs to, kept on the post (PostArticle) as it is.
 */
public class SelectTopic implements Serializable {
}
