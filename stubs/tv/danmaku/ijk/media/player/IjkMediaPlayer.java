// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player, a native decoder not
// served by Maven Central). It decodes and plays nothing: it keeps the data source, options,
// volume and speed, and a position that advances with SystemClock.uptimeMillis() times the speed
// while started. The duration is the length a WAV source's header gives (the only media read),
// else fixed (DURATION_MS). prepareAsync posts
// onPrepared on the main looper (then, with the player option "start-on-prepared" not 0, starts);
// the first start after preparing posts MEDIA_INFO_AUDIO_RENDERING_START; reaching the duration
// posts onCompletion. An empty data source posts onError instead of onPrepared.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
    /** Length reported for a source whose length can't be read: 3 minutes. */
    public static final long DURATION_MS = 180_000L;
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> options = new HashMap<>();
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private String dataSource;
    private int audioStreamType;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private float speed = 1f;
    private boolean prepared;
    private boolean rendered;
    private boolean playing;
    /** Position when playing last started, and the clock at that moment. */
    private long basePosition;
    private long startedAt;
    private long durationMs = DURATION_MS;

    private final Runnable completion = () -> {
        basePosition = durationMs;
        playing = false;
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(this);
        }
    };

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setAudioStreamType(int streamType) {
        this.audioStreamType = streamType;
    }

    public void setDataSource(String path) throws IOException {
        this.dataSource = path;
    }

    public void prepareAsync() {
        final String source = dataSource;
        handler.post(() -> {
            if (source == null || !source.equals(dataSource)) {
                return;
            }
            if (TextUtils.isEmpty(source.trim())) {
                if (onErrorListener != null) {
                    onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
                }
                return;
            }
            durationMs = lengthOf(source);
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
            Object startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
            if (startOnPrepared instanceof Long && (Long) startOnPrepared != 0
                    || startOnPrepared instanceof String && !"0".equals(startOnPrepared)) {
                start();
            }
        });
    }

    public void start() throws IllegalStateException {
        if (!prepared || playing) {
            return;
        }
        if (basePosition >= durationMs) {
            basePosition = 0;
        }
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!rendered) {
            rendered = true;
            handler.post(() -> {
                if (playing && onInfoListener != null) {
                    onInfoListener.onInfo(this, MEDIA_INFO_AUDIO_RENDERING_START, 0);
                }
            });
        }
    }

    public void pause() throws IllegalStateException {
        if (playing) {
            basePosition = getCurrentPosition();
            playing = false;
            handler.removeCallbacks(completion);
        }
    }

    public void stop() throws IllegalStateException {
        pause();
        prepared = false;
        rendered = false;
        basePosition = 0;
    }

    /** Back to idle: no source, nothing pending. Options, listeners, volume and speed stay. */
    public void reset() {
        stop();
        handler.removeCallbacksAndMessages(null);
        dataSource = null;
    }

    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    public void seekTo(long msec) throws IllegalStateException {
        long position = Math.max(0, Math.min(msec, durationMs));
        basePosition = position;
        startedAt = SystemClock.uptimeMillis();
        if (playing) {
            scheduleCompletion();
        }
    }

    public long getCurrentPosition() {
        if (!playing) {
            return basePosition;
        }
        long played = (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return Math.min(durationMs, basePosition + played);
    }

    public long getDuration() {
        return prepared ? durationMs : 0;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) {
            return;
        }
        if (playing) {
            basePosition = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
        }
        this.speed = speed;
        if (playing) {
            scheduleCompletion();
        }
    }

    /** The speed set, or defaultValue when none was set. */
    public float getSpeed(float defaultValue) {
        return speed > 0 ? speed : defaultValue;
    }

    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        this.onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        this.onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        this.onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        this.onInfoListener = listener;
    }

    /** The length in a WAV source's 44-byte header (data size / byte rate), else DURATION_MS. */
    private static long lengthOf(String source) {
        try (InputStream in = new URL(source).openStream()) {
            byte[] header = new byte[44];
            int read = 0;
            for (int n; read < header.length && (n = in.read(header, read, header.length - read)) > 0; ) {
                read += n;
            }
            ByteBuffer b = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
            if (read == header.length && "RIFF".equals(new String(header, 0, 4, StandardCharsets.US_ASCII))
                    && "WAVE".equals(new String(header, 8, 4, StandardCharsets.US_ASCII)) && b.getInt(28) > 0) {
                return b.getInt(40) * 1000L / b.getInt(28);
            }
        } catch (IOException | RuntimeException e) {
            // not a readable WAV source
        }
        return DURATION_MS;
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        long left = (long) Math.ceil((durationMs - getCurrentPosition()) / speed);
        handler.postDelayed(completion, Math.max(0, left));
    }
}
