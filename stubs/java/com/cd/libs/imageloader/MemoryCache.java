// Stand-in for the com.cd.libs utility library: a least-recently-used bitmap cache bounded by byte count.
package com.cd.libs.imageloader;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class MemoryCache {

    private final LinkedHashMap<String, Bitmap> cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true);
    private final long limit;
    private long size;

    /** A cache using an eighth of the heap. */
    public MemoryCache() {
        limit = Runtime.getRuntime().maxMemory() / 8;
    }

    public synchronized Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (key == null || bitmap == null) {
            return;
        }
        Bitmap old = cache.put(key, bitmap);
        if (old != null) {
            size -= bytes(old);
        }
        size += bytes(bitmap);
        Iterator<Map.Entry<String, Bitmap>> it = cache.entrySet().iterator();
        while (size > limit && it.hasNext()) {
            size -= bytes(it.next().getValue());
            it.remove();
        }
    }

    public synchronized void clear() {
        cache.clear();
        size = 0;
    }

    private static long bytes(Bitmap bitmap) {
        return bitmap.getByteCount();
    }
}
