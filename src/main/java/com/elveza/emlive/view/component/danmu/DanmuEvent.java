package com.elveza.emlive.view.component.danmu;

/**
 * Posted on the EventBus when a danmaku row has finished its run and is free for the next one.
 */
public class DanmuEvent {
}
