// Stand-in for the com.cd.libs utility library: loads pictures from url into ImageViews via a memory and file cache.
package com.cd.libs.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cd.libs.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    private static final float DEFAULT_W = 1080f;
    private static final float DEFAULT_H = 1920f;

    private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "ImageLoader");
        t.setDaemon(true);
        return t;
    });

    private final String cacheDir;
    private final MemoryCache memoryCache = new MemoryCache();
    private final Map<ImageView, String> requests =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    /** The file a url is cached in. */
    private File getFile(String url) {
        return new File(cacheDir, String.valueOf(url.hashCode()));
    }

    public void displayImage(String url, ImageView view, int defaultRes) {
        displayImage(url, view, 0f, 0f, defaultRes);
    }

    public void displayImage(String url, ImageView view, int width, int height, int defaultRes) {
        displayImage(url, view, (float) width, (float) height, defaultRes);
    }

    public void displayImage(final String url, final ImageView view, float width, float height, int defaultRes) {
        if (view == null) {
            return;
        }
        requests.put(view, url);
        if (defaultRes != 0) {
            view.setImageResource(defaultRes);
        }
        if (url == null || url.length() == 0) {
            return;
        }
        final float w = width > 0 ? width : DEFAULT_W;
        final float h = height > 0 ? height : DEFAULT_H;
        POOL.execute(() -> {
            if (!isCurrent(view, url)) {
                return;
            }
            Bitmap bitmap = memoryCache.get(url);
            if (bitmap == null) {
                bitmap = load(url, w, h);
                memoryCache.put(url, bitmap);
            }
            if (bitmap == null) {
                return;
            }
            final Bitmap result = bitmap;
            handler.post(() -> {
                if (isCurrent(view, url)) {
                    view.setImageBitmap(result);
                }
            });
        });
    }

    private boolean isCurrent(ImageView view, String url) {
        return url.equals(requests.get(view));
    }

    private Bitmap load(String url, float w, float h) {
        File file = getFile(url);
        Bitmap bitmap = Tools.decodeBitmap(file, w, h);
        if (bitmap != null) {
            return bitmap;
        }
        URLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            conn = new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).setInstanceFollowRedirects(true);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                Tools.CopyStream(in, out);
            }
            return Tools.decodeBitmap(file, w, h);
        } catch (Exception e) {
            file.delete();
            return null;
        } catch (OutOfMemoryError e) {
            memoryCache.clear();
            return null;
        } finally {
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
    }
}
