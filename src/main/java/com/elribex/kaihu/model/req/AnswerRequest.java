/*
 * Socket message with Id 90 that carries a question and its answer in DATA.
 */
package com.elribex.kaihu.model.req;

public class AnswerRequest extends BaseRequest {
    public AnswerRequest(String question, String answer) {
        super(90);
        DATA.put("question", question);
        DATA.put("answer", answer);
    }
}
