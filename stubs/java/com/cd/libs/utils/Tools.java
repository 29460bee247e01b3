// Stand-in for the com.cd.libs utility library: bitmap file decoding and stream copying.
package com.cd.libs.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;

public class Tools {

    /** Decodes the file, subsampled by powers of two while staying at least about w x h; null if missing or not a picture. */
    public static Bitmap decodeBitmap(File f, float w, float h) {
        if (f == null || !f.isFile() || f.length() == 0) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getPath(), bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            int sample = 1;
            if (w > 0 && h > 0) {
                while (bounds.outWidth / (sample * 2) >= w && bounds.outHeight / (sample * 2) >= h) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(f.getPath(), options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Copies everything from in to out; an I/O failure is rethrown as UncheckedIOException. */
    public static void CopyStream(InputStream in, OutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
