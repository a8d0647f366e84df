package com.elveza.emlive.sdk.im.model;

import java.util.List;

/**
 * The IM server's user info (protocol 7, JSON in the feedback's data): the user's id, whether they
 * are gagged, and the texts the app keeps for them.
 */
public class IntegratedUser {
    private String id;
    private boolean gaged;
    private List<Prompt> systemPrompt;
    private List<Prompt> userPrompt;
    private List<CloseChannelTip> closeChannelTips;
    /** The rooms the user is gagged in. */
    private List<GagChannel> gagChannel;

    public String getId() {
        return id;
    }

    public boolean isGaged() {
        return gaged;
    }

    public List<Prompt> getSystemPrompt() {
        return systemPrompt;
    }

    public List<Prompt> getUserPrompt() {
        return userPrompt;
    }

    public List<CloseChannelTip> getCloseChannelTips() {
        return closeChannelTips;
    }

    /** The rooms the user is gagged in; empty when none. */
    public List<GagChannel> getGagChannel() {
        return gagChannel == null ? new java.util.ArrayList<GagChannel>() : gagChannel;
    }
}
