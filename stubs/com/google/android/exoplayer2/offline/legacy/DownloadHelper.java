// Stand-in for the abstract offline.DownloadHelper of ExoPlayer 2.8/2.9, the common type of the
// Progressive/Dash/Hls/SsDownloadHelper stand-ins. The served 2.14.2 has a final class with another API
// under com.google.android.exoplayer2.offline.DownloadHelper, which can be neither redefined nor
// subclassed, so this one lives in its own package.
package com.google.android.exoplayer2.offline.legacy;

import android.net.Uri;

/**
 * A helper that prepares the download of the media at one URI.
 */
public abstract class DownloadHelper {

    protected final Uri uri;

    protected DownloadHelper(Uri uri) {
        this.uri = uri;
    }
}
