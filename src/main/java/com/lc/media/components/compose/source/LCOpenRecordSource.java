package com.lc.media.components.compose.source;

import com.lc.media.components.source.RemoteSource;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording played through the open platform: the access token and the play token stand in
 * for the device login. The subclasses say where the recording is (cloud, device file, device
 * time span).
 */
public class LCOpenRecordSource extends RemoteSource {
    private String accessToken = "";
    private String playToken = "";
    /**
     * Key of the play token; empty means the key stored by the SDK.
     */
    private String playTokenKey = "";
    /**
     * Play speed; a negative value n means 1/|n|. The plugin keeps it in step with the player.
     */
    private float speed = 1f;
    /**
     * Recordings of the associated channels, played next to this one. The list itself is kept,
     * so callers add to it directly.
     */
    private final List<LCOpenRecordSource> associcatChannels = new ArrayList<>();

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getPlayToken() {
        return playToken;
    }

    public void setPlayToken(String playToken) {
        this.playToken = playToken;
    }

    public String getPlayTokenKey() {
        return playTokenKey;
    }

    public void setPlayTokenKey(String playTokenKey) {
        this.playTokenKey = playTokenKey;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public List<LCOpenRecordSource> getAssocicatChannels() {
        return associcatChannels;
    }
}
