package com.elveza.home.bean;

import java.io.Serializable;

/**
 * A question type the feedback page offers.
 */
public class FeedbackQuestionTypeItem implements Serializable {

    private String id;
    private String name;
}
