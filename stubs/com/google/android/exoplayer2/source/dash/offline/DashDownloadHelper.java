// Stand-in for ExoPlayer 2.8/2.9's source.dash.offline.DashDownloadHelper, which the served 2.14.2 lacks
// (nor is the dash module served).
package com.google.android.exoplayer2.source.dash.offline;

import android.net.Uri;

import com.google.android.exoplayer2.offline.legacy.DownloadHelper;
import com.google.android.exoplayer2.upstream.DataSource;

/**
 * Download helper for a DASH stream, whose manifest is read through the given data source factory.
 */
public class DashDownloadHelper extends DownloadHelper {

    private final DataSource.Factory manifestDataSourceFactory;

    public DashDownloadHelper(Uri uri, DataSource.Factory manifestDataSourceFactory) {
        super(uri);
        this.manifestDataSourceFactory = manifestDataSourceFactory;
    }
}
