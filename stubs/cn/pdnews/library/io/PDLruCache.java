// Stand-in for the in-house cn.pdnews.library cache (not published). A least-recently-used cache
// of objects, in memory and on disk under the app's cache dir (directory "pdlru"): each entry is a
// file holding the object's class name on the first line and its Gson JSON after it, so it can be
// read back after a restart (the files' times give the use order at start). load(maxCount) sets
// how many entries are kept; beyond that the least recently used ones are dropped, in memory and
// on disk.
package cn.pdnews.library.io;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.pdnews.library.io.lru.data.CacheResult;
import cn.pdnews.library.io.lru.utils.AppLog;

public class PDLruCache {
    private static final String TAG = "PDLruCache";
    private static final int DEFAULT_MAX_COUNT = 100;
    private static PDLruCache instance;

    private final File dir;
    private final Gson gson = new Gson();
    private int maxCount = DEFAULT_MAX_COUNT;
    private final LinkedHashMap<String, Object> memory = new LinkedHashMap<String, Object>(16, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
            return size() > maxCount;
        }
    };

    /** Entry files by file name, least recently used first. */
    private final LinkedHashMap<String, File> files = new LinkedHashMap<>(16, 0.75f, true);

    private PDLruCache(Context context) {
        dir = new File(context.getCacheDir(), "pdlru");
        File[] found = dir.listFiles();
        if (found != null) {
            Arrays.sort(found, Comparator.comparingLong(File::lastModified));
            for (File file : found) {
                files.put(file.getName(), file);
            }
        }
    }

    public static synchronized PDLruCache with(Context context) {
        if (instance == null) {
            instance = new PDLruCache(context.getApplicationContext());
        }
        return instance;
    }

    /** Sets how many entries are kept, then returns this cache for save. */
    public synchronized PDLruCache load(int maxCount) {
        this.maxCount = Math.max(1, maxCount);
        trim();
        return this;
    }

    public synchronized void save(String key, Object value) {
        if (key == null || value == null) {
            return;
        }
        memory.put(key, value);
        dir.mkdirs();
        File file = fileOf(key);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(value.getClass().getName());
            writer.write('\n');
            gson.toJson(value, writer);
        } catch (Exception e) {
            AppLog.e(TAG, "save " + key + ": " + e);
            file.delete();
            return;
        }
        touch(file);
        trim();
    }

    /** The entry saved under key, or null when there is none or it cannot be read back. */
    public synchronized CacheResult read(String key) {
        if (key == null) {
            return null;
        }
        Object value = memory.get(key);
        File file = fileOf(key);
        if (value == null && file.isFile()) {
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                Class<?> type = Class.forName(reader.readLine(), true, PDLruCache.class.getClassLoader());
                value = gson.fromJson((Reader) reader, type);
                if (value != null) {
                    memory.put(key, value);
                }
            } catch (Exception e) {
                AppLog.e(TAG, "read " + key + ": " + e);
                file.delete();
                files.remove(file.getName());
            }
        }
        if (value == null) {
            return null;
        }
        if (file.isFile()) {
            touch(file);
        }
        return new CacheResult(value);
    }

    public synchronized void clear() {
        memory.clear();
        files.clear();
        File[] found = dir.listFiles();
        if (found != null) {
            for (File file : found) {
                file.delete();
            }
        }
    }

    /** Marks the file as the most recently used one. */
    private void touch(File file) {
        files.put(file.getName(), file);
        file.setLastModified(System.currentTimeMillis());
    }

    /** Drops the least recently used entries beyond maxCount. */
    private void trim() {
        while (memory.size() > maxCount) {
            memory.remove(memory.keySet().iterator().next());
        }
        while (files.size() > maxCount) {
            String eldest = files.keySet().iterator().next();
            files.remove(eldest).delete();
        }
    }

    private File fileOf(String key) {
        try {
            return new File(dir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
