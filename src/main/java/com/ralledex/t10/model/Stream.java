package com.ralledex.t10.model;

import com.google.gson.annotations.SerializedName;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class Stream {

    /**
     * Null when the stream object has no channel, so callers must check before using it.
     */
    private Channel channel;
    /**
     * Kept separately from the game in the nested channel, and parsed from the stream object
     * itself.
     */
    private String game;
    /**
     * Maps the JSON key "_id"; it stays 0 if absent.
     */
    @SerializedName("_id")
    private long id;
    private ImageDescription preview;
    /**
     * A long, so large viewer counts do not overflow; 0 if absent.
     */
    private long viewers;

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
     *     The game
     */
    public String getGame() {
        return game;
    }

    /**
     * 
     * @return
     *     The id
     */
    public long getId() {
        return id;
    }

    /**
     * 
     * @return
     *     The preview
     */
    public ImageDescription getPreview() {
        return preview;
    }

    /**
     * 
     * @return
     *     The viewers
     */
    public long getViewers() {
        return viewers;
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
     * @param game
     *     The game
     */
    public void setGame(String game) {
        this.game = game;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * 
     * @param preview
     *     The preview
     */
    public void setPreview(ImageDescription preview) {
        this.preview = preview;
    }

    /**
     * 
     * @param viewers
     *     The viewers
     */
    public void setViewers(long viewers) {
        this.viewers = viewers;
    }

}
