package com.ralledex.t10.model;

import java.util.Date;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class Follow {

    /**
     * The channel from one follows entry. Its followed flag is not set by parsing because that
     * field is transient.
     */
    private Channel channel;
    private Date createdAt;

    /**
     * 
     * @return
     *     The channel
     */
    public Channel getChannel() {
        return channel;
    }

    /**
     * 
     * @return
     *     The createdAt
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * 
     * @param channel
     *     The channel
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    /**
     * 
     * @param createdAt
     *     The createdAt
     */
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

}
