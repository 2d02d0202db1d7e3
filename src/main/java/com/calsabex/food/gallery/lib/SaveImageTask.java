/*
 * Copies a cached image into the gallery through ImagePathResolver.saveToGallery on a background
 * thread. It then reports the outcome in a short toast on the activity.
 */
package com.calsabex.food.gallery.lib;

import android.app.Activity;
import android.widget.Toast;

import com.calsabex.food.R;
import com.calsabex.food.imagecache.ImagePathResolver;

public class SaveImageTask extends BackgroundTask<Void, Void, Boolean> {

    private String path;
    private Activity activity;

    public SaveImageTask(Activity activity, String path) {
        this.path = path;
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground( Void... voids) {
        return ImagePathResolver.saveToGallery(path);
    }

    @Override
    protected void onPostExecute( Boolean result) {
        super.onPostExecute(result);
        // A false result, meaning the gallery copy failed, shows the failed_to_download message.
        if (result) {
            Toast.makeText(activity, activity.getString(R.string.saved_to_photo_lib), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.failed_to_download), Toast.LENGTH_SHORT).show();
        }
    }
}
