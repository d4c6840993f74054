// Stand-in for ExoPlayer 2.8/2.9's offline.DownloadAction, which the served 2.14.2 no longer has.
// The project names only the type and its nested Deserializer (as an array parameter), so that is all it holds.
package com.google.android.exoplayer2.offline;

/**
 * A download request (stand-in: type only).
 */
public abstract class DownloadAction {

    /**
     * Reads a stored action back (stand-in: type only).
     */
    public abstract static class Deserializer {
    }
}
