/*
 * Supplies the video player with a data source factory that fetches media over OkHttp; each call
 * to getDataSourceFactory builds a fresh OkHttpClient and bandwidth meter rather than sharing one.
 */
package com.tk.global_times.main.video.source;

import android.content.Context;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.tk.exo_player_library.listener.DataSourceListener;

import okhttp3.OkHttpClient;

public class Data2Source implements DataSourceListener {
    private Context context;

    public Data2Source(Context context) {
        this.context = context;
    }

    @Override
    public DataSource.Factory getDataSourceFactory() {
        final OkHttpClient okClient= new OkHttpClient();
        // The user agent is built from the application's package name plus ExoPlayer's own version
        // details.
        return new OkHttpDataSourceFactory(okClient, Util.getUserAgent(context, context.getApplicationContext().getPackageName()), new DefaultBandwidthMeter());
    }
}
