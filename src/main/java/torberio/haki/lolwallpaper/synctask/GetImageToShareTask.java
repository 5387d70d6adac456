/*
 * Runs the share download as an AsyncTask and reports through onSetBackGroundListener. It calls
 * onStart on the main thread before the work, then onSuccess with the decoded bitmap or onFail.
 * DownloadImageAsyncTask.saveImage fetches and writes the file, and BitmapFactory reads it back.
 */
package torberio.haki.lolwallpaper.synctask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

/**
 * Downloads a skin and hands its bitmap on for sharing.
 * Params: url, folder (starting with NAME_FOLDER_SAVE), file name.
 */
public class GetImageToShareTask extends AsyncTask<String, Void, Bitmap> {

    private onSetBackGroundListener mAction;

    public interface onSetBackGroundListener {

        void onStart();

        void onSuccess(Bitmap bitmap);

        void onFail();

    }

    public GetImageToShareTask(Activity activity, onSetBackGroundListener action) {
        mAction = action;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the main thread before doInBackground, so a listener can show progress here.
        if (mAction != null) {
            mAction.onStart();
        }
    }

    /**
     * Saves the image as <external storage> + folder + "/" + name + ".PNG" and decodes it; null
     * when the download, the write or the decoding fails.
     */
    @Override
    protected Bitmap doInBackground(String... params) {
        String path = DownloadImageAsyncTask.saveImage(params[0],
                Environment.getExternalStorageDirectory().getAbsolutePath() + params[1], params[2]);
        // decodeFile gives null for a file it can't decode, which ends in onFail just like a
        // failed download.
        return path.length() > 0 ? BitmapFactory.decodeFile(path) : null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        // Without a listener the bitmap is dropped; the file stays on storage either way.
        if (mAction == null) {
            return;
        }
        if (bitmap != null) {
            mAction.onSuccess(bitmap);
        } else {
            mAction.onFail();
        }
    }
}
