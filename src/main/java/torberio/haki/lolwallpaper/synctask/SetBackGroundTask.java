/*
 * Downloads an image from params[0] on a background thread and writes it under external storage.
 * Back on the UI thread it adds the file name to a comma-separated preference list and sets the
 * image as the device wallpaper. The listener gets onStart before the download, then onSuccess or
 * onFail afterwards. The file name from params[2] reaches onPostExecute through a field, which
 * works because AsyncTask finishes doInBackground before it calls onPostExecute.
 */
package torberio.haki.lolwallpaper.synctask;

import android.app.Activity;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import torberio.haki.lolwallpaper.utils.AppConstance;
import torberio.haki.lolwallpaper.utils.AppUtils;
import torberio.haki.lolwallpaper.utils.HSSPreference;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Downloads an image, remembers it in the offline list and sets it as wallpaper.
 * Params: url, sub folder, file name.
 */
public class SetBackGroundTask extends AsyncTask<String, Void, String> {

    private onSetBackGroundListener mAction;
    private Activity mActivity = null;
    /**
     * Suffix of the preference key that holds the saved names: the full key is LIST_SKILL_
     * followed by this value.
     */
    private String mNameKeySkill = "";
    /**
     * Empty until doInBackground copies params[2] into it; onPostExecute reads it to build the
     * saved list.
     */
    private String mNameSkill = "";

    public interface onSetBackGroundListener {

        void onStart();

        void onSuccess();

        void onFail();

    }

    public SetBackGroundTask(Activity activity, String value, onSetBackGroundListener action) {
        mAction = action;
        mActivity = activity;
        mNameKeySkill = value;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The listener is optional, so every callback in this class is guarded against null.
        if (mAction != null) {
            mAction.onStart();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        mNameSkill = params[2];
        // An empty string is the failure signal that onPostExecute checks. It stays empty on any
        // IOException, and a malformed URL counts as one because MalformedURLException is a
        // subclass of it.
        String pathResult = "";
        try {
            File root = Environment.getExternalStorageDirectory();
            // Example: params[1] HERO_5 and params[2] skin1 give <external
            // root>/LOLBackGround/HERO/HERO_5/skin1.PNG.
            File dir = new File(root.getAbsolutePath() + AppConstance.DEFAULT_VALUE.NAME_FOLDER_SAVE + params[1]);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            URL url = new URL(params[0]);
            File file = new File(dir, params[2] + ".PNG");

            long startTime = System.currentTimeMillis();
            Log.d("DownloadManager", "download begining");
            Log.d("DownloadManager", "download url:" + url);
            Log.d("DownloadManager", "downloaded file name:" + params[2] + ".PNG");

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
             * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(5000);
            int current;
            try {
                // The whole response is read into memory one byte at a time before the output file
                // is opened, so a download that breaks partway never creates the file.
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bis.close();
            }


            /* Write the bytes read to the file. */
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baf.toByteArray());
                fos.flush();
            } finally {
                fos.close();
            }
            // Integer division reports whole seconds, so 2500 ms is logged as 2.
            Log.d("DownloadManager", "download ready in"
                    + ((System.currentTimeMillis() - startTime) / 1000)
                    + " sec");
            pathResult = file.getAbsolutePath();

        } catch (IOException e) {
            Log.d("DownloadManager", "Error: " + e);
        }
        return pathResult;
    }

    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // doInBackground never returns null, so the length test alone separates a written file
        // from a failure.
        if (path.length() > 0) {

            String listSkillSave = HSSPreference.getInstance(mActivity).getString(AppConstance.DEFAULT_VALUE.PREFIX_SKILL_HERO_OFFLINE + mNameKeySkill, "");
            // Appends to the stored comma list: a stored value a becomes a,skin1, and an empty
            // value becomes skin1. The entry is saved before the wallpaper is set, so it stays
            // even when setting fails.
            if (listSkillSave.length() > 0){
                listSkillSave += "," + mNameSkill;
            }else{
                listSkillSave = mNameSkill;
            }
            HSSPreference.getInstance(mActivity).putString(AppConstance.DEFAULT_VALUE.PREFIX_SKILL_HERO_OFFLINE + mNameKeySkill, listSkillSave);

            // getBitMapFromPath substitutes the launcher icon when the file does not decode, so
            // this bitmap is null only if that fallback also fails.
            Bitmap bitMap = AppUtils.getBitMapFromPath(mActivity, path);
            if (bitMap != null) {
                WallpaperManager wallPaperManager = WallpaperManager.getInstance(mActivity);
                try {
                    wallPaperManager.setBitmap(bitMap);

                    if (mAction != null) {
                        mAction.onSuccess();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    if (mAction != null) {
                        mAction.onFail();
                    }
                }
            } else {
                if (mAction != null) {
                    mAction.onFail();
                }
            }

        } else {
            if (mAction != null) {
                mAction.onFail();
            }
        }
    }


}
