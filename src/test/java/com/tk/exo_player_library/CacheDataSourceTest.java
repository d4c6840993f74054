/*
 * A Robolectric test that reads local files through the cache from DefaultCacheDataSourceFactory
 * and then checks how much the cache keeps.
 */
package com.tk.exo_player_library;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.tk.exo_player_library.factory.DefaultCacheDataSourceFactory;
import com.tk.exo_player_library.factory.VideoCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheDataSourceTest {

    /** Clips read through a cache, together past its limit, leave no more than the limit cached. */
    @Test
    public void cacheKeepsToItsSizeLimit() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        // 4000 is the cache limit. Two 3000-byte clips together exceed it, but either one alone
        // fits.
        DefaultCacheDataSourceFactory factory = new DefaultCacheDataSourceFactory(context, 4000);
        for (String name : new String[]{"first.bin", "second.bin"}) {
            File clip = new File(context.getFilesDir(), name);
            Files.write(clip.toPath(), new byte[3000]);
            DataSource source = factory.createDataSource();
            source.open(new DataSpec(Uri.fromFile(clip)));
            int read = 0;
            // Reads in 512-byte chunks until end of input, so each clip is fully read and written
            // into the cache.
            for (int n; (n = source.read(new byte[512], 0, 512)) != C.RESULT_END_OF_INPUT; ) {
                read += n;
            }
            source.close();
            assertEquals(3000, read);
        }
        // Only 3000 bytes may remain, meaning one clip was evicted. The test expects getInstance
        // to return the cache the factory filled.
        assertEquals(3000, VideoCache.getInstance(null, 0).getCacheSpace());
    }
}
