/*
 * Downloads one image on a background thread into a folder of external storage. When the download
 * succeeds, the code taken from the file name is added to a comma-joined preference list.
 * saveImage does the fetch and the write and is shared with GetImageToShareTask. doInBackground
 * builds the folder and keeps the file name in mNameFile for onPostExecute, which runs on the main
 * thread and updates the list.
 */
package torberio.haki.lolwallpaper.synctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import torberio.haki.lolwallpaper.utils.AppConstance;
import torberio.haki.lolwallpaper.utils.HSSPreference;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Saves a hero's avatar so that the hero shows from the device when the service can't be reached.
 * Params: url, sub folder under NAME_FOLDER_SAVE, file name (SUB_NAME_AVATAR + the hero's code).
 */
public class DownloadImageAsyncTask extends AsyncTask<String, Void, String> {

    private Context mContext;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the write visible to
     * the main thread.
     */
    private String mNameFile = "";

    /**
     * savedCodes is the LIST_UPDATE_MAIN value of the caller's page; the other downloads of that
     * page may add to it meanwhile, so the list is read again once the file is complete.
     */
    public DownloadImageAsyncTask(Context context, String savedCodes) {
        // The application context outlives any screen, so a download still running keeps no
        // activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Downloads link into folderPath/name.PNG. The whole body is read before the file is opened,
     * so a failed read leaves no file. Returns the file's absolute path, or "" on any failure.
     */
    public static String saveImage(String link, String folderPath, String name) {
        try {
            File dir = new File(folderPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            URLConnection connection = new URL(link).openConnection();
            // The same limit applies to connecting and to each read, so a stalled server ends in
            // an IOException and the task does not wait forever.
            connection.setConnectTimeout(AppConstance.TIME_OUT_TO_REQUEST);
            connection.setReadTimeout(AppConstance.TIME_OUT_TO_REQUEST);
            // The whole image is held in memory until the file is written.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream is = connection.getInputStream()) {
                byte[] chunk = new byte[8192];
                int count;
                while ((count = is.read(chunk)) != -1) {
                    buffer.write(chunk, 0, count);
                }
            }
            // The .PNG suffix is added whatever the format of the body.
            File file = new File(dir, name + ".PNG");
            try (FileOutputStream fos = new FileOutputStream(file)) {
                buffer.writeTo(fos);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.d("DownloadManager", "Error: " + e);
            return "";
        }
    }

    @Override
    protected String doInBackground(String... params) {
        mNameFile = params[2];
        // No separator is added between NAME_FOLDER_SAVE and the sub folder, so one of them has to
        // supply it.
        return saveImage(params[0], Environment.getExternalStorageDirectory().getAbsolutePath()
                + AppConstance.DEFAULT_VALUE.NAME_FOLDER_SAVE + params[1], params[2]);
    }

    /**
     * Once the file is complete, the hero's code joins the comma-joined LIST_UPDATE_MAIN, unless
     * it is listed already.
     */
    @Override
    protected void onPostExecute(String path) {
        super.onPostExecute(path);
        // A failed download leaves the list as it was.
        if (path.length() == 0) {
            return;
        }
        // The file name must begin with SUB_NAME_AVATAR, and the code is what follows it. A name
        // shorter than that prefix throws.
        String code = mNameFile.substring(AppConstance.DEFAULT_VALUE.SUB_NAME_AVATAR.length());
        String key = AppConstance.KEY_SAVE_PREFERENCE.LIST_UPDATE_MAIN.toString();
        String listSaved = HSSPreference.getInstance(mContext).getString(key, "");
        // Each entry must match exactly, so code 1 is not taken as listed inside "12".
        for (String saved : listSaved.split(",")) {
            if (saved.equals(code)) {
                return;
            }
        }
        // Example: "3,7" with code 12 becomes "3,7,12", and an empty list becomes just "12".
        HSSPreference.getInstance(mContext).putString(key, listSaved.length() > 0 ? listSaved + "," + code : code);
    }
}
