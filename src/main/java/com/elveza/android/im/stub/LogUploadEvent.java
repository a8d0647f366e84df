package com.elveza.android.im.stub;

/**
 * Posted on the event bus when the IM log asks for its lines to be uploaded.
 */
public class LogUploadEvent {
}
