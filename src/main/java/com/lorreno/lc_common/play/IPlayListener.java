package com.lorreno.lc_common.play;

/**
 * Callbacks of the native player (PlayManager.setPlayerListener). They arrive on the player's own
 * thread, not the main thread.
 */
public interface IPlayListener {
    /**
     * Result of a play request: code and type as the engine reports them (type 99 means the
     * stream description itself was refused); info says why.
     */
    void onPlayerResult(String code, int type, String info);

    /** The stream began to play. */
    void onPlayBegan();
}
