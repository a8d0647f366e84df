package com.elveza.emlive.sdk.vote.impl;

import com.elveza.connect.RequestHandle;

/** Votes in a room's polls; the answer comes later as a VoteEventBuilder on the event bus. */
public interface VoteFacade {
    RequestHandle vote(String operateId, int channelId);
}
