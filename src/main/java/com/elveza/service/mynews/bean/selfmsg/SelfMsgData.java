package com.elveza.service.mynews.bean.selfmsg;

/**
 * Reply of the self-stock messages list (MyNewsApi.getSelfMessages).
 */
public class SelfMsgData {
}
