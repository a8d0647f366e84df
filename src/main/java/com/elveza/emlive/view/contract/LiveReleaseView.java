package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.channel.model.ChannelLabel;

import java.util.List;

/** The release form before going live, as its presenter answers it. */
public interface LiveReleaseView {
    /** Not signed in: the message, then the login. */
    void showMessageAndRedirect(String msg);

    /** The user cannot go live: the message in a dialog that closes the page. */
    void showExitDialog(String msg);

    void onChannelLabelsLoaded(List<ChannelLabel> list);

    void onChannelLabelsError();

    void onNetworkError();
}
