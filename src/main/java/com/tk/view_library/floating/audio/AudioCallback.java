/*
 * Receives the playback lifecycle events that PDAudio fires to each registered callback, one
 * method per state.
 */
package com.tk.view_library.floating.audio;

public interface AudioCallback {
    void onAudioIdle();
    void onAudioError();
    void onAudioPrepared();
    void onAudioStop();
    void onAudioCompleted();
    void onAudioStarted();
    void onAudioPaused();
    void onAudioResumed();
}
