// Stand-in for the com.cd.libs utility library: starts the camera or the photo album for a picture.
package com.cd.libs.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class ImageSelect {

    private final Activity activity;

    public ImageSelect(Activity activity) {
        this.activity = activity;
    }

    /** Takes a picture into the given file. */
    public void openCamera(File out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        start(intent, requestCode);
    }

    /** Picks a picture from the album. */
    public void openPhotoAlbum(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, requestCode);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
