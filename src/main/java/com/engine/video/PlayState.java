package com.engine.video;

/**
 * State of an audio or video player as its controls show it. Passed in Intents (enums are
 * Serializable).
 */
public enum PlayState {
    /** Nothing loaded, or playback ended or stopped. */
    INIT,
    /** Play was asked for; the media is loading. */
    PREPARE,
    PLAYING,
    PAUSE
}
