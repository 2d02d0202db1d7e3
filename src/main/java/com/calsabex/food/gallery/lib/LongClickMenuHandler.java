/*
 * On long click, shows a three-item dialog. Its items copy the image URL to the clipboard, share
 * the local image file through a chooser, or save the file to the gallery with SaveImageTask. The
 * save task is kept in a field so that a repeated Save choice starts no second save while
 * AppVersionUtils.isTaskIdle reports the earlier one busy.
 */
package com.calsabex.food.gallery.lib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calsabex.food.R;
import com.calsabex.food.util.AppVersionUtils;

import java.io.File;

public class LongClickMenuHandler implements View.OnLongClickListener{
	
	//long click menu
	Activity activity;
	String url;
	String imagePath;
	public LongClickMenuHandler(Activity activity, String url, String imagePath) {
		this.activity = activity;
		this.url = url;
		this.imagePath = imagePath;
	}

    private SaveImageTask saveTask;
    private String getString(int res) {
        return activity.getString(res);
    }

    @Override
	public boolean onLongClick(View v) {
		// The order of this array fixes the which values handled below: 0 copies, 1 shares, 2
		// saves.
		CharSequence[] menus = {getString(R.string.copy),
                getString(R.string.share),
                getString(R.string.save)};
		new AlertDialog.Builder(activity)
			.setItems(menus, new DialogInterface.OnClickListener() {
				@TargetApi(11)
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
						ClipData textClip = ClipData.newPlainText("sinaweibo", url);
						clipboard.setPrimaryClip(textClip);
						Toast.makeText(activity, getString(R.string.copied), Toast.LENGTH_SHORT).show();
						break;
					case 1:
						Intent share = new Intent(Intent.ACTION_SEND);
						share.setType("image/jpeg");
						// Sharing does nothing when no local path is known or no app resolves the
						// intent, so startActivity is never called with an unresolvable intent.
						if (!TextUtils.isEmpty(imagePath)) {
							share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
                            if (AppVersionUtils.canResolveIntent(activity, share)) {
                                activity.startActivity(Intent.createChooser(share, getString(R.string.share)));
                            }
						}
						break;
                    case 2:
                        saveToFile(imagePath);
                        break;
					}
				}
			})
			.show();
		// Returning true consumes the long click, so no ordinary click follows it.
		return true;
	}

    private void saveToFile(String path) {
        if (AppVersionUtils.isTaskIdle(saveTask)) {
            saveTask = new SaveImageTask(activity, path);

            // The save runs on the shared thread pool, so it does not wait in the queue of tasks
            // started on SERIAL_EXECUTOR.
            saveTask.executeOnExecutor(BackgroundTask.THREAD_POOL_EXECUTOR);
        }
    }
}
