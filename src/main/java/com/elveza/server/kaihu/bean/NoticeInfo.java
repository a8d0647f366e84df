package com.elveza.server.kaihu.bean;

/**
 * A notice shown during account opening.
 */
public class NoticeInfo {
}
