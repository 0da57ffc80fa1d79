/*
 * Adds three fields to the common notification data: the channel the message points at, a link and
 * the channel's status. Only the channel id can be read back, through its getter.
 */
package com.telraren.eitvplay.notification.firebase;

/** A channel changed ("channel.{status}", e.g. channel.live): the message points at the channel. */
public class ChannelUpdateMessage extends NotificationMessage {

    private final String channelId;
    private final String link;
    private final String channelStatus;

    /**
     * The common fields go to the superclass first, and the three channel fields are kept exactly
     * as passed.
     */
    public ChannelUpdateMessage(String id, String channelId, String link, String type, String channelStatus, String body, long sentTime, boolean opened) {
        super(id, type, body, sentTime, opened);
        this.channelId = channelId;
        this.link = link;
        this.channelStatus = channelStatus;
    }

    public String getChannelId() {
        return channelId;
    }
}
