package com.ralledex.t10.model;

/**
 * GSON bindings for twitch json api.
 *
 */
@SuppressWarnings("unused")
public class TopGame {

    /**
     * Primitive counts read as 0 when the key is absent.
     */
    private int channels;
    /**
     * Null if the entry has no game object.
     */
    private Game game;
    private long viewers;

    /**
     * 
     * @return
     *     The channels
     */
    public int getChannels() {
        return channels;
    }

    /**
     * 
     * @return
     *     The game
     */
    public Game getGame() {
        return game;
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
     * @param channels
     *     The channels
     */
    public void setChannels(int channels) {
        this.channels = channels;
    }

    /**
     * 
     * @param game
     *     The game
     */
    public void setGame(Game game) {
        this.game = game;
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
