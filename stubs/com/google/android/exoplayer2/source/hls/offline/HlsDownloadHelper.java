// Stand-in for ExoPlayer 2.8/2.9's source.hls.offline.HlsDownloadHelper, which the served 2.14.2 lacks
// (nor is the hls module served).
package com.google.android.exoplayer2.source.hls.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.legacy.DownloadHelper;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Download helper for a HLS stream, whose manifest is read through the given data source factory.
 */
public class HlsDownloadHelper extends DownloadHelper {

    private final DataSource.Factory manifestDataSourceFactory;

    public HlsDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        super(uri);
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }
}
