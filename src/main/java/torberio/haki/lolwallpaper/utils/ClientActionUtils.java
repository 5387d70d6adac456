/*
 * Provides a bitmap loader that falls back to the launcher icon when the file is missing. It also
 * defines a task that decodes JPEG bytes off the UI thread, recompresses them into an avatar
 * folder on external storage and asks the media scanner to index the result, returning the saved
 * path or an empty string.
 */
package torberio.haki.lolwallpaper.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import torberio.haki.lolwallpaper.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ClientActionUtils {


	/**
	 * Falls back only when the file is absent. A file that exists but will not decode returns null
	 * from decodeFile, unlike AppUtils.getBitMapFromPath, which also covers that case.
	 */
	public static Bitmap getBitmapFromPath(Context context, String path) {
		File imgFile = new File(path);
		if (imgFile.exists()) {
			return BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		} else {
			return BitmapFactory.decodeResource(context.getResources(),
					R.mipmap.ic_launcher);
		}
	}

	/**
	 * Purpose:
	 * Saves the given JPEG data as an avatar image.
	 */
	private class SaveImageAvatarTask extends AsyncTask<byte[], Void, String> {

		private String mNameFile = "";
		private Activity mActivity;

		/**
		 * Instantiates a new save image avatar task.
		 *
		 * @param activity the activity
		 * @param name     the name
		 */
		public SaveImageAvatarTask(Activity activity, String name) {
			mActivity = activity;
			mNameFile = name;
		}

		@Override
		protected String doInBackground(byte[]... jpeg) {
			File dest = null;
			String pathResult = "";
			try {
				// Example: name x1 gives the file name AVATAR_HERO_x1.jpg.
				String filename = AppConstance.DEFAULT_VALUE.SUB_NAME_AVATAR + mNameFile + ".jpg";
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstance.DEFAULT_VALUE.NAME_FOLDER_AVATAR;
				File dir = new File(filePath);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				dest = new File(dir, filename);
				// Only the first array passed to execute is used. If it is null or does not
				// decode, the NullPointerException that follows is caught and the result stays
				// empty.
				Bitmap bitPic = BitmapFactory.decodeByteArray(jpeg[0], 0, jpeg[0].length);
				FileOutputStream outStream = new FileOutputStream(dest);
				try {
					// 90 is the JPEG quality on the 0 to 100 scale that compress takes.
					bitPic.compress(Bitmap.CompressFormat.JPEG, 90, outStream);
					AppUtils.resetGallery(mActivity, dest);
				} finally {
					// Closing in finally releases the file handle even when compress or the media
					// scan throws.
					outStream.close();
				}
				// With a null activity the result is an empty path even though the file was
				// written.
				if (mActivity != null && dest != null) {
					pathResult = dest.getAbsolutePath();
				}
				return pathResult;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			return pathResult;
		}

	}

}
