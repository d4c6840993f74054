package com.tk.exo_player_library.listener;

import com.google.android.exoplayer2.upstream.DataSource;

/**
 * 数据源提供接口
 */

public interface DataSourceListener {

    /**
     * 返回数据源工厂
     */
    DataSource.Factory getDataSourceFactory();

}
