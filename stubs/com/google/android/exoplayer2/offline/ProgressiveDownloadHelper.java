// Stand-in for ExoPlayer 2.8/2.9's offline.ProgressiveDownloadHelper, which the served 2.14.2 lacks.
package com.google.android.exoplayer2.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.legacy.DownloadHelper;

/**
 * Download helper for a progressive (single file) stream; the stored entry is named by customCacheKey.
 */
public class ProgressiveDownloadHelper extends DownloadHelper {

    private final String customCacheKey;

    public ProgressiveDownloadHelper(Uri uri, String customCacheKey) {
        super(uri);
        this.customCacheKey = customCacheKey;
    }
}
