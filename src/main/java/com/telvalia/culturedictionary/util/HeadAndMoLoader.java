/*
 * Loads one image into two views. The head view gets the decoded bitmap, and the background view
 * gets whatever the optional Loader makes from it. display hands each request to a three-thread
 * pool. The worker checks the in-memory cache, then a disk file named after the URL, then
 * downloads into that file and decodes it. The result is posted through a Handler to set both
 * views. configCacheDir should run before display, because disk files are created under cachedir.
 */
package com.telvalia.culturedictionary.util;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.cd.libs.imageloader.MemoryCache;
import com.cd.libs.utils.FastBlur;
import com.cd.libs.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HeadAndMoLoader {
    /**
     * The Handler binds to the thread that constructs this object, so construct it on the UI
     * thread for the view updates to be valid.
     */
    private Handler handler = new Handler();
    private MemoryCache mc = new MemoryCache();
    private String cachedir;
    private ImageView head;
    private ImageView bgview;
    public Loader loader;
    private ExecutorService ecservice;

    public HeadAndMoLoader(ImageView head, ImageView bgview) {
        this.head = head;
        this.bgview = bgview;
        // Requests run concurrently and may finish out of order, so the last task to finish
        // decides what the views show.
        ecservice = Executors.newFixedThreadPool(3);
    }

    public HeadAndMoLoader configCacheDir(String path) {
        cachedir = path;
        File file = new File(cachedir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return this;
    }

    private File getFile(String url) {
        // The file name is the decimal hashCode of the URL, so two URLs with equal hash codes
        // share one file.
        return new File(cachedir, String.valueOf(url.hashCode()));
    }

    @SuppressLint("NewApi")
    public void display(String path, int width, int height) {
        // A null path clears only the background; the head view keeps its current image.
        if (path == null) {
            bgview.setImageBitmap(null);
        } else {
            ecservice.submit(new LoaderThread(path, width, height));
        }
    }

    public void display(String path, int width, int height, Resources resources, int id) {
        if (path == null) {
            // With no path, the given resource is scaled with MyUtils.imageZoom and blurred, then
            // shown on the background only, on the calling thread.
            Bitmap mmap = BitmapFactory.decodeResource(resources, id);
            mmap = MyUtils.imageZoom(mmap, 5.0);
            mmap = FastBlur.doBlur(mmap, 10, false);
            bgview.setImageBitmap(mmap);
        } else {
            display(path, width, height);
        }

    }

    public HeadAndMoLoader setLoader(Loader loader) {
        this.loader = loader;
        return this;
    }

    public interface Loader {
        Bitmap getBitmap(Bitmap bitmap, int width, int height);
    }

    class LoaderThread implements Runnable {
        public String path;
        public int width;
        public int height;
        public Resources resources;
        public int id;

        public LoaderThread(String path, int width, int height) {
            this.path = path;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            // mc is shared by all pool threads.
            Bitmap map = mc.get(path);
            if (map == null) {
                map = getBitmap(path, width, height);
                mc.put(path, map);
            }
            Bitmap mmap = null;
            if (loader != null) {
                // The transform runs on the worker thread and may receive a null bitmap when
                // loading failed.
                mmap = loader.getBitmap(map, width, height);
            }
            // When decoding failed nothing is posted, so both views keep their previous images.
            if (map != null) {
                handler.post(new BitmapDisplayer(map, mmap));
            }
        }
    }

    class BitmapDisplayer implements Runnable {
        Bitmap bitmap;
        Bitmap mobitmap;

        public BitmapDisplayer(Bitmap b, Bitmap p) {
            bitmap = b;
            mobitmap = p;
        }

        @Override
        public void run() {
            head.setImageBitmap(bitmap);
            bgview.setImageBitmap(mobitmap);
        }
    }

    private Bitmap getBitmap(String url, float sizeW, float sizeH) {
        File f = getFile(url);
        // The disk copy is tried before any network access.
        Bitmap b = Tools.decodeBitmap(f, sizeW, sizeH);
        if (b != null) {
            return b;
        }
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            // The finally block closes the streams and connection even if copying fails; the
            // exception then reaches the catch, which deletes the partial file.
            try {
                Tools.CopyStream(is, os);
            } finally {
                os.close();
                is.close();
                conn.disconnect();
            }
            return Tools.decodeBitmap(f, sizeW, sizeH);
        } catch (Throwable ex) {
            ex.printStackTrace();
            f.delete();
            // OutOfMemoryError is caught along with everything else; it also empties the memory
            // cache before returning null.
            if (ex instanceof OutOfMemoryError)
                mc.clear();
            return null;
        }

    }

}
