package com.elveza.emlive.view.contract;

/**
 * Told the outcome of gagging a viewer of a room or lifting the gag, with the server's message.
 */
public interface ChannelGagView {
    void onGagOnSucceed(String message);

    void onGagOnFailed(String message);

    void onGagOffSucceed(String message);

    void onGagOffFailed(String message);
}
