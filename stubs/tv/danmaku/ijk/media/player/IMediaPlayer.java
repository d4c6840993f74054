// Stand-in for ijkplayer (tv.danmaku.ijk.media.player, not served by Maven Central): the player
// interface with the listener types and the info code the code uses.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
    /** Info: the first audio has been rendered after start. */
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
