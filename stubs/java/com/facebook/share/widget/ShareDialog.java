package com.facebook.share.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

/**
 * Stand-in for Facebook's share dialog, as no Facebook app or server is here: show logs the photos
 * it was handed, with their sizes, and shares nothing.
 */
public class ShareDialog {
    public static final String TAG = "ShareDialog";

    public ShareDialog(Activity activity) {
    }

    public void show(SharePhotoContent content) {
        StringBuilder photos = new StringBuilder();
        for (SharePhoto photo : content.getPhotos()) {
            Bitmap bitmap = photo.getBitmap();
            photos.append(bitmap == null ? " none" : " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        Log.i(TAG, "share photos:" + photos);
    }
}
