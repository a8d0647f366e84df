package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * The hand-picked topic post a post belongs to, kept on the post (PostArticle) as it is.
 */
public class SelectPost implements Serializable {
}
