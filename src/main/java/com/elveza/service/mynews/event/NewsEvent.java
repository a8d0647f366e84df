package com.elveza.service.mynews.event;

/**
 * An event of the news pages on the EventBus; type tells what happened (420: the live tab has
 * opened the live pages or its login prompt has ended).
 */
public class NewsEvent {
    public int type;

    public NewsEvent setType(int type) {
        this.type = type;
        return this;
    }
}
