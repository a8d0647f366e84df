package com.elveza.service.guba.api;

/** A guba page or its host taking an exchange named by a key of ActionKeys. */
public interface GubaCallback {
    <I, O> O invoke(GubaAction<I, O> action, I input);
}
