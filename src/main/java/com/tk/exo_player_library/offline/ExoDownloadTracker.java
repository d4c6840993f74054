package com.tk.exo_player_library.offline;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadService;
import com.google.android.exoplayer2.offline.legacy.DownloadHelper;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.File;

/**
 * Base of the download trackers: holds what a download needs (the data source factory, the file the
 * actions are kept in, their deserializers and the service that runs them). Subclasses pick the
 * download helper for each URI.
 */
public abstract class ExoDownloadTracker {

    protected final Context context;
    protected final DataSource.Factory dataSourceFactory;
    protected final File actionFile;
    protected final DownloadAction.Deserializer[] deserializers;
    protected final Class<? extends DownloadService> downloadServiceClass;

    public ExoDownloadTracker(Context context, DataSource.Factory dataSourceFactory, File actionFile,
                              DownloadAction.Deserializer[] deserializers,
                              Class<? extends DownloadService> downloadServiceClass) {
        this.context = context.getApplicationContext();
        this.dataSourceFactory = dataSourceFactory;
        this.actionFile = actionFile;
        this.deserializers = deserializers;
        this.downloadServiceClass = downloadServiceClass;
    }

    /**
     * @param extension overrides the URI's own suffix when choosing the stream type
     * @param cacheKey  names the stored entry of a progressive download
     */
    protected abstract DownloadHelper getDownloadHelper(Uri uri, String extension, String cacheKey);
}
