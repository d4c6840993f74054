package com.tk.view_library.floating.audio;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * IjkMediaPlayer that also keeps its playback state as a {@link Status}, which PDAudio reads to
 * tell playing, paused and idle apart.
 */
public class CustomIjkMediaPlayer extends IjkMediaPlayer {
    private Status state = Status.IDLE;

    public CustomIjkMediaPlayer() {
        // The state follows the player's callbacks even when no listener is set.
        setOnPreparedListener(null);
        setOnCompletionListener(null);
        setOnErrorListener(null);
    }

    public Status getState() {
        return state;
    }

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        state = Status.INITIALIZED;
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        // Only a prepared, paused or finished player starts playing.
        if (state == Status.PREPARED || state == Status.PAUSED || state == Status.COMPLETED) {
            state = Status.STARTED;
        }
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        if (state == Status.STARTED) {
            state = Status.PAUSED;
        }
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        if (state != Status.IDLE) {
            state = Status.STOPPED;
        }
    }

    @Override
    public void reset() {
        super.reset();
        state = Status.IDLE;
    }

    @Override
    public void release() {
        super.release();
        state = Status.IDLE;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        super.setOnPreparedListener(mp -> {
            state = Status.PREPARED;
            if (listener != null) {
                listener.onPrepared(mp);
            }
        });
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        super.setOnCompletionListener(mp -> {
            state = Status.COMPLETED;
            if (listener != null) {
                listener.onCompletion(mp);
            }
        });
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        super.setOnErrorListener((mp, what, extra) -> {
            // Status has no error state: a failed player counts as idle.
            state = Status.IDLE;
            return listener != null && listener.onError(mp, what, extra);
        });
    }
}
