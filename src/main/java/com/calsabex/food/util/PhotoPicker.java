/*
 * Opens the bottom photo dialog and routes its buttons: the first takes a picture through
 * PhotoHelper, the second picks from the album, and cancel only closes the dialog. The limited
 * variant starts AlbumActivity for a result instead of calling PhotoHelper. getFilePath turns a
 * file or content Uri into a filesystem path.
 */
package com.calsabex.food.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.calsabex.food.R;
import com.calsabex.food.widget.CustomToast;
import com.calsabex.food.widget.ReplyOptionDialog;

import lib.local.photo.AlbumActivity;

public class PhotoPicker {
	public static void showPhotoPicker(final Activity activity) {
		final ReplyOptionDialog replyOptionDialog = DialogHelper.getInstance().showBottomPhotoDialog(activity);
		replyOptionDialog.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.reply_option_button1:
						// The camera is launched before the dialog is dismissed, whereas the album
						// branch dismisses first; either way the dialog ends up closed.
						PhotoHelper.openCamera(activity);
						DialogHelper.getInstance().dismissDialog(replyOptionDialog);
						break;
					case R.id.reply_option_button2:
						DialogHelper.getInstance().dismissDialog(replyOptionDialog);
						PhotoHelper.openAlbum(activity);
						break;
					case R.id.cancel_button:
						DialogHelper.getInstance().dismissDialog(replyOptionDialog);
					default:
						break;
				}
			}
		});
	}

	public static void showPhotoPickerWithLimit(final Activity activity, final int existingCount) {
		final ReplyOptionDialog replyOptionDialog = DialogHelper.getInstance().showBottomPhotoDialog(activity);
		replyOptionDialog.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.reply_option_button1:
						// At exactly 10 existing photos, a toast saying at most 10 photos may be
						// added replaces the camera, and the dialog closes either way.
						if (existingCount == 10) {
							CustomToast.showMessage(activity, "最多添加10张照片");
						} else {
							PhotoHelper.openCamera(activity);
						}
						DialogHelper.getInstance().dismissDialog(replyOptionDialog);
						break;
					case R.id.reply_option_button2:
						DialogHelper.getInstance().dismissDialog(replyOptionDialog);
						if (existingCount == 10) {
							CustomToast.showMessage(activity, "最多添加10张照片");
						} else {
							Intent intent = new Intent(activity, AlbumActivity.class);
							// Tells AlbumActivity how many more photos may be picked: with 3
							// already added, max is 7.
							intent.putExtra("max", 10 - existingCount);
							// Request code 2 lets the activity's onActivityResult tell album
							// results apart.
							activity.startActivityForResult(intent, 2);
						}
						break;
					case R.id.cancel_button:
						DialogHelper.getInstance().dismissDialog(replyOptionDialog);
					default:
						break;
				}
			}
		});
	}

	public static String getFilePath(Context context, Uri uri) {
		String path = null;
		if (uri != null) {
			String scheme = uri.getScheme();
			// A Uri without a scheme is treated like a file Uri, and its path is used directly.
			if (scheme == null)
				path = uri.getPath();
			else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
				path = uri.getPath();
			} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
				// For content Uris, the DATA column of the media row is read. No row, no such
				// column, or any other scheme leaves path null.
				Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
				if (null != cursor) {
					if (cursor.moveToFirst()) {
						int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						if (index > -1) {
							path = cursor.getString(index);
						}
					}
					cursor.close();
				}
			}
		}
		return path;
	}
}
