/*
 * Holds the open-platform play parameters of one live channel, on top of what LCRealSource
 * carries. Each setter stores its argument as given and each getter returns the stored value, so
 * whoever plays the source reads what was last set. Nothing here is checked or derived.
 */
package com.lc.media.components.live.source;

import com.lorreno.lc_common.talk.AudioSampleCfg;
import com.lorreno.lc_common.talk.VideoSampleCfg;

import java.util.ArrayList;

/**
 * Live view through the open platform: the access token and play token stand in for the device
 * login. targetDetectFrame switches the drawing of detection boxes on once the stream plays.
 */
public class LCOpenLiveSource extends LCRealSource {
    /**
     * The token fields start as empty strings, so their getters return null only if a setter was
     * given null.
     */
    private String accessToken = "";
    private String playToken = "";
    private String playTokenKey = "";
    private boolean isTls = false;
    /**
     * Starts at -1 until a setter is called; the value is stored without any range check.
     */
    private int imageSize = -1;
    private boolean forceMts = false;
    private boolean targetDetectFrame = false;
    /**
     * Both sample configs stay null until set, so code that reads them must handle null.
     */
    private VideoSampleCfg videoSampleCfg;
    private AudioSampleCfg audioSampleCfg;
    /**
     * Channels played next to this one; the list itself is kept, so callers add to it directly.
     */
    private final ArrayList<LCOpenLiveSource> associcatChannels = new ArrayList<>();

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

    public boolean isTls() {
        return isTls;
    }

    public void setTls(boolean tls) {
        isTls = tls;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public boolean getForceMts() {
        return forceMts;
    }

    public void setForceMts(boolean forceMts) {
        this.forceMts = forceMts;
    }

    public boolean getTargetDetectFrame() {
        return targetDetectFrame;
    }

    public void setTargetDetectFrame(boolean targetDetectFrame) {
        this.targetDetectFrame = targetDetectFrame;
    }

    public VideoSampleCfg getVideoSampleCfg() {
        return videoSampleCfg;
    }

    public void setVideoSampleCfg(VideoSampleCfg videoSampleCfg) {
        this.videoSampleCfg = videoSampleCfg;
    }

    public AudioSampleCfg getAudioSampleCfg() {
        return audioSampleCfg;
    }

    public void setAudioSampleCfg(AudioSampleCfg audioSampleCfg) {
        this.audioSampleCfg = audioSampleCfg;
    }

    /**
     * Returns the kept list itself, never a copy, so changes made through it change this source;
     * the field is final and set at construction, so it is never null.
     */
    public ArrayList<LCOpenLiveSource> getAssocicatChannels() {
        return associcatChannels;
    }
}
