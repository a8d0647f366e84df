package com.elveza.service.guba.bean;

import java.io.Serializable;

/**
 * A stock named by a topic (Topic's stockList, read by gson); nothing reads its fields yet.
 */
public class TopicStock implements Serializable {
}
