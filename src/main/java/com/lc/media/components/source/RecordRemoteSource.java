package com.lc.media.components.source;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote recording (cloud or device): adds the play speed and the channels played with it.
 */
public class RecordRemoteSource extends RemoteSource {
    /**
     * Play speed; a negative value n means 1/|n|. The plugins keep it in step with the player.
     */
    private float speed = 1f;
    /**
     * Recordings of the associated channels, played next to this one. The list itself is kept,
     * so callers add to it directly.
     */
    private final List<RecordRemoteSource> associcatChannels = new ArrayList<>();

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public List<RecordRemoteSource> getAssocicatChannels() {
        return associcatChannels;
    }
}
