package com.elveza.android.im;

/** Posted on the event bus when the IM connection is unstable, so the open rooms can tell the user. */
public class IMConnectionEvent {
}
