package com.tk.view_library.floating.audio;

/**
 * Playback states of the audio player. Ordinals follow declaration order, with PREPARED last.
 */
public enum  Status {

    /**
     * The status for idle.
     */
    IDLE,

    /**
     * The status for initialized.
     */
    INITIALIZED,

    /**
     * The status for started.
     */
    STARTED,

    /**
     * The status for paused.
     */
    PAUSED,

    /**
     * The status for stopped.
     */
    STOPPED,
    /**
     * The status for completed.
     */
    COMPLETED,
    PREPARED;
}
