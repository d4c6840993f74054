package com.tk.exo_player_library.factory;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * The plain data source: http(s), files, assets and content URIs, with this app's user agent.
 */
public class JDefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory factory;

    public JDefaultDataSourceFactory(Context context) {
        factory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getApplicationContext().getPackageName()));
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
