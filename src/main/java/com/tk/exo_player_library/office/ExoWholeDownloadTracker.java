/*
 * Extends ExoDownloadTracker by choosing a download helper from a media URI's content type. The
 * constructor only forwards its arguments; getDownloadHelper maps DASH, SmoothStreaming and HLS to
 * their helpers built on the inherited dataSourceFactory, progressive media to a helper keyed by
 * cacheKey, and throws IllegalStateException for any other type.
 */
package com.tk.exo_player_library.office;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.legacy.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.ProgressiveDownloadHelper;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadHelper;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadHelper;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;
import com.tk.exo_player_library.offline.ExoDownloadTracker;

import java.io.File;

public class ExoWholeDownloadTracker extends ExoDownloadTracker {


    public ExoWholeDownloadTracker(Context context, DataSource.Factory dataSourceFactory, File actionFile, DownloadAction.Deserializer[] deserializers, Class<? extends DownloadService> downloadServiceClass) {
        super(context, dataSourceFactory, actionFile, deserializers, downloadServiceClass);
    }

    @Override
    protected DownloadHelper getDownloadHelper(Uri uri, String extension,String cacheKey) {
        // The extension, when given, overrides the URI path for type inference, so a URI ending in
        // .m3u8 gives TYPE_HLS while an unrecognised ending gives TYPE_OTHER.
        int type = Util.inferContentType(uri, extension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashDownloadHelper(uri, dataSourceFactory);
            case C.TYPE_SS:
                return new SsDownloadHelper(uri, dataSourceFactory);
            case C.TYPE_HLS:
                return new HlsDownloadHelper(uri, dataSourceFactory);
            case C.TYPE_OTHER:
                // Progressive downloads take the caller's cacheKey rather than the data source
                // factory.
                return new ProgressiveDownloadHelper(uri,cacheKey);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }
}
