/*
 * Declares nine IM channel requests: reading a room's top users, entering and leaving a room,
 * muting and unmuting users, sending lights, authenticating, and reading the message index and
 * messages. Each call returns a RequestHandle; a caller that keeps handle.requestId can match it
 * against the requestId of the ImEventBuilder that reports the outcome.
 */
package com.elveza.emlive.sdk.im.channel;

import com.elveza.connect.RequestHandle;
import com.elveza.emlive.sdk.im.model.GagOnChannelUsersItem;

import java.util.List;

/**
 * The IM channel service: each call starts one request and answers with its handle; the outcome
 * comes as an ImEventBuilder on the event bus (ChannelServiceImpl).
 */
public interface ChannelService {

    RequestHandle getTopUsers(String imUserId, String accessToken, int channelId);

    RequestHandle enterChannel(String imUserId, String device, String accessToken, int channelId);

    RequestHandle leaveChannel(String imUserId, String accessToken, int channelId);

    /**
     * Muting takes GagOnChannelUsersItem entries, while unmuting takes plain strings.
     */
    RequestHandle gagOnChannelUsers(String imUserId, String accessToken, int channelId,
                                    List<GagOnChannelUsersItem> gagInfo);

    RequestHandle gagOffChannelUsers(String imUserId, String accessToken, int channelId, List<String> gagInfo);

    RequestHandle sendLightMessage(String imUserId, String accessToken, int channelId, int lightType, int lightNum);

    RequestHandle authUser(String uToken, String cToken, String uniqueId, String productType, String device,
                           String sessionInfo);

    RequestHandle getMsgMaxIndex(String imUserId, String accessToken, int channelId);

    /**
     * The index is the position in the room's messages from which they are read, as in
     * ImApiClient.getChannelMsg.
     */
    RequestHandle getChannelMessages(String imUserId, String accessToken, int channelId, long index);
}
