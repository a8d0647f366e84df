package com.elveza.event;

import android.os.Bundle;

/**
 * Posted on the default bus by a post's reply list for the screen around it: type 1 the list has
 * loaded (its bundle holds "allCount", the count of all replies), 2 a refresh has begun, 3 a
 * refresh has ended, 4 a reply written here was added before the server listed it.
 */
public class ReplyListEvent {

    public final int type;
    private Bundle bundle;

    public ReplyListEvent(int type) {
        this.type = type;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
