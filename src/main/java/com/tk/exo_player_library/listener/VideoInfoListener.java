/*
 * Playback state callbacks: start with duration, reset, loading changes, playing state, end and
 * errors.
 */
package com.tk.exo_player_library.listener;

import com.google.android.exoplayer2.ExoPlaybackException;

public interface VideoInfoListener {

    void onPlayStart(long duration);

    void playReset();

    void onLoadingChanged();

    void isPlaying(boolean isPlayNow);

    void onPlayEnd();

    void onPlayerError(ExoPlaybackException error);
}
