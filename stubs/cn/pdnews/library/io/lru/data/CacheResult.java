// Stand-in for the in-house cn.pdnews.library cache (not published): what PDLruCache.read finds.
package cn.pdnews.library.io.lru.data;

public class CacheResult {
    /** The cached object, as it was saved. */
    public Object data;

    public CacheResult(Object data) {
        this.data = data;
    }
}
