/*
 * Declares the outgoing socket messages: answer, dequeue, enqueue, enter room, login, and upload
 * confirmations for signed images and video, each returning whether it was sent.
 */
package com.elribex.kaihu.net.socket;

public interface MessageSender {

    /**
     * 回复用户消息
     */
    boolean sendAnswerMsg(String question, String answer);

    /**
     * 退出排队
     */
    boolean sendDequeueMsg(String skipReason);

    boolean sendEnqueueMsg(String cookies, String id, int mid, boolean queueType, long enqueueTime, long eligibleTime);

    boolean sendEnterRoomMsg(long type, int requestSeatNo, int mode);

    boolean sendLoginMsg(String roomId, String seatNo);

    /**
     * 授权拍照上传成功
     */
    boolean sendSignUploadOKMsg(String uploadUrl, int imgLength, int curIndex);

    /**
     * 视频上传成功
     */
    boolean sendVideoUploadOKMsg(String uploadUrl, int videoTime, int curIndex);

}
